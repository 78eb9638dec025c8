/*
 * Plain holder of four public string fields, with no behavior.
 */
package app.story.model;

public class StringQuadRecord {
    public String first;
    public String second;
    public String third;
    public String fourth;
}
