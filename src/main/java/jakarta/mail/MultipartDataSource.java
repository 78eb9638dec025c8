/*
 * Data source that also exposes its content as an indexed list of body parts, which Multipart.d
 * reads from 0 to getCount() - 1.
 */
package jakarta.mail;

public interface MultipartDataSource extends activation.DataSource {
    BodyPart getBodyPart(int i);

    int getCount();
}
