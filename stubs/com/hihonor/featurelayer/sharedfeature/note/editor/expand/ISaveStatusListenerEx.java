/* Stand-in for the stylus feature layer's extended save status callback (outside code, not served): adds the finish of a save with its result (pages saved, the start page's thumbnail), which a plain listener ignores. */
package com.hihonor.featurelayer.sharedfeature.note.editor.expand;

import com.hihonor.featurelayer.sharedfeature.note.editor.ISaveStatusListener;
import com.hihonor.featurelayer.sharedfeature.note.params.SaveResultParams;

public abstract class ISaveStatusListenerEx implements ISaveStatusListener {
    public void onFinishSave(SaveResultParams params) {
    }
}
