package notehelper;

/**
 * Helper a note screen keeps for its note. The PDF viewer fragment only declares a field of this
 * type and calls no member of it.
 */
public class NoteHelper {
}
