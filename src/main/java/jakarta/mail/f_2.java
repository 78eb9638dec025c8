/*
 * Messaging exception that also carries a Folder, returned by b; the folder is transient, so it is
 * not serialised and is null after deserialisation.
 */
package jakarta.mail;

public class f_2 extends MessagingException {
    private static final long serialVersionUID = 1687879213433302315L;
    private transient Folder a;

    public Folder b() {
        return this.a;
    }

    public f_2(Folder folder, String str) {
        super(str);
        this.a = folder;
    }
}
