/*
 * Checks that DnsConfig, built from a JSON object carrying the full set of strategy keys, reports
 * retryOnRefresh as true.
 */
package com.hihonor.hm.networkkit.strategies;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DnsStrategyTest {
    @Test
    public void configTurnsOnRetryOnRefresh() throws Exception {
        JSONObject json = new JSONObject("{\"httpPriority\":false,\"whiteList\":[\"example.com\"],\"ttl\":60,"
                + "\"preloadHosts\":[],\"enableIpRace\":false,\"ipRaceTimeMinutes\":5,\"retryOnRefresh\":true}");

        // Only retryOnRefresh is asserted; the other keys are given so that the object has the
        // full config shape.
        assertTrue(new DnsStrategy.DnsConfig(json).isRetryOnRefresh());
    }
}
