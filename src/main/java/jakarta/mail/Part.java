/*
 * Interface for message parts that exposes a content type and a data handler getter and setter.
 */
package jakarta.mail;

public interface Part {
    void a(String str);

    activation.DataHandler getDataHandler();

    String getContentType();

    void setDataHandler(activation.DataHandler dataHandler);
}
