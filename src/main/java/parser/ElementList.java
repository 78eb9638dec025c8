/*
 * An Element that holds an ordered list of child elements. It offers bounds-checked lookup and a
 * text form that joins the children.
 */
package parser;

import java.util.ArrayList;

public class ElementList extends Element {
    ArrayList<Element> elements = new ArrayList<Element>();

    public void add(Element element) {
        elements.add(element);
        if (Debug.enabled) {
            System.out.println("added element " + element + " to " + this);
        }
    }

    public Element getElement(int index) throws ParsingException {
        // An index outside 0 to size-1 raises ParsingException naming this list, rather than the
        // list's own IndexOutOfBoundsException.
        if (index >= 0 && index < elements.size()) return elements.get(index);

        throw new ParsingException("no element at index " + index, this);
    }

    public int size() {
        return elements.size();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Element element : elements) {
            // The separator goes only between items: children a and b give "a; b", and an empty
            // list gives " = < >".
            if (result.length() > 0) {
                result.append("; ");
            }
            result.append(element);
        }

        return super.toString() + " = <" + result + " >";
    }
}
