package uievent;

/**
 * One-shot events that NoteTemplateViewModel posts to the template screen. dataReady tells the
 * screen that the template list or its selection changed, so it rebuilds the tab UI and refreshes
 * the selection; title and note-creation events leave the list as it is.
 */
public abstract class UiEvent {
    public final boolean dataReady;

    protected UiEvent(boolean dataReady) {
        this.dataReady = dataReady;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{dataReady=" + dataReady + "}";
    }

    /** The screen asked for the lists to be loaded again. */
    public static final class RefreshRequested extends UiEvent {
        public RefreshRequested() {
            super(true);
        }
    }

    /** The template list was replaced. */
    public static final class ListChanged extends UiEvent {
        public ListChanged() {
            super(true);
        }
    }

    /** The background type (cover or page side) changed and its list was reloaded. */
    public static final class BackgroundTypeChanged extends UiEvent {
        public BackgroundTypeChanged() {
            super(true);
        }
    }

    /** The recycler's items were reloaded. */
    public static final class RecyclerRefreshed extends UiEvent {
        public RecyclerRefreshed() {
            super(true);
        }
    }

    /** A template was applied to the note's parameters. */
    public static final class TemplateApplied extends UiEvent {
        public TemplateApplied() {
            super(true);
        }
    }

    /** One item of the list changed. */
    public static final class ItemChanged extends UiEvent {
        public ItemChanged() {
            super(true);
        }
    }

    /** The selected item fell back to its default. */
    public static final class ItemReset extends UiEvent {
        public ItemReset() {
            super(true);
        }
    }

    /** The selected item or colour changed. */
    public static final class SelectionChanged extends UiEvent {
        public SelectionChanged() {
            super(true);
        }
    }

    /** The colour changed; the list is rebuilt only when refreshRecycler is set. */
    public static final class ColorChanged extends UiEvent {
        public ColorChanged(boolean refreshRecycler) {
            super(refreshRecycler);
        }
    }

    /** The note was created and stored. */
    public static final class NoteCreated extends UiEvent {
        public NoteCreated() {
            super(false);
        }
    }

    /** The note's title changed. */
    public static final class TitleChanged extends UiEvent {
        public TitleChanged() {
            super(false);
        }
    }
}
