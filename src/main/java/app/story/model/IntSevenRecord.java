/*
 * Plain holder of seven public int fields, with no behavior.
 */
package app.story.model;

public class IntSevenRecord {
    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;
    public int sixth;
    public int seventh;
}
