/*
 * Empty final class with no fields or methods, so it holds no state.
 */
package com.hihonor.notes.aigc.meeting;

public final class AigcMeetingStub {
}
