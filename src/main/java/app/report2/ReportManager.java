/*
 * Holds a process-wide list of info providers whose maps are merged on demand, plus a lazily built
 * TrackReporter that events are forwarded to. init must run before onEvent or onEventNow, since
 * both call the reporter directly and it starts out null.
 */
package app.report2;

import android.content.Context;

import com.hihonor.hm.common.report.Reportable;
import com.hihonor.hm.common.report.ReporterRegistry;
import com.hihonor.hm.common.report.TrackReporter;
import network.util.NetworkLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@Deprecated
public class ReportManager {
    /**
     * Iterating a copy-on-write list works on a snapshot, so a provider added during
     * collectReportInfo is not seen until the next call.
     */
    public CopyOnWriteArrayList<ReportInfoProvider> infoProviders = new CopyOnWriteArrayList<>();
    private volatile TrackReporter reporter;

    private static volatile ReportManager instance;

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public void addReportInfoProvider(ReportInfoProvider provider) {
        infoProviders.add(provider);
    }

    /**
     * Providers are merged in registration order, so a later provider's value replaces an earlier
     * one for a duplicate key. A provider that returns null makes putAll throw a
     * NullPointerException.
     */
    public Map<String, Object> collectReportInfo() {
        Map<String, Object> map = new HashMap<>();
        for (ReportInfoProvider provider : infoProviders) {
            map.putAll(provider.getReportInfo());
        }
        return map;
    }

    /**
     * The Context from the first call that finds no reporter builds it, and later calls do
     * nothing. Any thread that sees null logs the message, even if another thread finishes
     * construction first.
     */
    public void init(Context context) {
        if (reporter == null) {
            NetworkLogger.info("ReportManager", "[init]: The reporter is null, construct it.");
            synchronized (ReportManager.class) {
                if (reporter == null) {
                    reporter = ReporterRegistry.getInstance(context, "NetworkKit");
                }
            }
        }
    }

    public void onEvent(Reportable event) {
        reporter.onEvent(event);
    }

    public void onEventNow(Reportable event) {
        reporter.onEventNow(event);
    }
}
