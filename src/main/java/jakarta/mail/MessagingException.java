/*
 * Checked exception that carries a chained exception in next, reports it as the cause, and prints
 * the whole chain from toString.
 */
package jakarta.mail;

public class MessagingException extends Exception {
    private static final long serialVersionUID = -7569192289819959253L;
    private Exception next;

    /**
     * Gives Throwable's own text without the chain, so that toString does not repeat each link's
     * nested text.
     */
    private final String superToString() {
        return super.toString();
    }

    @Override
    public synchronized Throwable getCause() {
        return this.next;
    }

    @Override
    public synchronized String toString() {
        String superToString = super.toString();
        Exception exc = this.next;
        if (exc == null) {
            return superToString;
        }
        StringBuilder sb = new StringBuilder(superToString == null ? "" : superToString);
        // Follows MessagingException links and stops after the first other exception, whose full
        // toString is used. Example: A with next B, where B's next is an IOException C, prints A,
        // then B, then C, each joined by the nested-exception separator.
        while (exc != null) {
            sb.append(";\n  nested exception is:\n\t");
            if (exc instanceof MessagingException) {
                MessagingException messagingException = (MessagingException) exc;
                sb.append(messagingException.superToString());
                exc = messagingException.next;
            } else {
                sb.append(exc.toString());
                exc = null;
            }
        }
        return sb.toString();
    }

    public MessagingException() {
        // Fixes the built-in cause slot at null so any later initCause call throws
        // IllegalStateException; getCause still reports next.
        initCause(null);
    }

    public MessagingException(String msg) {
        super(msg);
        initCause(null);
    }

    public MessagingException(String msg, Exception e) {
        super(msg);
        this.next = e;
        initCause(null);
    }
}
