/*
 * Measures distances between geofence centers, tests whether a new fence overlaps an existing one,
 * and finds and merges near-identical geofence requests. getApproximateGeofence scans the LBS
 * requests and, by whether each side has started, chooses a pairwise, one-sided or all-pairs
 * comparison; every comparison ends in isApproximate. generateApproximateGeofenceRequest averages
 * a list of requests into one merged request. Intersection uses Location.distanceBetween, while
 * merging uses the flat approximation in calculateDistanceMeters. All methods are static and share
 * no state.
 */
package com.hihonor.lbs.geofence;

import android.location.Location;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Dynamic adjustment of geofences.
 */
public class DynamicGeofenceUtil {
    private static final String TAG = "DynamicGeofenceUtil";

    /**
     * Location.distanceBetween writes the distance in meters into results[0], and the float is
     * widened to double on return.
     */
    public static double calculateDistance(Point start, Point end) {
        float[] results = new float[1];
        Location.distanceBetween(start.getLatitude(), start.getLongitude(), end.getLatitude(),
                end.getLongitude(), results);
        return results[0];
    }

    /**
     * Check if a geofence has expired.
     * @param request Geofence request.
     * @return Is expired.
     */
    private static boolean isExpired(HnmsGeofenceRequest request) {
        // Reads expireTime, which is set through setGeofenceExpireTime, not requestExpiration. A
        // value of -1 means no expiry, and a fence is still live at exactly its expiry
        // millisecond.
        long currentTime = new Date().getTime();
        long expireTime = request.getExpireTime();
        return (expireTime != -1L) && (currentTime > expireTime);
    }

    /**
     * Examine the intersection of new geofences.
     * @param managerRequest Use the existing geofence for reference.
     * @param newRequest Use the new geofence for reference.
     */
    public static boolean checkNewGeofenceIntersected(HnmsGeofenceRequest managerRequest,
                                                      HnmsGeofenceRequest newRequest) {
        Log.d(TAG, "checkNewGeofenceIntersected");
        // All three values are truncated toward zero before comparing. Example: existing radius
        // 100, new radius 500, distance 200 passes 200 <= 600, but the new fence is larger and 200
        // + 100 = 300 < 500, so the result is false. With the radii swapped, newRadius <=
        // managerRadius holds and the result is true.
        int distance = (int) calculateDistance(managerRequest.point, newRequest.point);
        int managerRadius = (int) managerRequest.radius;
        int newRadius = (int) newRequest.radius;
        Log.d(TAG, "distance=" + distance
                + ", managerRadius=" + managerRadius
                + ", newRadius=" + newRadius);

        boolean isIntersected = distance <= (managerRadius + newRadius);
        // A larger new fence that fully contains the existing one does not count as intersecting.
        isIntersected = (newRadius <= managerRadius || distance + managerRadius >= newRadius)
                && isIntersected;
        Log.d(TAG, "checkNewGeofenceIntersected isIntersected=" + isIntersected);
        return isIntersected;
    }

    /**
     * Compare two geofences to see if any can be merged.
     * @param aRequest Initial geofence.
     * @param lbsRequest Check for approximation.
     */
    public static boolean isApproximate(HnmsGeofenceRequest aRequest,
                                        HnmsGeofenceRequest lbsRequest) {
        // Both limits are 50 and inclusive, applied after truncation, and the distance is computed
        // only when the radii pass. Example: radii 200 and 240 (difference 40) with centers 30 m
        // apart give true; 60 m apart gives false.
        int diffValueOfRadii = (int) Math.abs(aRequest.radius - lbsRequest.radius);

        if (diffValueOfRadii <= 50) {
            int distance = (int) calculateDistanceMeters(aRequest.point.getLatitude(),
                    aRequest.point.getLongitude(),
                    lbsRequest.point.getLatitude(),
                    lbsRequest.point.getLongitude());
            Log.d(TAG, "distance:" + distance + " diffValueOfRadii:" + diffValueOfRadii);
            if (distance <= 50) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generate geofence request for request merging.
     * @param requests Geofences need to be adjusted dynamically.
     * @return Geofences after adjustment.
     */
    public static HnmsGeofenceRequest generateApproximateGeofenceRequest(
            List<HnmsGeofenceRequest> requests) {
        Log.d(TAG, "generateApproximateGeofenceRequest");
        // count grows only for entries whose request and point are both non-null; skipped entries
        // are logged and left out of every average.
        int count = 0;
        long expire = -1L;
        boolean isNeverExpire = false;
        double requestSumX = 0.0D;
        double requestSumY = 0.0D;
        double radiusSum = 0.0D;
        for (HnmsGeofenceRequest request : requests) {
            if (request == null) {
                Log.e(TAG, "generateApproximateGeofenceRequest-->request is null.");
            } else {
                Point requestPoint = request.point;
                if (requestPoint == null) {
                    Log.e(TAG, "generateApproximateGeofenceRequest-->request.mPoint is null.");
                } else {
                    count++;
                    requestSumX += requestPoint.getLatitude();
                    requestSumY += requestPoint.getLongitude();
                    radiusSum += request.radius;
                    long requestExpireTime = request.requestExpiration;
                    // A request with no expiry sets the merged expiry to -1, and it stays -1 for
                    // the rest of the list.
                    if (requestExpireTime == -1L) {
                        expire = -1L;
                        isNeverExpire = true;
                        continue;
                    }
                    // The merged expiry is the latest expiry seen, unless some entry never
                    // expires. Example: expiries 5000 and 8000 give 8000; 5000, -1, 8000 give -1.
                    if (!isNeverExpire && requestExpireTime > expire) {
                        expire = requestExpireTime;
                    }
                }
            }
        }
        // Latitude, longitude and radius are averaged over the counted entries, so radii 100 and
        // 200 give 150. This constructor fixes accuracy at 100 and requestMode at 0.
        Point approximatePoint = new Point(requestSumX / count, requestSumY / count);
        double radius = radiusSum / count;
        HnmsGeofenceRequest approximateRequest = new HnmsGeofenceRequest(approximatePoint, radius,
                3, expire);
        approximateRequest.approximate = 1;
        return approximateRequest;
    }

    /**
     * Used when neither request has started: the two are compared directly. A match returns
     * newRequestB.getCount(), which the caller collects; otherwise -1.
     */
    private static int getApproximateP2P(HnmsGeofenceRequest newRequestA,
                                         HnmsGeofenceRequest newRequestB) {
        if (isApproximate(newRequestA, newRequestB)) {
            return newRequestB.getCount();
        } else {
            return -1;
        }
    }

    /**
     * Used when exactly one side has started. The started side is expanded into its original
     * requests, each looked up in hnmsAllRequests and compared with the other, unstarted request;
     * every one must match. A null id list or a missing lookup gives -1, and an empty list passes
     * with no comparisons.
     */
    private static int getApproximateA2N(HnmsGeofenceRequest newRequestA,
                                         HnmsGeofenceRequest newRequestB,
                                         SparseArray<HnmsGeofenceRequest> hnmsAllRequests) {
        if (newRequestA.isStarted()) {
            List<Integer> newIdList = newRequestA.getOriginalIdList();
            if (newIdList == null) {
                Log.e(TAG, "getApproximateA2N-->newRequest.originalIdList is null.");
                return -1;
            }
            for (Integer newId : newIdList) {
                HnmsGeofenceRequest request = hnmsAllRequests.get(newId);
                if (request == null) {
                    Log.e(TAG, "getApproximateA2N-->newRequestA is null."
                            + "hnmsAllRequests.1newId=" + newId);
                    return -1;
                }
                if (!isApproximate(request, newRequestB)) {
                    return -1;
                }
            }
        } else {
            List<Integer> newIdList = newRequestB.getOriginalIdList();
            if (newIdList == null) {
                Log.e(TAG, "getApproximateA2N-->lbsRequest.originalIdList is null.");
                return -1;
            }
            for (Integer newId : newIdList) {
                HnmsGeofenceRequest request = hnmsAllRequests.get(newId);
                if (request == null) {
                    Log.e(TAG, "getApproximateA2N-->newRequestA is null."
                            + "hnmsAllRequests.2newId=" + newId);
                    return -1;
                }
                if (!isApproximate(request, newRequestA)) {
                    return -1;
                }
            }
        }
        return newRequestB.getCount();
    }

    /**
     * In the newRequest, get the geofence id that can be merged with itself.
     * @param newRequest New geofence.
     * @param lbsAllRequests All Lbs geofences.
     * @param hnmsAllRequests All HNMS geofences.
     * @return Geofence for mergin.
     */
    public static List<Integer> getApproximateGeofence(
            HnmsGeofenceRequest newRequest,
            SparseArray<HnmsGeofenceRequest> lbsAllRequests,
            SparseArray<HnmsGeofenceRequest> hnmsAllRequests) {
        Log.d(TAG, "getApproximateGeofence");
        // The started flags of both requests pick the comparison: both started uses N2N, neither
        // uses P2P, and a mixed pair uses A2N.
        boolean isNewStarted = newRequest.isStarted();
        int requestSize = lbsAllRequests.size();
        List<Integer> approximateIds = new ArrayList<>();

        for (int i = 0; i < requestSize; i++) {
            int approximateLbsFenceId = -1;
            HnmsGeofenceRequest lbsRequest = lbsAllRequests.valueAt(i);
            if (lbsRequest == null) {
                Log.e(TAG, "getApproximateGeofence-->lbsRequest is null.index=" + i);
            } else {
                // Null, expired or alarm-enabled LBS requests are never compared, so their result
                // stays -1.
                if (!isExpired(lbsRequest) && !lbsRequest.isAlarmEnabled()) {
                    boolean isLbsStarted = lbsRequest.isStarted();
                    if (isNewStarted && isLbsStarted) {
                        approximateLbsFenceId = getApproximateN2N(newRequest, lbsRequest,
                                hnmsAllRequests);
                    } else if (!isNewStarted && !isLbsStarted) {
                        approximateLbsFenceId = getApproximateP2P(newRequest, lbsRequest);
                    } else {
                        approximateLbsFenceId = getApproximateA2N(newRequest, lbsRequest,
                                hnmsAllRequests);
                    }
                }
            }
            // Only positive results are kept, which drops -1 and a count of 0. SparseArray index
            // order is ascending key order, so the ids come back in that order.
            if (approximateLbsFenceId > 0) {
                Log.d(TAG, "approximateLbsFenceId: " + approximateLbsFenceId);
                approximateIds.add(approximateLbsFenceId);
            }
        }
        return approximateIds;
    }

    /**
     * Used when both requests have started. Every original of A is compared with every original of
     * B, so 2 and 3 ids mean 6 comparisons. Any failed match, null list or missing lookup gives
     * -1.
     */
    private static int getApproximateN2N(HnmsGeofenceRequest newRequestA,
                                         HnmsGeofenceRequest lbsRequestB,
                                         SparseArray<HnmsGeofenceRequest> hnmsAllRequests) {
        List<Integer> newIdList = newRequestA.getOriginalIdList();
        List<Integer> lbsIdList = lbsRequestB.getOriginalIdList();
        if ((newIdList == null) || (lbsIdList == null)) {
            Log.e(TAG, "getApproximateN2N-->originalIdList or lbsOriginalIdList is null");
            return -1;
        }
        for (Integer newId : newIdList) {
            HnmsGeofenceRequest requestA = hnmsAllRequests.get(newId);
            if (requestA == null) {
                Log.e(TAG, "getApproximateN2N-->newRequestA is null");
                return -1;
            }
            for (Integer lbsId : lbsIdList) {
                HnmsGeofenceRequest requestB = hnmsAllRequests.get(lbsId);
                if (requestB == null) {
                    Log.e(TAG, "getApproximateN2N-->lbsRequestB is null");
                    return -1;
                }
                if (!isApproximate(requestA, requestB)) {
                    return -1;
                }
            }
        }
        return lbsRequestB.getCount();
    }

    private static double calculateDistanceMeters(double lat1,
                                                  double lon1,
                                                  double lat2,
                                                  double lon2) {
        // The mean latitude, converted to radians, drives the latitude-dependent scales a and b
        // applied to the degree differences. Example at the equator: a = 110.56724 and b =
        // 111.3207, so a latitude gap of 0.0003 degrees gives 110.56724 × 0.0003 × 1000 ≈ 33.2.
        double radLat = (lat1 + lat2) / 2.0D * 3.14159265359D / 180.0D;
        double dLon = lon1 - lon2;
        double a = 111.13209D - 0.56605D * Math.cos(2 * radLat) + 0.0012D * Math.cos(4 * radLat);
        double b = 111.41513D * Math.cos(radLat)
                - 0.09455D * Math.cos(3 * radLat) + 0.00012D * Math.cos(5 * radLat);
        double dy = a * (lat1 - lat2);
        // dx already holds the squared longitude term (b·dLon)², while dy is squared only inside
        // the sqrt on the next line.
        double dx = b * dLon * b * dLon;
        return 1000.0D * Math.sqrt(dx + dy * dy);
    }
}
