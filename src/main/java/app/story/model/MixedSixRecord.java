/*
 * Plain holder of four strings, a count and a ratio, with no behavior.
 */
package app.story.model;

public class MixedSixRecord {
    public String first;
    public String second;
    public int count;
    public String third;
    public float ratio;
    public String fourth;
}
