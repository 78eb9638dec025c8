/*
 * Messaging exception built from a message only, with no nested exception.
 */
package jakarta.mail;

public class k_2 extends MessagingException {
    private static final long serialVersionUID = 1951292550679528690L;

    public k_2(String message) {
        super(message);
    }
}
