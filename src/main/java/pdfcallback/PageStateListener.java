package pdfcallback;

/**
 * State changes of a PDF editor page, as the PDF fragment takes them; none of its methods is called through this type yet.
 */
public interface PageStateListener {
}
