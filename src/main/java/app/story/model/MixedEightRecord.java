/*
 * Plain holder of five strings, a scale, a timestamp and a code, with no behavior.
 */
package app.story.model;

public class MixedEightRecord {
    public String first;
    public String second;
    public float scale;
    public long timestamp;
    public int code;
    public String third;
    public String fourth;
    public String fifth;
}
