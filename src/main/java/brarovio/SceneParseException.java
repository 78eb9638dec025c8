package brarovio;

/**
 * Error class while parsing xml resource / BraroVio xml resource parameters.
 */
public class SceneParseException extends Exception {
    public SceneParseException(String message) {
        super(message);
    }

}
