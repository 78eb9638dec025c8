/*
 * Text-selection action-mode callback for a VoiceWebView. It wraps the system-supplied callback
 * and lets the view's userActionModeInterceptor act first. The interceptor is re-read from the
 * view on every call, so replacing it takes effect at once. For create, prepare and item clicks,
 * an interceptor returning true consumes the event and the wrapped callback is skipped. On destroy
 * both callbacks always run. For content bounds the wrapped callback fills the Rect first and the
 * interceptor may then adjust it.
 */
package webbridge;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.hihonor.pelrivex.webview.VoiceWebView;

import app.qualanex.VoiceLogger;

public class VoiceActionModeCallback extends ActionMode.Callback2 {
    public final ActionMode.Callback callback;
    public final VoiceWebView voiceWebView;

    public VoiceActionModeCallback(VoiceWebView voiceWebView, ActionMode.Callback callback) {
        this.voiceWebView = voiceWebView;
        this.callback = callback;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        ActionMode.Callback interceptor = this.voiceWebView.userActionModeInterceptor;
        if (interceptor != null) {
            interceptor.onDestroyActionMode(actionMode);
        }
        // The wrapped callback is called whatever the interceptor does, so the system's own
        // cleanup still runs.
        this.callback.onDestroyActionMode(actionMode);
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        ActionMode.Callback interceptor = this.voiceWebView.userActionModeInterceptor;
        if (interceptor != null && interceptor.onActionItemClicked(actionMode, menuItem)) {
            return true;
        }
        return this.callback.onActionItemClicked(actionMode, menuItem);
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        ActionMode.Callback interceptor = this.voiceWebView.userActionModeInterceptor;
        // If the interceptor claims creation, the wrapped callback never adds its menu items for
        // this mode.
        if (interceptor != null && interceptor.onCreateActionMode(actionMode, menu)) {
            return true;
        }
        return this.callback.onCreateActionMode(actionMode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        ActionMode.Callback interceptor = this.voiceWebView.userActionModeInterceptor;
        if (interceptor != null && interceptor.onPrepareActionMode(actionMode, menu)) {
            return true;
        }
        return this.callback.onPrepareActionMode(actionMode, menu);
    }

    @Override
    public void onGetContentRect(ActionMode actionMode, View view, Rect rect) {
        VoiceLogger.logInfo("VoiceWebView", "onGetContentRect");
        // A plain Callback has no onGetContentRect, so the default Callback2 behaviour supplies
        // the rectangle instead.
        if (this.callback instanceof ActionMode.Callback2) {
            ((ActionMode.Callback2) this.callback).onGetContentRect(actionMode, view, rect);
        } else {
            super.onGetContentRect(actionMode, view, rect);
        }
        // Runs last, so any change it makes to rect is the one the system uses.
        ActionMode.Callback2 callback2 = this.voiceWebView.userActionModeInterceptor;
        if (callback2 != null) {
            callback2.onGetContentRect(actionMode, view, rect);
        }
    }
}
