package report;

import android.content.Context;

import com.hihonor.featurelayer.sharedfeature.note.utils.NotepadReporterManager;

/**
 * The note app's reporter handed to the note engine: it passes on to the app's listener when the
 * engine has finished loading a page's strokes.
 */
public class ReporterManager extends NotepadReporterManager {
    private final Context context;
    private OnPathInfoFinishedListener onPathInfoFinishedListener;

    public ReporterManager(Context context) {
        this.context = context;
    }

    public void setOnPathInfoFinishedListener(OnPathInfoFinishedListener listener) {
        this.onPathInfoFinishedListener = listener;
    }

    @Override
    public void onPathInfoFinished() {
        if (onPathInfoFinishedListener != null) {
            onPathInfoFinishedListener.onPathInfoFinished();
        }
    }

    /**
     * Told when a page's strokes are loaded.
     */
    public interface OnPathInfoFinishedListener {
        void onPathInfoFinished();
    }
}
