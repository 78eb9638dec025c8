package talrefen;

/**
 * A note handed to the export listener to be stored.
 */
public class Note {
}
