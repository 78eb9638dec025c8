package app.pagesave;

import com.hihonor.baselib.thread.ThreadManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class PageSaverManager {
    //the list of page savers
    private final CopyOnWriteArrayList<ChangedPageHelper> pageSavers = new CopyOnWriteArrayList();

    //start running the save action
    private void startSave(ChangedPageHelper pageSaver) {
        // The save runs on a pooled thread, so it may still be running after removePageSaver
        // returns and the saver has left the list.
        ThreadManager.getInstance().submit(pageSaver::save);
    }

    //add a page saver to the list if it is not there yet
    public void addPageSaver(ChangedPageHelper pureSaver) {
        // Null and already-listed savers are skipped, so each saver is held at most once.
        if (pureSaver != null && !pageSavers.contains(pureSaver)) {
            pageSavers.add(pureSaver);
        }
    }

    //save the page, then remove its saver from the list
    public void removePageSaver(ChangedPageHelper pureSaver) {
        // Only a listed saver is saved; removing an unknown or null saver does nothing.
        if (pureSaver != null && pageSavers.contains(pureSaver)) {
            // The save is submitted before removal, so a saver that leaves the list always gets
            // one save.
            startSave(pureSaver);
            pageSavers.remove(pureSaver);
        }
    }
}
