/*
 * Reports statistics under a fixed service tag through the StatReporter base class. It also turns
 * the merged provider info from ReportManager into one count entry per key/value pair. getInstance
 * shares a single instance.
 */
package app.report2;

import android.content.Context;

import com.hihonor.hm.common.report.db.entity.StatInfo;
import com.hihonor.hm.common.report.StatReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetworkKitReporter extends StatReporter {
    private static volatile NetworkKitReporter instance = null;

    public NetworkKitReporter(Context context) {
        super(context);
    }

    /**
     * Double-checked locking on the volatile field: the Context passed on the first call builds
     * the instance, and contexts from later calls are ignored.
     */
    public static NetworkKitReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkKitReporter.class) {
                if (instance == null) {
                    instance = new NetworkKitReporter(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected String getServiceTag() {
        return "NetworkKit";
    }

    public List<StatInfo> buildVersionStats(String type) {
        Map<String, Object> info = ReportManager.getInstance().collectReportInfo();
        List<StatInfo> list = new ArrayList<>();
        if (info != null) {
            for (Map.Entry<String, Object> item : info.entrySet()) {
                // Each entry becomes a count whose last label joins key and value with an
                // underscore, e.g. key "sdk" with value 3 gives "sdk_3". List order follows the
                // HashMap's iteration order, and an empty map gives an empty list.
                StatInfo stat = StatInfo.newCount("NetworkKit", type, "Version", item.getKey() + "_" + item.getValue());
                list.add(stat);
            }
        }
        return list;
    }
}
