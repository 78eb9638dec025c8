/*
 * Stand-in for the pen kit's AI operator (outside code, not in the tree): the intelligent association service is
 * not available here, so the mode is unsupported and there is no service operator (callers take their own
 * "no operator" path).
 */
package com.hihonor.penkit.impl.aiadapter;

import android.content.Context;

import com.hihonor.featurelayer.sharedfeature.note.aiadapter.IAiBaiduIntelligentOperator;
import com.hihonor.featurelayer.sharedfeature.note.aiadapter.IAiOperator;

public class AiOperator implements IAiOperator {
    @Override
    public IAiBaiduIntelligentOperator getAiBaiduIntelligentOperator(Context context) {
        return null;
    }

    @Override
    public boolean isSupportIntelligentMode(Context context) {
        return false;
    }
}
