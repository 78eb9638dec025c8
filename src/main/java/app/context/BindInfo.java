package app.context;

/**
 * The chat item view a presenter binds or recycles.
 */
public class BindInfo {
}
