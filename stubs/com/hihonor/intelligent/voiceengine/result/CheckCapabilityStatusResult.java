/*
 * Stand-in for the intelligent voice kit's CheckCapabilityStatusResult (outside code, not in the tree): the voice
 * engine's answer to a capability status check, read from its JSON reply: its code and message.
 */
package com.hihonor.intelligent.voiceengine.result;

import com.hihonor.intelligent.bean.ExecuteResult;

public class CheckCapabilityStatusResult extends ExecuteResult {
}
