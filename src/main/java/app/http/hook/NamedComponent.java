package app.http.hook;

/**
 * A plug-in of the service client, known by its name.
 */
public interface NamedComponent {
    String getName();
}
