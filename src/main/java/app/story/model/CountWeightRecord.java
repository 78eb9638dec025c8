/*
 * Plain holder of a count, two strings and a weight, with no behavior.
 */
package app.story.model;

public class CountWeightRecord {
    public int count;
    public String first;
    public String second;
    public float weight;
}
