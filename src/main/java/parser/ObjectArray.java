/*
 * An ElementList whose iterator returns the children cast to ObjectElement, so the array can be
 * used directly in a for-each loop.
 */
package parser;

import java.util.Iterator;

public class ObjectArray extends ElementList implements Iterable<ObjectElement> {

    @Override
    public Iterator<ObjectElement> iterator() {
        return new ObjectIterator(this);
    }

    /**
     * next reads by position without checking hasNext. A child that is not an ObjectElement throws
     * ClassCastException during iteration.
     */
    private class ObjectIterator implements Iterator {
        int index = 0;
        ObjectArray list;

        public ObjectIterator(ObjectArray list) {
            this.list = list;
        }

        @Override
        public boolean hasNext() {
            return index < list.size();
        }

        @Override
        public Object next() {
            ObjectElement object = (ObjectElement) list.elements.get(index);
            index++;
            return object;
        }
    }
}
