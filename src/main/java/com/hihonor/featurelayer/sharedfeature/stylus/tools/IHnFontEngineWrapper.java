/*
 * Contract for a font engine wrapper that is set up with a view context and font codes and then
 * run over an IHnSelection to start, adjust and finish a font edit.
 */
package com.hihonor.featurelayer.sharedfeature.stylus.tools;

import android.content.Context;

public interface IHnFontEngineWrapper {
    void init(Context viewContext);

    void startNaiEngine();

    void setFontParam(int scanCode, int fontTypeCode);

    void startNbiEngine(IHnSelection selection);

    void startAdjust(IHnSelection selection);

    void fontEditFinish(IHnSelection selection, boolean needFontEditBitmapReplaceThis);

    boolean checkResource();
}
