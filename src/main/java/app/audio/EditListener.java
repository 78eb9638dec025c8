package app.audio;

/**
 * The caller's side of an audio edit, handed to the editor with the edit and kept with its
 * progress.
 */
public interface EditListener {
}
