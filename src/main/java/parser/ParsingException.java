/*
 * Checked exception that records a reason and, when an element is given, that element's class name
 * and line. The base message is never set, so getMessage returns null and getDescription carries
 * the text.
 */
package parser;

public class ParsingException extends Exception {

    private final String mReason;
    private final int mLineNumber;
    private final String mElementClass;

    public ParsingException(String reason, Element element) {
        mReason = reason;
        if (element != null) {
            mElementClass = element.getElementClass();
            mLineNumber = element.getLine();
        }
        else {
            mElementClass = "unknown";
            mLineNumber = 0;
        }
    }

    public String getDescription() {
        return mReason + " (" + mElementClass + " at line "+mLineNumber + ")";
    }

    @Override
    public String toString() {
        return "CLParsingException ("+hashCode()+") : " + getDescription();
    }
}
