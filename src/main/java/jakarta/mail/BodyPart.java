/*
 * Abstract part that remembers its containing Multipart, which addBodyPart sets through the
 * package-private setParent.
 */
package jakarta.mail;

public abstract class BodyPart implements Part {
    protected Multipart parent;

    void setParent(Multipart multipart) {
        this.parent = multipart;
    }

    @Override
    public abstract void setDataHandler(activation.DataHandler dataHandler);
}
