/*
 * Stand-in for the intelligent voice kit's translation data deletion interface (outside code, not in the tree): the
 * call its cloud implementation (translate/impl/DeleteTranslationImpl) offers.
 */
package com.hihonor.intelligent.translate.interfaces;

import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;

public interface DeleteTranslation {
    void delete(String deviceId, EventListener<ExecuteResult> eventListener);
}
