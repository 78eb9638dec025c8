/*
 * Adapts a caller's ExecuteResult listener for the recognizer's delete request. An error is first
 * logged with its code and message under the SpeechRecognizerWrapper tag. Errors and events are
 * then handed unchanged to the wrapped listener.
 */
package com.hihonor.intelligent.voicesdk;

import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Locale;

class SpeechRecognizerWrapper$1 implements EventListener<ExecuteResult> {
  final SpeechRecognizerWrapper wrapper;

  final EventListener eventListener;

  SpeechRecognizerWrapper$1(SpeechRecognizerWrapper wrapper, EventListener eventListener) {
    this.wrapper = wrapper;
    this.eventListener = eventListener;
  }

  @Override
  public void onError(int code, String message) {
    // Locale.ROOT keeps the log text independent of the device locale.
    String errorStr = String.format(Locale.ROOT, "error code: %s , %s", new Object[] { Integer.valueOf(code), message });
    LogUtil.error("SpeechRecognizerWrapper", errorStr);
    this.eventListener.onError(code, message);
  }

  @Override
  public void onEvent(ExecuteResult executeResult) {
    this.eventListener.onEvent(executeResult);
  }
}
