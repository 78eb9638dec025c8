package pensettings;

/**
 * Pen settings of the PDF editor; the fragment keeps one, and no member of it is called yet.
 */
public class PenSettingsHelper {
}
