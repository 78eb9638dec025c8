/* Stand-in for the stylus feature layer's extended tool box callback (outside code, not served): adds the shape pick and the closing of the amplifier, which a plain listener ignores. */
package com.hihonor.featurelayer.sharedfeature.note.editor.expand;

import com.hihonor.featurelayer.sharedfeature.note.editor.IToolBoxListener;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;

public abstract class IToolBoxListenerEx implements IToolBoxListener {
    public void onSelectedShape(PaintParams paintParams) {
    }

    public void closeAmplifier() {
    }
}
