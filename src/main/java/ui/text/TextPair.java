/*
 * Holds two strings set once in the constructor and read back by getFirst and getSecond.
 */
package ui.text;

public class TextPair {

    private String first;
    private String second;


    public TextPair(String first, String second) {
        this.first = first;
        this.second = second;
    }


    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
