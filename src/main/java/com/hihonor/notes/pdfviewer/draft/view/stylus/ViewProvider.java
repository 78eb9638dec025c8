/*
 * Lets callers get the Android View behind a component; both stylus views here return themselves.
 */
package com.hihonor.notes.pdfviewer.draft.view.stylus;

import android.view.View;

public interface ViewProvider {
    View getView();
}
