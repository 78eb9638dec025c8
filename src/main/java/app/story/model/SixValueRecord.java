/*
 * Plain holder of three strings, a number, a size and a ratio.
 */
package app.story.model;

public class SixValueRecord {
    public int number;
    public String first;
    public String second;
    public String third;
    public int size;
    public float ratio;
}
