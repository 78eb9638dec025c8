/*
 * Plain holder of a size, a ratio and three strings, with no behavior.
 */
package app.story.model;

public class FiveValueRecord {
    public int size;
    public String first;
    public float ratio;
    public String second;
    public String third;
}
