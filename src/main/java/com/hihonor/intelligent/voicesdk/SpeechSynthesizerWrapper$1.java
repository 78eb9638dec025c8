/*
 * Adapts a caller's ExecuteResult listener for the synthesizer's delete request. An error is
 * logged with its code and message under the SpeechSynthesizerWrapper tag before being passed on.
 * Events and errors reach the wrapped listener unchanged.
 */
package com.hihonor.intelligent.voicesdk;

import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Locale;

class SpeechSynthesizerWrapper$1 implements EventListener<ExecuteResult> {
  final SpeechSynthesizerWrapper wrapper;

  final EventListener listener;

  SpeechSynthesizerWrapper$1(SpeechSynthesizerWrapper wrapper, EventListener listener) {
    this.wrapper = wrapper;
    this.listener = listener;
  }

  @Override
  public void onError(int code, String message) {
    // Locale.ROOT keeps the number formatting independent of the device locale.
    String errorStr = String.format(Locale.ROOT, "error code: %s , %s", new Object[] { Integer.valueOf(code), message });
    LogUtil.error("SpeechSynthesizerWrapper", errorStr);
    this.listener.onError(code, message);
  }

  @Override
  public void onEvent(ExecuteResult executeResult) {
    this.listener.onEvent(executeResult);
  }
}
