package app.notes.dao;

/**
 * The notes database's DAO for styles; it declares no queries.
 */
public interface CssDao {
}
