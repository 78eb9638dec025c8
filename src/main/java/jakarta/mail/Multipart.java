/*
 * Abstract container of body parts held in a synchronized Vector. addBodyPart appends a part and
 * points it back at this container, and d copies the content type and every part from a
 * MultipartDataSource.
 */
package jakarta.mail;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public abstract class Multipart {
    protected Vector<BodyPart> a = new Vector<>();
    protected String contentType = "multipart/mixed";
    protected Part parent;

    public abstract void writeTo(OutputStream outputStream) throws MessagingException, IOException;

    protected Multipart() {
    }

    public synchronized void addBodyPart(BodyPart bodyPart) {
        // The field is protected and may have been cleared, so it is recreated on demand before
        // appending.
        if (this.a == null) {
            this.a = new Vector<>();
        }
        this.a.addElement(bodyPart);
        bodyPart.setParent(this);
    }

    public synchronized BodyPart getBodyPart(int i) {
        Vector<BodyPart> vector = this.a;
        if (vector == null) {
            throw new IndexOutOfBoundsException("No such BodyPart");
        }
        // An index outside 0 to count-1 makes Vector throw ArrayIndexOutOfBoundsException.
        return vector.elementAt(i);
    }

    public int getCount() {
        synchronized (this) {
            if (this.a == null) {
                return 0;
            }
            return this.a.size();
        }
    }

    protected synchronized void d(MultipartDataSource multipartDataSource) {
        // The content type is overwritten, and parts are appended in source order after any
        // existing ones, each getting this as parent.
        this.contentType = multipartDataSource.getContentType();
        int count = multipartDataSource.getCount();
        for (int i = 0; i < count; i++) {
            addBodyPart(multipartDataSource.getBodyPart(i));
        }
    }

    public synchronized void setParent(Part part) {
        this.parent = part;
    }
}
