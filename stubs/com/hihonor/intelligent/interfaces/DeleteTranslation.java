package com.hihonor.intelligent.interfaces;

import android.os.Bundle;
import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * The intelligent voice kit's DeleteTranslation interface, which is not in the tree: the calls that its
 * implementation in voicekit/ (DeleteTranslationWrapper) offers and that VoiceKit hands out as DeleteTranslation.
 */
public interface DeleteTranslation {
    void delete(Bundle bundle, EventListener<ExecuteResult> listener);
}
