package graffiti;

/**
 * Told by a graffiti view when its strokes have changed.
 */
public interface GraffitiListener {
    void onGraffitiChanged();
}
