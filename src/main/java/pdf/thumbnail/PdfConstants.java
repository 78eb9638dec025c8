/*
 * Holds defaultLevels, a level table with the single entry 10.
 */
package pdf.thumbnail;

public class PdfConstants {

    public static final int[] defaultLevels = new int[] {
            10
    };
}
