/*
 * Contract for sending dialog input and events to a dialog manager, either synchronously or as a
 * streamed result.
 */
package com.hihonor.intelligent.voicesdk.adapter.dm;

public interface DmService {
    void destroy();

    String doDialog(String input);

    String doDialogStream(String input, IDialogStreamListener listener);

    void doEvent(String input);
}
