/*
 * Pairs a label with an int array of coordinates. The getter returns the stored array itself, not
 * a copy.
 */
package vision.result;

public class LabeledRegion {
    private String label;
    private int[] coordinates;

    public LabeledRegion(String label, int[] coordinates) {
        this.label = label;
        this.coordinates = coordinates;
    }

    public int[] getCoordinates() {
        return coordinates;
    }
}
