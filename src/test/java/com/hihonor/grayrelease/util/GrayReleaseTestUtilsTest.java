/*
 * Tests two GrayReleaseTestUtils caches kept through the app context. Cancelled task codes are
 * remembered so that isCancel matches them by code. Log entries are grouped by trace id in the
 * order they were cached. Each entry takes the task code from the config at the time of the call,
 * or NotMatch when the config has no task.
 */
package com.hihonor.grayrelease.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hihonor.grayrelease.bean.dto.GrayTestResultDto;
import com.hihonor.grayrelease.bean.dto.LogInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GrayReleaseTestUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a result DTO with only the task code set, the one field these helpers are checked
     * against.
     */
    private static GrayTestResultDto task(String code) {
        GrayTestResultDto dto = new GrayTestResultDto();
        dto.setTaskCode(code);
        return dto;
    }

    @Test
    public void cancelledTaskCodesAreRemembered() {
        GrayReleaseTestUtils.cacheCancelInfos(context, task("T1"));
        // Caching a second code must not replace the first; both T1 and T2 are still found below.
        GrayReleaseTestUtils.cacheCancelInfos(context, task("T2"));

        assertTrue(GrayReleaseTestUtils.isCancel(context, task("T1")));
        assertTrue(GrayReleaseTestUtils.isCancel(context, task("T2")));
        // A code that was never cached is not reported as cancelled.
        assertFalse(GrayReleaseTestUtils.isCancel(context, task("T3")));
    }

    @Test
    public void logsAccumulatePerTraceWithTheirTask() {
        GrayReleaseConfig config = new GrayReleaseConfig();
        config.setAppPackageName("com.example.app");
        config.setAppVersionCode(3L);
        config.setGrayTestResultDto(task("T9"));

        GrayReleaseTestUtils.cacheLog(context, config, "trace-1", 200100, new Date(1000L));
        // Clearing the task before the second call shows that each entry reads the config when it
        // is cached, not later.
        config.setGrayTestResultDto(null);
        GrayReleaseTestUtils.cacheLog(context, config, "trace-1", 200008, new Date(2000L));

        List<LogInfo> logs = GrayReleaseTestUtils.getGrayTestLogs(context, "trace-1");
        assertEquals(2, logs.size());
        // Entries come back in caching order, with the first carrying T9 and event id 200100.
        assertEquals("T9", logs.get(0).getTaskCode());
        assertEquals(200100, (int) logs.get(0).getEventId());
        assertEquals("NotMatch", logs.get(1).getTaskCode());
        // With no task the code falls back to NotMatch, while the package still comes from the
        // config.
        assertEquals("com.example.app", logs.get(1).getAppPackage());
        // An unknown trace gives an empty list, not null.
        assertTrue(GrayReleaseTestUtils.getGrayTestLogs(context, "trace-2").isEmpty());
    }
}
