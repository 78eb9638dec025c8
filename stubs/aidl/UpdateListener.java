/*
 * Stand-in for the voice engine SDK's listener of a capability resource update (outside code, not in the tree).
 * Just the two events its callers hand on.
 */
package aidl;

import com.hihonor.voiceengine.base.remote.UpdateResultInfo;

public interface UpdateListener {
    void onUpdateProgress(int progress);

    void updateResult(UpdateResultInfo info);
}
