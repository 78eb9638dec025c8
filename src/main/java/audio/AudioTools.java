package audio;

/**
 * Audio helpers of the PDF editor; the fragment keeps one, and no member of it is called yet.
 */
public class AudioTools {
}
