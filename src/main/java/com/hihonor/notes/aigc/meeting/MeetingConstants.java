package com.hihonor.notes.aigc.meeting;

/**
 * 会议相关常量
 *
 */
public final class MeetingConstants {

}
