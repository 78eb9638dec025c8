/*
 * Callback contract for reporting a request's metrics on success or failure.
 */
package welvatra.timing;

import net.ixredor.RequestMetrics;

public interface ReportEventListener {
    void onSuccessInfo(RequestMetrics requestMetrics);
    void onFailInfo(RequestMetrics requestMetrics);
}
