/* Stand-in for the stylus feature layer's tool box editor (outside code, not served): the pen, eraser and layer mode that the note engine draws with, and the listener it tells of their changes. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;

public interface IToolBoxEditor {
    void setPaint(PaintParams paintParams);

    PaintParams getPaint();

    void setLayerMode(EnumEditMode enumEditMode);

    EnumEditMode getLayerMode();

    void setEraseAction(int eraseAction);

    void setEraseStroke(float eraseStroke);

    void setToolBoxListener(IToolBoxListener toolBoxListener);

    void removeToolBoxListener();

    void onDestroy();

    void setAIBeautifyingHandwritingType(boolean isEnabled);

    void setAiInkRestorationType(boolean isEnabled);
}
