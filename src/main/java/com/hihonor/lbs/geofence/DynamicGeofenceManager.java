package com.hihonor.lbs.geofence;

import android.Manifest.permission;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import database.GeofenceDatabase;
import app.buildcheck.HiGeoService;
import app.buildcheck.HiGeoServiceConnection;
import app.buildcheck.ReleaseLogUtil;
import servicelink.ServiceLinkExceptionCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Single process-wide instance obtained through newInstance; the constructor starts the handler
 * thread, so every posting method can be used as soon as the instance exists.
 */
public class DynamicGeofenceManager {

    /**
     * Extra keys shared by the Bundles posted to the handler and the Intents sent through the
     * pending intent; KEY_IDS carries the int array of client ids that make up one batch.
     */
    private static final String KEY_GEOFENCEID = "geofenceId";

    private static final String KEY_TRANSITION = "transition";

    private static final String KEY_STATUS = "status";

    private static final String KEY_TYPE = "type";

    private static final String KEY_RESULT = "result";

    private static final String KEY_IDS = "ids";

    private static final String KEY_TIMESTAMP = "timestamp";

    private static final String KEY_LOCATION = "location";

    /**
     * Status strings stored with setTriggerType on registered-fence entries: ACTIVE after a
     * successful registration callback, ERROR after a failed one or a location timeout, SUSPEND
     * for fences kept only in memory outside the manage area, APPROXIMATE_DELETE for a fence
     * replaced by a merged one. handleDynamicAdd also uses ACTIVE and NONE through setFenceType to
     * mark which fences a new layout keeps registered.
     */
    private static final String STATUS_ACTIVE = "ACTIVE";

    private static final String STATUS_SUSPEND = "SUSPEND";

    private static final String STATUS_APPROXIMATE_DELETE = "APPROXIMATE_DELETE";

    private static final String STATUS_MANAGE_ADD = "MANAGE_ADD";

    private static final String STATUS_NONE = "NONE";

    private static final String STATUS_ERROR = "ERROR";

    /**
     * Handler message codes; each posted message is routed to its handle* method by the switch in
     * createThreadHander.
     */
    private static final int MSG_ASYNC_ADD = 0;

    private static final int MSG_ASYNC_DELETE_LOGIC_CB = 1;

    private static final int MSG_DYNAMIC_ADD = 2;

    private static final int MSG_ASYNC_REMOVE = 3;

    private static final int MSG_ADD_CB_TO_HANDLER = 4;

    private static final int MSG_TRANSITION_RESULT = 5;

    private static final int MSG_REMOVE_CB_TO_HANDLER = 6;

    private static final int MSG_LOGIC_TRANSITION = 7;

    private static final int MSG_TRANSITION_TO_HANDLER = 8;

    private static final int MSG_ASYNC_ADD_LOGIC_CB = 9;

    private static final int MSG_SEND_CONNECTTED = 10;

    private static final int MSG_SEND_DISCONNECTTED = 11;

    private static final int MSG_SEND_SERVICE_RESTART = 12;

    private static final int MSG_SEND_SERVICE_DIED = 13;

    private static final String TAG = "++DynamicGeofenceManager";

    private static final String KEY_REQUEST = "request";
    /**
     * Sixty seconds, used both as the minimum interval of active location requests and as the age
     * beyond which the last position or last GPS position counts as stale.
     */
    private static final long LOCATION_INTERVAL = 60000;
    private static final long LOCATION_INTERVAL_OUTDOOR = 10 * 1000;
    /**
     * Ceiling on registered fences: once registered plus new fences exceed 30, addNormalGeofence
     * switches to the manage-fence layout.
     */
    private static final int MAX_FENCE_NUMBER = 30;
    private static final int MAX_FENCE_NUMBER_CIRCLE = MAX_FENCE_NUMBER;
    private static final int MAX_FENCE_NUMBER_POLYGON = 0;
    /**
     * Page size for removal requests: 24 registered ids per call, so 50 ids split into two full
     * pages and a remainder of 2.
     */
    private static final int MAX_FENCE_COUNT_TO_REMOVE_ONCE = 4 * 6;
    /**
     * Per-fence result codes placed in GeofenceResult; -161 is reported for adds that waited for a
     * position that never came and for fences whose registered entry is in ERROR.
     */
    private static final int GEOFENCE_RESULT_SUCCESS = 0;
    private static final int GEOFENCE_RESULT_ADD_FAIL_NO_LOCATION_UPDATES = -161;

    /**
     * Key of the parcelable GeofenceResult list carried by the add and remove callback messages.
     */
    private static final String GEOFENCE_RESULT = "GEOFENCE_RESULT";

    /**
     * Values of the KEY_TYPE extra telling the client whether an intent holds add results, remove
     * results or one transition.
     */
    private static final int GEOFENCE_RESULT_ADD = 0;

    private static final int GEOFENCE_RESULT_REMOVE = 1;

    private static final int GEOFENCE_RESULT_TRANSITION = 2;

    /**
     * Base of the client id range: ids start just above it and wrap back to it once they pass
     * twice its value.
     */
    private static final int HNMS_GEOFENCE_ID_INIT_VALUE = 1000000;

    /**
     * Held by handleMonitorDynamicGeofence while it replaces the four last-location fields
     * together.
     */
    private static final Object mLock = new Object();

    /**
     * Lazily cached by isProviderEnabled from the first usable context; separate from
     * mLocationManager, which is the one used to request updates.
     */
    private static LocationManager locationManager = null;

    /**
     * Last client id handed out; seeded from the database maximum when the class loads and again
     * by reset.
     */
    private static int hnmsGeofenceId = initHnmsGeofenceId();

    /**
     * Most recent position and its wall-clock receipt time in ms; addNormalGeofence reads them to
     * choose between reusing the position and requesting a new one, and
     * handleLogicInitialTransition uses the position to compute initial enter or exit.
     */
    private static Location lastLocation = null;

    private static long lastTimestamp = 0;

    /**
     * Most recent GPS-provider position and receipt time; handleAsyncAddLogicCB treats a GPS
     * position younger than sixty seconds as a sign the device is outdoors and computes initial
     * transitions at once.
     */
    private static Location lastPassiveGpsLocation = null;

    private static long lastPassiveGpsTimestamp = 0;

    /**
     * Singleton created by the first newInstance call.
     */
    private static DynamicGeofenceManager dynamicGeofenceManager = null;

    /**
     * Destination of every result and transition intent; while it is null, sendIntent only logs
     * and the report is lost.
     */
    private PendingIntent hnmsPendingIntent;

    private Handler mHandler;

    private HandlerThread mHandlerThread;

    private Context mContext;

    private LocationManager mLocationManager;

    /**
     * Client requests keyed by client id, which is the request's level. Each entry's count holds
     * the key of the registered-fence entry that covers it, and its id array, while set, tags the
     * batch whose result is still to be reported.
     */
    private SparseArray<HnmsGeofenceRequest> allHnmsGeofenceRequest;

    /**
     * Client ids whose add result waits for a new position; emptied when the active listener
     * receives one, or reported as -161 by getAddFailGeofenceRequests when none arrives.
     */
    private Set<Integer> hnmsFenceIdSetAll = new HashSet<Integer>();

    /**
     * Registered-fence entries keyed by registered id. A value is either a client request itself
     * (isStarted false, level is the client id) or a merged request (isStarted true) whose
     * original id list names the client ids it covers.
     */
    private SparseArray<HnmsGeofenceRequest> allLbsGeofenceRequest;

    /**
     * Pending dwell runnables keyed by client id, so a later exit can cancel the dwell report
     * through removeCallbacks.
     */
    private SparseArray<Runnable> geofenceIdAndDwellRunners = new SparseArray<Runnable>();

    /**
     * Registered id of the current manage fence, or -1 before the first layout and after reset.
     */
    private int gManageFenceId = -1;

    private String packageName;

    /**
     * Client ids reported as added without a registered fence whose initial enter or exit still
     * needs a position; initialSuspendFence posts them for evaluation on the next monitor event.
     */
    private List<Integer> unInitialSuspendFence = new ArrayList<>();

    /**
     * True from triggerInitiativeLocation until the dynamic listener gets a position, the provider
     * is disabled, startLocation fails or the five-second timeout runs; while true, no second
     * active request is started.
     */
    private boolean isLocationUpdatesListening = false;

    /**
     * Set once passive updates are registered and cleared when the passive provider is disabled,
     * so startPassiveLocationListener registers at most once while it stays true.
     */
    private boolean isPassiveLocationUpdatesListening = false;

    /**
     * Listener for the short active request started by startLocation. Each position overwrites the
     * last known location and time, and the GPS fields too for GPS positions; the first one
     * received while a request is pending posts a new layout.
     */
    private LocationListener dynamicListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "dynamicListener onLocationChanged");
            if (location == null) {
                Log.d(TAG, "dynamicListener onLocationChanged location is null.");
            } else {
                String locationProvider = location.getProvider();

                if (locationProvider == null) {
                    locationProvider = "null";
                }
                Log.d(TAG, "dynamicListener onLocationChanged locationProvider:" + locationProvider);

                if (LocationManager.GPS_PROVIDER.equals(locationProvider)) {
                    lastPassiveGpsLocation = location;
                    lastPassiveGpsTimestamp = new Date().getTime();
                }
            }
            // The stored time is when this device received the position, not the position's own
            // time, so the sixty-second freshness checks measure time since delivery.
            lastLocation = location;
            lastTimestamp = new Date().getTime();
            Log.d(TAG, "dynamicListener onLocationChanged isLocationUpdatesListening:" + isLocationUpdatesListening);
            // Only the first position after a request starts a layout; clearing the flag also
            // makes LocationTimeoutRunnable skip its failure report.
            if (isLocationUpdatesListening) {
                Log.d(TAG, "dynamicListener onLocationChanged.hnmsFenceIdSetAll.size=" + hnmsFenceIdSetAll.size());
                // Waiting ids need no failure report once a position has arrived, so the set is
                // emptied before the layout is posted.
                hnmsFenceIdSetAll.clear();
                Message msg = mHandler.obtainMessage(MSG_DYNAMIC_ADD);
                msg.obj = location;
                msg.sendToTarget();
                isLocationUpdatesListening = false;
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            // With the flag cleared, the timeout runnable will not report the waiting ids as
            // failed.
            isLocationUpdatesListening = false;
            Log.d(TAG, "[Passive]" + provider + "onProviderDisabled");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "[Passive]" + provider + "onProviderEnabled");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "[Passive]" + provider + "onStatusChanged");
        }
    };

    /**
     * Listener for passive updates; only GPS-provider positions are kept, so positions it stores
     * are GPS positions and passively received network positions are dropped.
     */
    private LocationListener passiveListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "passiveListener onLocationChanged");
            if (location == null) {
                Log.d(TAG, "passiveListener onLocationChanged location is null.");
                return;
            }
            String locationProvider = location.getProvider();
            if (locationProvider == null) {
                locationProvider = "null";
            }
            Log.d(TAG, "passiveListener onLocationChanged locationProvider:" + locationProvider);
            if (LocationManager.GPS_PROVIDER.equals(locationProvider)) {
                lastPassiveGpsLocation = location;
                lastPassiveGpsTimestamp = new Date().getTime();

                lastLocation = location;
                lastTimestamp = new Date().getTime();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Clearing the flag lets a later startPassiveLocationListener call register again.
            isPassiveLocationUpdatesListening = false;
            Log.d(TAG, "[Passive]" + provider + "onPassiveProviderDisabled");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "[Passive]" + provider + "onProviderEnabled");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "[Passive]" + provider + "onStatusChanged");
        }
    };

    private HiGeoServiceConnection mHihonorHiGeoServiceConnection;

    private ServiceLinkExceptionCallback mServiceLinkExceptionCallback;

    private HiGeoService gService;

    /**
     * Builds both maps empty and starts the handler thread before returning, so messages posted
     * right after construction are handled.
     */
    private DynamicGeofenceManager(Context context, String packageName) {
        mContext = context;
        allHnmsGeofenceRequest = new SparseArray<>();
        allLbsGeofenceRequest = new SparseArray<>();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        this.packageName = ReleaseLogUtil.logPackageName(packageName);
        createThreadHander();
    }

    /**
     * Only the first call's context and package name are used; later calls return the same
     * instance and ignore their arguments.
     */
    public static synchronized DynamicGeofenceManager newInstance(Context context, String packageName) {
        if (dynamicGeofenceManager == null) {
            dynamicGeofenceManager = new DynamicGeofenceManager(context, packageName);
        }
        return dynamicGeofenceManager;
    }

    /**
     * Applies each pairing from compositeHnmsfenceAndLbsfence of a registered fence with a new
     * request. The client ids of both sides are collected and their client requests merged into a
     * new request with a fresh id; when the registered fence is not ACTIVE, the merged request
     * replaces the entry under the same registered key and keeps its SUSPEND or ERROR status. If
     * nothing is left for addNormalGeofence, the batch's add result is posted from here as
     * MSG_ASYNC_ADD_LOGIC_CB.
     */
    private void addApproximateGeofence(
        Map<Integer, HnmsGeofenceRequest> approximateMap,
        List<HnmsGeofenceRequest> lbsNewRequestList) {
        Log.d(TAG, "addApproximateGeofence " + "approximateMap.size=" + approximateMap.entrySet().size()
                + ", lbsNewRequestList.size=" + lbsNewRequestList.size());
        List<HnmsGeofenceRequest> notUpdatingLbsRequest = new ArrayList<>();
        HnmsGeofenceRequest tmpLbsRequest = null;
        int[] tmpIds = null;
        for (Iterator<Map.Entry<Integer, HnmsGeofenceRequest>> iterator =
                    approximateMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<Integer, HnmsGeofenceRequest> entry = (Map.Entry<Integer, HnmsGeofenceRequest>) iterator.next();
            Integer lbsFenceId = entry.getKey();
            HnmsGeofenceRequest hnmsRequest = entry.getValue();
            // Each request of one batch carries the batch's ids array, set by
            // compositeMultipleGeofenceOfRequest, so the first non-null one identifies the batch
            // to report.
            if (tmpIds == null) {
                if (hnmsRequest.getIdArray() != null) {
                    tmpIds = hnmsRequest.getIdArray();
                }
            }
            notUpdatingLbsRequest.clear();
            List<Integer> originalIdList = new ArrayList<>();
            // A merged request is expanded into its client requests so merge works on client
            // requests rather than on an earlier merge; originalIdList gathers their ids, e.g.
            // [1000003, 1000004].
            if (hnmsRequest.isStarted()) {
                for (Iterator<Integer> iterator2 =
                            hnmsRequest.getOriginalIdList().iterator(); iterator2.hasNext();) {
                    Integer originalId = (Integer) iterator2.next();
                    originalIdList.add(originalId);
                    notUpdatingLbsRequest.add(allHnmsGeofenceRequest.get(originalId));
                }
            } else {
                // A plain request contributes itself and its own client id.
                originalIdList.add(hnmsRequest.getLevel());
                notUpdatingLbsRequest.add(hnmsRequest);
            }
            // Throws if the paired registered key has vanished, which aborts the whole add through
            // the catch in handleAsyncAdd.
            tmpLbsRequest = saveGetFromAllLbs(lbsFenceId);
            if (tmpLbsRequest.isStarted()) {
                for (Iterator<Integer> iterator3 =
                        tmpLbsRequest.getOriginalIdList().iterator(); iterator3.hasNext();) {
                    Integer originalId = (Integer) iterator3.next();
                    originalIdList.add(originalId);
                    notUpdatingLbsRequest.add(allHnmsGeofenceRequest.get(originalId));
                }
            } else {
                originalIdList.add(tmpLbsRequest.getLevel());
                notUpdatingLbsRequest.add(tmpLbsRequest);
            }

            // The merged request covers both sides, so it is marked as merged and gets a newly
            // generated id.
            hnmsRequest = DynamicGeofenceUtil.merge(notUpdatingLbsRequest);
            hnmsRequest.setOriginalIdList(originalIdList);
            hnmsRequest.setStarted(true);
            hnmsRequest.setLevel(generateHnmsGeofenceId());
            Log.d(TAG, "sethnmsfenceid4:" + hnmsRequest.getLevel());
            String tmpStatus = tmpLbsRequest.getTriggerType();
            if (!STATUS_ACTIVE.equals(tmpStatus)) {
                if (STATUS_SUSPEND.equals(tmpStatus)) {
                    hnmsRequest.setTriggerType(STATUS_SUSPEND);
                } else if (STATUS_ERROR.equals(tmpStatus)) {
                    hnmsRequest.setTriggerType(STATUS_ERROR);
                }
                // The merged entry and each member point their count at the registered key, so
                // later lookups from any of these client ids land on this entry.
                hnmsRequest.setCount(lbsFenceId);
                for (Integer id : hnmsRequest.getOriginalIdList()) {
                    saveGetFromAllHnms(id).setCount(lbsFenceId);
                }
                allLbsGeofenceRequest.put(lbsFenceId, hnmsRequest);
                continue;
            } else {
                tmpLbsRequest.setTriggerType(STATUS_APPROXIMATE_DELETE);
                Log.d(TAG, "addApproximateGeofence " + "remove old geofenceId-->" + lbsFenceId);
                // gService is never set, so removing the old geofence always fails here
                throw new NullPointerException();
            }
        }
        Log.d(TAG, "addApproximateGeofence " + "lbsNewRequestList.size()-->" + lbsNewRequestList.size());
        // Only when every request was paired does this method report; otherwise addNormalGeofence
        // or the later callbacks report the batch.
        if (lbsNewRequestList.size() == 0) {
            // A single id already waiting for a position is reported when that position arrives or
            // the wait fails, so no result is posted now.
            if (tmpIds.length == 1) {
                if (hnmsFenceIdSetAll.contains(tmpIds[0])) {
                    Log.d(TAG, "hnmsFenceIdSetAll.contains(" + tmpIds[0] + ")");
                    return;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putIntArray(KEY_IDS, tmpIds);
            Message msg = mHandler.obtainMessage(MSG_ASYNC_ADD_LOGIC_CB);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    /**
     * Registers new unpaired requests. Up to 30 registered fences in total, the list goes straight
     * to the service. Beyond that each request is stored as its own registered entry, suspended if
     * it is incompatible with the current manage fence, and the layout is redone from a recent
     * position; if every request is suspended, the batch is reported at once through
     * MSG_ASYNC_ADD_LOGIC_CB.
     */
    private void addNormalGeofence(List<HnmsGeofenceRequest> lbsNewRequestList, boolean isAllRequestApproximate) {
        int lbsRequestSize = lbsNewRequestList.size();
        Log.d(TAG, "addNormalGeofence " + "lbsNewRequestList.size:" + lbsRequestSize);
        if (lbsRequestSize > 0) {
            int allSize = allLbsGeofenceRequest.size() + lbsRequestSize;
            Log.d(TAG, "addNormalGeofence " + "allSize:" + allSize + ", isAllRequestApproximate:" + isAllRequestApproximate);
            // Example: 28 registered entries plus 5 new ones gives 33, above 30, so the
            // manage-fence path runs; 20 plus 5 gives 25 and the list is sent directly.
            if (allSize > MAX_FENCE_NUMBER && !isAllRequestApproximate) {
                List<Integer> requestIdBatch = new ArrayList<>();
                boolean isAllOutRadius = true;
                Log.d(TAG, "addNormalGeofence " + "gManageFenceId:" + gManageFenceId);
                Set<Integer> hnmsFenceIdSet = new HashSet<Integer>();
                for (int i = 0; i < lbsRequestSize; i++) {
                    HnmsGeofenceRequest hnmsRequest = (HnmsGeofenceRequest) lbsNewRequestList.get(i);
                    int hid = hnmsRequest.getLevel();
                    Log.d(TAG, "addNormalGeofence " + "hnmsFenceId:" + hid);
                    if (hnmsRequest.isStarted()) {
                        for (Iterator<Integer> iterator2 = hnmsRequest.getOriginalIdList().iterator(); iterator2
                                .hasNext();) {
                            int originalId = ((Integer) iterator2.next()).intValue();
                            saveGetFromAllHnms(originalId).setCount(hid);

                            hnmsFenceIdSet.add(originalId);
                            requestIdBatch.add(Integer.valueOf(originalId));
                        }
                    } else {
                        hnmsFenceIdSet.add(Integer.valueOf(hid));
                        requestIdBatch.add(Integer.valueOf(hid));
                    }
                    // Count equal to level marks the request as its own registered entry, keyed by
                    // its client id.
                    hnmsRequest.setCount(hid);
                    allLbsGeofenceRequest.put(hid, hnmsRequest);
                    // With no manage fence yet, or one that is compatible with the request, the
                    // request counts as inside and a new layout is needed.
                    if (gManageFenceId != -1 && allLbsGeofenceRequest.get(gManageFenceId) != null
                            && !DynamicGeofenceUtil.isCompatible(allLbsGeofenceRequest.get(gManageFenceId),
                                    hnmsRequest)) {
                        hnmsRequest.setTriggerType(STATUS_SUSPEND);
                    } else {
                        isAllOutRadius = false;
                    }
                }
                if (!isAllOutRadius) {
                    long nowTime = new Date().getTime();
                    // While lastTimestamp is still 0 the difference always exceeds 60000 ms and a
                    // new position is requested; a position received 30 s ago is reused instead.
                    if (nowTime - lastTimestamp > LOCATION_INTERVAL) {
                        // The ids wait in hnmsFenceIdSetAll so that a location timeout or a start
                        // failure reports them as -161.
                        hnmsFenceIdSetAll.addAll(hnmsFenceIdSet);
                        triggerInitiativeLocation();
                    } else {
                        Log.d(TAG, "addNormalGeofence " + "no need to startLocation." + "lastTimestamp:" + lastTimestamp);
                        // A recent position is reused; the layout runs later on this same thread
                        // because it is posted, not called.
                        Message msg = mHandler.obtainMessage(MSG_DYNAMIC_ADD);
                        msg.obj = lastLocation;
                        msg.sendToTarget();
                    }
                } else {
                    // Every request fell outside the manage area, so no layout is needed and the
                    // ids gathered above, expanded to client ids, are reported as the add result.
                    int[] tmpIds = new int[requestIdBatch.size()];
                    for (int i = 0; i < tmpIds.length; i++) {
                        tmpIds[i] = requestIdBatch.get(i);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putIntArray(KEY_IDS, tmpIds);
                    Log.d(TAG, "addNormalGeofence " + "requestIdBatch.size:" + requestIdBatch.size());
                    Message msg = mHandler.obtainMessage(MSG_ASYNC_ADD_LOGIC_CB);
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            } else {
                Log.d(TAG, "addNormalGeofence send fence to LBS " + "size:" + lbsRequestSize);
                sendAddRequest2Service(lbsNewRequestList);
            }
        }
        Log.d(TAG, "addNormalGeofence " + "exit");
    }

    private void sendAddRequest2Service(List<HnmsGeofenceRequest> lbsRequestList) {
        // gService is never set, so sending the add request always fails here
        throw new NullPointerException();
    }

    /**
     * Adds one client id's add result to resultList once. A null id array means the id was already
     * reported or belongs to no pending batch, and false is returned; otherwise the first call
     * copies the batch into requestIdBatch, the id array is cleared so a later callback skips it,
     * and the id is recorded as reported whatever its result.
     */
    private boolean buildHnmsfenceResult(
        int hnmsFenceId,
        int result,
        List<Integer> requestIdBatch,
        List<GeofenceResult> resultList,
        Set<Integer> success4HnmsSet) {
        HnmsGeofenceRequest hnmsRequest = saveGetFromAllHnms(hnmsFenceId);
        if (hnmsRequest.getIdArray() == null) return false;
        if (requestIdBatch.size() == 0) {
            for (int hfid : hnmsRequest.getIdArray()) {
                requestIdBatch.add(hfid);
            }
        }
        hnmsRequest.setIdArray(null);
        resultList.add(new GeofenceResult(hnmsRequest.getLevel(), result));
        success4HnmsSet.add(hnmsRequest.getLevel());
        return true;
    }

    /**
     * Accepts only a non-null bundle whose ids array is non-empty with a first element other than
     * -1; anything else throws, and each caller's catch then drops the message.
     */
    private void checkBundle(Bundle bundle) {
        if (bundle == null) {
            throw new RuntimeException();
        } else {
            int[] temp = bundle.getIntArray(KEY_IDS);
            if (temp != null) {
                if (temp.length != 0) {
                    if (temp[0] == -1) {
                        throw new RuntimeException();
                    }
                    return;
                }
            }
            throw new RuntimeException();
        }
    }

    /**
     * Expire time -1 means no expiry; otherwise the fence is expired once the wall clock passes
     * it, e.g. expire 5000 with now 5001 gives true and now 5000 gives false.
     */
    private boolean checkFenceExpired(HnmsGeofenceRequest geofenceRequest) {
        long nowTime = new Date().getTime();
        long expireTime = geofenceRequest.getExpireTime();
        if (expireTime != -1 && nowTime > expireTime) {
            Log.d(TAG, "checkFenceExpired TRUE " + "fenceID:" + geofenceRequest.getLevel());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pairs each request with a registered fence found by DynamicGeofenceUtil.findCandidates. The
     * first candidate not yet claimed in approximateMap wins, so a registered fence pairs with at
     * most one new request per batch; requests with no candidate, or whose candidates are all
     * taken, are returned for normal registration.
     */
    private List<HnmsGeofenceRequest> compositeHnmsfenceAndLbsfence(
        List<HnmsGeofenceRequest> hnmsRequestList, Map<Integer, HnmsGeofenceRequest> approximateMap) {
        List<HnmsGeofenceRequest> lbsNewRequestList = new ArrayList<HnmsGeofenceRequest>();
        Iterator<HnmsGeofenceRequest> iterator = hnmsRequestList.iterator();
        while (iterator.hasNext()) {
            HnmsGeofenceRequest hnmsRequest = iterator.next();
            Log.d(TAG, "hnmsRequest.getHnmsFenceId():" + hnmsRequest.getLevel());
            List<Integer> fenceList = DynamicGeofenceUtil.findCandidates(hnmsRequest, allLbsGeofenceRequest, allHnmsGeofenceRequest);
            boolean addNormalGeofence = true;
            if (fenceList.size() == 0) {
                Log.d(TAG, hnmsRequest.getLevel() + " not approximate with other fence.");
                lbsNewRequestList.add(hnmsRequest);
            } else {
                Iterator<Integer> iterator2 = fenceList.iterator();
                while (iterator2.hasNext()) {
                    Integer lbsFenceId = iterator2.next();
                    if (approximateMap.get(lbsFenceId) == null) {
                        Log.d(TAG, hnmsRequest.getLevel() + " approximate with " + lbsFenceId);
                        // Keys of entries stored by addNormalGeofence equal their client id, so
                        // this finds a paired fence still waiting for a position, and the new
                        // request then waits on the same position.
                        if (hnmsFenceIdSetAll.contains(lbsFenceId)) {
                            Log.d(TAG, "hnmsFenceIdSetAll.contains(lbsFenceId)" + lbsFenceId + "," + hnmsRequest.getLevel());
                            hnmsFenceIdSetAll.add(hnmsRequest.getLevel());
                        }
                        approximateMap.put(lbsFenceId, hnmsRequest);
                        addNormalGeofence = false;
                        break;
                    }
                }
                if (addNormalGeofence) {
                    lbsNewRequestList.add(hnmsRequest);
                }
            }
        }
        return lbsNewRequestList;
    }

    /**
     * Greedily groups the batch's requests that can share one fence. For each id not yet grouped,
     * later ids join when canComposite holds with the first request and with every member already
     * joined; a non-empty group plus that first request is merged under a new id. Example with ids
     * [a, b, c] where a–b and a–c pass but b–c fails: b joins a, c is refused, so the result is
     * merge(b, a) and then c alone.
     */
    private List<HnmsGeofenceRequest> compositeMultipleGeofenceOfRequest(int[] ids) {
        Log.d(TAG, "compositeMultipleGeofenceOfRequest " + "ids length:" + ids.length);
        List<HnmsGeofenceRequest> multipleGeofence = new ArrayList<HnmsGeofenceRequest>();
        int length = ids.length;
        // A single id skips grouping and is returned as it is, tagged with the batch.
        if (length == 1) {
            HnmsGeofenceRequest request = allHnmsGeofenceRequest.get(ids[0]);
            if (request != null) {
                request.setIdArray(ids);
                multipleGeofence.add(request);
            } else {
                Log.e(
                    TAG,
                    "enter-->compositeMultipleGeofenceOfRequest-->request is null.ids[0]="
                            + ids[0]);
            }
        } else {
            ArrayList<HnmsGeofenceRequest> compositeList = new ArrayList<HnmsGeofenceRequest>();
            List<Integer> compositeTempIdList = null;
            List<Integer> flags = new ArrayList<Integer>();
            for (int i = 0; i < length; i++) {
                compositeList.clear();
                // Ids already pulled into an earlier group are skipped both as a group start and
                // as a candidate.
                if (flags.contains(ids[i])) {
                    continue;
                }
                compositeTempIdList = new ArrayList<Integer>();
                HnmsGeofenceRequest requestA = allHnmsGeofenceRequest.get(ids[i]);
                if (requestA == null) {
                    Log.e(
                        TAG,
                        "enter-->compositeMultipleGeofenceOfRequest-->requestA is null.ids[i]=" + ids[i]);
                    continue;
                }
                // Only later ids are tried, so each pair is tested once, from its earlier member.
                for (int j = i + 1; j < length; j++) {
                    if (flags.contains(ids[j])) {
                        continue;
                    }
                    HnmsGeofenceRequest requestB = allHnmsGeofenceRequest.get(ids[j]);
                    if (requestB == null) {
                        Log.e(
                            TAG,
                            "enter-->compositeMultipleGeofenceOfRequest-->requestB is null.ids[j]=" + ids[j]);
                        continue;
                    }
                    if (DynamicGeofenceUtil.canComposite(requestA, requestB)) {
                        int compositeSize = compositeList.size();
                        boolean isAllCompositeWithB = true;
                        for (int k = 0; k < compositeSize; k++) {
                            HnmsGeofenceRequest value = compositeList.get(k);
                            if (!DynamicGeofenceUtil.canComposite(value, requestB)) {
                                isAllCompositeWithB = false;
                                break;
                            }
                        }
                        if (isAllCompositeWithB) {
                            compositeList.add(requestB);
                            compositeTempIdList.add(Integer.valueOf(ids[j]));
                            requestB.setIdArray(ids);
                            flags.add(ids[j]);
                        }
                    }
                }
                // The starting request is appended last, so originalIdList reads [joined ids...,
                // starting id].
                if (compositeList.size() > 0) {
                    compositeList.add(requestA);
                    compositeTempIdList.add(Integer.valueOf(ids[i]));
                    HnmsGeofenceRequest temp = DynamicGeofenceUtil.merge(compositeList);
                    temp.setOriginalIdList(compositeTempIdList);
                    temp.setStarted(true);
                    temp.setIdArray(ids);
                    temp.setLevel(generateHnmsGeofenceId());
                    Log.d(TAG, "sethnmsfenceid3:" + temp.getLevel());
                    multipleGeofence.add(temp);
                } else {
                    multipleGeofence.add(requestA);
                }
                // Members keep the ids array even when merged, so the callbacks can later report
                // each client id of the batch.
                requestA.setIdArray(ids);
            }
        }
        Log.d(TAG, "exit-->compositeMultipleGeofenceOfRequest-->" + multipleGeofence.size());
        return multipleGeofence;
    }

    /**
     * Debug dump of both maps with key, level and count, plus status for registered entries; any
     * exception is logged and ignored so the dump cannot abort a handler.
     */
    private void printInfo(String str) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(str).append(":");
            int hLen = 0;
            int lLen = 0;
            sb.append("allHnmsGeofenceRequest: [");
            hLen = allHnmsGeofenceRequest.size();
            sb.append("hnmsSize: ").append(hLen).append("]").append("\n");
            Log.d(TAG, sb.toString());
            sb.delete(0, sb.length());
            HnmsGeofenceRequest temp = null;
            for (int i = 0; i < hLen; i++) {
                temp = allHnmsGeofenceRequest.valueAt(i);
                sb.append("*****").append(allHnmsGeofenceRequest.keyAt(i)).append("-->");
                if (temp == null) {
                    sb.append("hnmsRequest is null");
                    continue;
                }
                sb.append(temp.getLevel()).append(" ,")
                    .append(temp.getCount()).append("\n");
            }
            Log.d(TAG, sb.toString());

            StringBuilder sb2 = new StringBuilder();
            sb2.append("allLbsGeofenceRequest: [");
            sb2.append("-->");
            lLen = allLbsGeofenceRequest.size();
            sb2.append("lbsSize: ").append(lLen).append("]").append("\n");
            Log.d(TAG, sb2.toString());

            sb2.delete(0, sb2.length());
            HnmsGeofenceRequest temp2 = null;
            for (int i = 0; i < lLen; i++) {
                temp2 = allLbsGeofenceRequest.valueAt(i);
                sb2.append("*****").append(allLbsGeofenceRequest.keyAt(i)).append("-->");
                if (temp2 == null) {
                    sb2.append("lbsRequest is null");
                    continue;
                }
                sb2.append(temp2.getLevel()).append(" ,")
                    .append(temp2.getCount()).append(" ,")
                    .append(temp2.getTriggerType()).append("\n");
            }
            Log.d(TAG, sb2.toString());
        } catch (Exception e) {
            ReleaseLogUtil.logException(TAG, "printInfo err", e);
        }
    }

    /**
     * Logs the event timestamp in local time.
     */
    private void printTimes(long nowTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeFormat = format.format(new Date(nowTime));
        Log.d(TAG, "current time->" + timeFormat);
    }

    /**
     * Removes a client id, and its registered entry when that entry is plain or a merge covering
     * only this id; a merge still covering others is left in place. Throws if the client id is
     * unknown.
     */
    private void removeHfenceAndLfenceByHid(int hfenceId) {
        HnmsGeofenceRequest request = saveGetFromAllHnms(hfenceId);
        HnmsGeofenceRequest lbsFence = allLbsGeofenceRequest.get(request.getCount());
        if (lbsFence != null) {
            if (lbsFence.isStarted()) {
                List<Integer> originalIdList = lbsFence.getOriginalIdList();
                if (originalIdList.size() == 1) {
                    if (hfenceId == originalIdList.get(0)) {
                        allLbsGeofenceRequest.remove(request.getCount());
                    }
                }
            } else {
                allLbsGeofenceRequest.remove(request.getCount());
            }
        }
        allHnmsGeofenceRequest.remove(hfenceId);
    }

    /**
     * Lookup that throws instead of returning null, so handlers stop at their outer catch on an
     * unknown id rather than carrying on with a null.
     */
    private HnmsGeofenceRequest saveGetFromAllHnms(int requestId) {
        HnmsGeofenceRequest request = allHnmsGeofenceRequest.get(requestId);
        if (request == null) {
            throw new RuntimeException(requestId + " is not corresponding value in the allHnms.");
        }
        return request;
    }

    private HnmsGeofenceRequest saveGetFromAllLbs(int requestId) {
        HnmsGeofenceRequest request = allLbsGeofenceRequest.get(requestId);
        if (request == null) {
            throw new RuntimeException(requestId + " is not corresponding value in the allLbs.");
        }
        return request;
    }

    /**
     * Posts one client-level transition to the handler, where handleMonitorTransition builds the
     * intent and applies the enter, exit and dwell rules.
     */
    private void sendMonitorMessage(
        int fenceId, int transition, long timestamp, Location triggerLocation) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_GEOFENCEID, fenceId);
        bundle.putInt(KEY_TRANSITION, transition);
        bundle.putInt(KEY_TYPE, GEOFENCE_RESULT_TRANSITION);
        bundle.putLong(KEY_TIMESTAMP, timestamp);
        bundle.putParcelable(KEY_LOCATION, triggerLocation);
        Message msg = mHandler.obtainMessage(MSG_TRANSITION_RESULT);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Returns the registered entries ordered by how close location is to each fence boundary,
     * keyed by |distance to center - radius| as an int. Example: a center 100 away with radius 30
     * gives 70, a center 20 away with radius 50 gives 30, so the second sorts first. The
     * comparator writes each key into the request's requestId, which generateManageGeofenceRequest
     * reads after sorting.
     */
    private List<HnmsGeofenceRequest> sortLbsGeofences(final Point location) {
        final int size = allLbsGeofenceRequest.size();
        List<HnmsGeofenceRequest> lbsRequest = new ArrayList<>(size);
        if (size == 0) return lbsRequest;
        for (int i = 0; i < size; i++) {
            lbsRequest.add(allLbsGeofenceRequest.valueAt(i));
        }
        Collections.sort(lbsRequest, new Comparator<HnmsGeofenceRequest>() {
            private int sortKey(Point location, HnmsGeofenceRequest request) {
                int distance = (int) DynamicGeofenceUtil.distance(request.center, location);
                return (int) Math.abs(distance - request.radius);
            }

            @Override
            public int compare(HnmsGeofenceRequest o1, HnmsGeofenceRequest o2) {
                int key1 = sortKey(location, o1);
                o1.setRequestId(key1);
                int key2 = sortKey(location, o2);
                o2.setRequestId(key2);
                return key1 - key2;
            }
        });
        return lbsRequest;
    }

    /**
     * Builds the manage fence around location and marks the fences the new layout keeps
     * registered. The sorted list is cut to 31 so the 31st can supply a gap after the 30th;
     * walking from the far end, each entry is dropped until one lies more than 10 beyond its
     * predecessor, and the radius lands halfway across that gap. Example keys [5, 8, 12, 40, 45]:
     * 45 goes (gap 5), 40 goes (gap 28), radius 12 + 14 = 26, and 5, 8 and 12 are marked ACTIVE.
     */
    private HnmsGeofenceRequest generateManageGeofenceRequest(Point location) {
        Log.d(TAG, "generateManageGeofenceRequest");
        if (gManageFenceId != -1) {
            allLbsGeofenceRequest.remove(gManageFenceId);
        }

        List<HnmsGeofenceRequest> lbsRequest = sortLbsGeofences(location);
        int size = lbsRequest.size();
        if (size > MAX_FENCE_NUMBER + 1) {
            size = MAX_FENCE_NUMBER + 1;
        }
        lbsRequest = lbsRequest.subList(0, size);

        double minBottom = 0;
        // With no gap above 10, the loop removes every entry but the nearest and the radius stays
        // 0.
        for (int i = size - 1; i > 0; i--) {
            HnmsGeofenceRequest request1 = lbsRequest.get(i);
            HnmsGeofenceRequest request2 = lbsRequest.get(i - 1);
            int bottom = request1.getRequestId() - request2.getRequestId();
            lbsRequest.remove(i);
            // Integer division halves the gap, e.g. a gap of 15 adds 7.
            if (bottom > 10) {
                minBottom = request2.getRequestId() + bottom / 2;
                break;
            }
        }
        Log.d(TAG, "generateManageGeofenceRequest.radiusOfManageGeofence:" + minBottom);
        HnmsGeofenceRequest resultRequest = new HnmsGeofenceRequest(
                location, minBottom, 3, -1);
        resultRequest.setAlarmEnabled(true);
        // Only the fence type is set here; handleDynamicAdd compares it with each entry's status
        // and then resets it to NONE.
        for (HnmsGeofenceRequest request : lbsRequest) {
            request.setFenceType(STATUS_ACTIVE);
        }
        return resultRequest;
    }

    /**
     * Assigns ids on the caller's thread and returns them in request order; registration and the
     * add result reach the client later through the pending intent. The request objects themselves
     * are stored, so later changes made on the handler thread are made to the caller's objects.
     */
    public int[] addDynamicGeofence(List<HnmsGeofenceRequest> requestList) {
        int[] resultBatch;
        try {
            Log.d(TAG, "enter-->addDynamicGeofence-->" + requestList.size());
            resultBatch = new int[requestList.size()];
            final List<HnmsGeofenceRequest> records = new ArrayList<>(requestList.size());
            for (int i = 0; i < resultBatch.length; i++) {
                HnmsGeofenceRequest request = requestList.get(i);
                int recordId = request.getLevel();
                // A level of 0 means no id yet, so a new one is generated; any other level is kept
                // as the id. On a runtime exception the caller gets an empty array. The entries are
                // put into the map on the handler thread, ahead of the add message.
                if (request.getLevel() == 0) {
                    recordId = generateHnmsGeofenceId();
                }
                resultBatch[i] = recordId;
                request.setLevel(recordId);
                Log.d(TAG, "sethnmsfenceid5:" + recordId);
                records.add(request);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (HnmsGeofenceRequest record : records) {
                        allHnmsGeofenceRequest.put(record.getLevel(), record);
                    }
                }
            });
            // The ids array posted here becomes each request's batch tag in
            // compositeMultipleGeofenceOfRequest.
            Bundle bundle = new Bundle();
            bundle.putIntArray(KEY_IDS, resultBatch);
            Message msg = mHandler.obtainMessage(MSG_ASYNC_ADD);
            msg.setData(bundle);
            msg.sendToTarget();
            Log.d(TAG, "exit-->addDynamicGeofence" + requestList.size());
        } catch (RuntimeException e) {
            Log.e(TAG, "exception: addDynamicGeofence. " + e.getMessage());
            resultBatch = new int[0];
        }
        return resultBatch;
    }

    /**
     * Sends newIntent as fill-in for the pending intent with request code 0; a cancelled pending
     * intent is logged and the report is lost.
     */
    private void sendIntent(Intent newIntent) {
        try {
            if (hnmsPendingIntent != null) {
                hnmsPendingIntent.send(mContext, 0, newIntent);
            } else {
                Log.d(TAG, "hnmsPendingIntent is null");
            }
        } catch (PendingIntent.CanceledException e) {
            ReleaseLogUtil.logException(TAG, "pending cancel error:", e);
        }
    }

    /**
     * Requests GPS and network updates every 60 s for listener, each only when its provider is
     * enabled and the matching permission granted. With neither, or on any exception, the waiting
     * ids are reported as failed; otherwise a timeout stops the updates after 5000 ms. Called on
     * the handler thread, so the listener's callbacks arrive on that thread's looper.
     */
    private void startLocation(LocationListener listener) {
        try {
            Log.d(TAG, "startLocation");
            boolean hasProviders = false;
            boolean isGpsEnable = false;
            boolean isNetworkEnable = false;
            if (mContext != null
                    && isProviderEnabled(mContext, LocationManager.GPS_PROVIDER)
                    && checkPermission(permission.ACCESS_FINE_LOCATION)) {
                Log.d(TAG, "GpsEnabled");
                isGpsEnable = true;
                mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, 0, listener);
            }
            if (mContext != null
                    && isProviderEnabled(mContext, LocationManager.NETWORK_PROVIDER)
                    && checkPermission(permission.ACCESS_COARSE_LOCATION)) {
                Log.d(TAG, "NetworkEnabled");
                isNetworkEnable = true;
                mLocationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL, 0, listener);
            }
            hasProviders = isGpsEnable || isNetworkEnable;
            if (!hasProviders) {
                isLocationUpdatesListening = false;
                notifyAddGeofenceFail();
                return;
            }
            // Five seconds is the whole window for the first position; the runnable removes
            // updates for this listener whether or not one arrived.
            Runnable locationTimeoutRunnable = new LocationTimeoutRunnable(listener);
            mHandler.postDelayed(locationTimeoutRunnable, 5000L);
        } catch (Exception e) {
            isLocationUpdatesListening = false;
            ReleaseLogUtil.logException(TAG, "exception: startLocation ", e);
            notifyAddGeofenceFail();
        }
    }

    /**
     * Posts an empty message whose handler only writes a log line; the three methods below follow
     * the same pattern.
     */
    public void sendServiceConnectedMsg(HiGeoServiceConnection connection) {
        Bundle bundle = new Bundle();
        Message msg = mHandler.obtainMessage(MSG_SEND_CONNECTTED);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    private void handleSendConnectedMsg(Bundle extras) {
        try {
            Log.e(TAG, "handleSendConnectedMsg" + ".mHihonorHiGeoServiceConnection is null");
        } catch (RuntimeException e) {
            Log.e(TAG, "handleSendConnectedMsg " + e.getMessage());
        }
    }

    public void sendServiceDisconnectedMsg(HiGeoServiceConnection connection) {
        Bundle bundle = new Bundle();
        Message msg = mHandler.obtainMessage(MSG_SEND_DISCONNECTTED);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    private void handleSendDisconnectedMsg(Bundle extras) {
        try {
            Log.e(TAG, "handleSendDisconnectedMsg" + ".mHihonorHiGeoServiceConnection is null");
        } catch (RuntimeException e) {
            Log.e(TAG, "handleSendDisconnectedMsg " + e.getMessage());
        }
    }

    public void sendServiceRestartMsg(ServiceLinkExceptionCallback callback) {
        Bundle bundle = new Bundle();
        Message msg = mHandler.obtainMessage(MSG_SEND_SERVICE_RESTART);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    private void handleSendServiceRestartMsg(Bundle extras) {
        try {
            Log.e(TAG, "handleSendServiceRestartMsg" + ".mServiceLinkExceptionCallback is null");
        } catch (RuntimeException e) {
            Log.e(TAG, "handleSendServiceRestartMsg " + e.getMessage());
        }
    }

    public void sendServiceDiedMsg(ServiceLinkExceptionCallback callback) {
        Bundle bundle = new Bundle();
        Message msg = mHandler.obtainMessage(MSG_SEND_SERVICE_DIED);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    private void handleSendServiceDiedMsg(Bundle extras) {
        try {
            Log.e(TAG, "handleSendServiceDiedMsg" + ".mServiceLinkExceptionCallback is null");
        } catch (RuntimeException e) {
            Log.e(TAG, "handleSendServiceDiedMsg " + e.getMessage());
        }
    }

    /**
     * Entry for the service's add results, one GeofenceResult per registered id; handled on the
     * handler thread by handleFullResultAddCB.
     */
    public void genFullResultAddCBToHandler(ArrayList<GeofenceResult> resultList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(GEOFENCE_RESULT, resultList);
        Message msg = mHandler.obtainMessage(MSG_ADD_CB_TO_HANDLER);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Entry for the service's remove results, keyed by registered id; handled by
     * handleFullResultRemoveCB.
     */
    public void genFullResultRemoveCBToHandler(ArrayList<GeofenceResult> resultList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(GEOFENCE_RESULT, resultList);
        Message msg = mHandler.obtainMessage(MSG_REMOVE_CB_TO_HANDLER);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Entry for a transition the service reports for a registered id; absent extras become -1, and
     * the bundle is handled by handleMonitorDynamicGeofence.
     */
    public void monitorDynamicGeofenceToHandler(Intent intent) {
        int geofenceId = intent.getIntExtra(KEY_GEOFENCEID, -1);
        int transition = intent.getIntExtra(KEY_TRANSITION, -1);
        long timestamp = intent.getLongExtra(KEY_TIMESTAMP, -1);
        Location triggerLocation = (Location) intent.getParcelableExtra(KEY_LOCATION);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_GEOFENCEID, geofenceId);
        bundle.putInt(KEY_TRANSITION, transition);
        bundle.putLong(KEY_TIMESTAMP, timestamp);
        bundle.putParcelable(KEY_LOCATION, triggerLocation);
        Message msg = mHandler.obtainMessage(MSG_TRANSITION_TO_HANDLER);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Redoes the layout around location: builds the new manage fence, then compares each
     * registered entry's status with whether the layout keeps it. Newly kept entries are
     * registered, dropped active ones are suspended and removed from the service, the old manage
     * fence is removed and the new one registered. If the batch whose add triggered this gets no
     * result from the coming registrations, it is reported at once.
     */
    private void handleDynamicAdd(Location location) {
        try {
            Log.d(TAG, "handleDynamicAdd " + "enter");
            HnmsGeofenceRequest manageGeofenceRequest = generateManageGeofenceRequest(
                    new Point(location.getLatitude(), location.getLongitude()));

            List<Integer> removeIdList = new ArrayList<>();
            List<HnmsGeofenceRequest> addRequestList = new ArrayList<>();
            int[] requestIdBatch = null;
            int size = allLbsGeofenceRequest.size();
            Set<Integer> success4HnmsSet = new HashSet<Integer>();
            for (int i = 0; i < size; i++) {
                HnmsGeofenceRequest lbsRequest = allLbsGeofenceRequest.valueAt(i);
                String tmpStatus = lbsRequest.getTriggerType();
                String tmpFenceStatus = lbsRequest.getFenceType();
                lbsRequest.setFenceType(STATUS_NONE);
                boolean addNormalEnabled = false;
                // Already registered and still kept: nothing to do.
                if (STATUS_ACTIVE.equals(tmpStatus) && STATUS_ACTIVE.equals(tmpFenceStatus)) {
                    Log.d(TAG, "handleDynamicAdd " + "continue fence id:" + lbsRequest.getCount());
                    continue;
                } else if (!STATUS_ACTIVE.equals(tmpStatus) && !STATUS_ACTIVE.equals(tmpFenceStatus)) {
                    lbsRequest.setTriggerType(STATUS_SUSPEND);
                    int count = lbsRequest.getCount();
                    if (lbsRequest.isStarted()) {
                        for (Integer hid : lbsRequest.getOriginalIdList()) {
                            saveGetFromAllHnms(hid).setCount(count);
                        }
                    }
                    Log.d(TAG, "handleDynamicAdd " + "setCurrStatus(STATUS_SUSPEND):"
                                    + lbsRequest.getCount());
                } else if (!STATUS_ACTIVE.equals(tmpStatus) && STATUS_ACTIVE.equals(tmpFenceStatus)) {
                    addRequestList.add(lbsRequest);
                    addNormalEnabled = true;
                    Log.d(TAG, "handleDynamicAdd " + "addRequestList.add:" + lbsRequest.getCount());
                } else {
                    lbsRequest.setTriggerType(STATUS_SUSPEND);
                    int id = lbsRequest.getCount();
                    removeIdList.add(id);
                    Log.d(TAG, "handleDynamicAdd " + "removeIdList.add:" + lbsRequest.getCount());
                }
                // The first entry carrying a pending batch tag sets requestIdBatch; members of
                // entries about to be registered are collected only up to that point.
                if (requestIdBatch == null) {
                    if (lbsRequest.isStarted()) {
                        for (Integer hid : lbsRequest.getOriginalIdList()) {
                            HnmsGeofenceRequest tempRequest = saveGetFromAllHnms(hid);
                            if (addNormalEnabled) {
                                success4HnmsSet.add(hid);
                            }
                            if (tempRequest.getIdArray() != null) {
                                Log.d(TAG, "handleDynamicAdd" + "--> success set requestIdBatch");
                                requestIdBatch = tempRequest.getIdArray();
                                break;
                            } else {
                                continue;
                            }
                        }
                    } else {
                        HnmsGeofenceRequest tempRequest = saveGetFromAllHnms(lbsRequest.getLevel());
                        if (addNormalEnabled) {
                            success4HnmsSet.add(tempRequest.getLevel());
                        }
                        if (tempRequest.getIdArray() != null) {
                            Log.d(TAG, "handleDynamicAdd" + "--> success set requestIdBatch");
                            requestIdBatch = tempRequest.getIdArray();
                        }
                    }
                }
            }
            // gManageFenceId still names the old manage fence here; it changes only after the new
            // one gets its id below.
            if (gManageFenceId != -1) {
                removeIdList.add(gManageFenceId);
            }
            int removeSize = removeIdList.size();
            Log.d(TAG, "handleDynamicAdd " + "removeIdList.size:" + removeSize);
            // Removal goes in pages of 24 through removeGeofenceByPage.
            if (removeSize > 0) {
                int i = 0;
                int[] ids = new int[removeSize];
                for (i = 0; i < removeSize; i++) {
                    ids[i] = removeIdList.get(i);
                }
                removeGeofenceByPage(ids.length, ids);
            }

            if (requestIdBatch != null) {
                Set<Integer> tmpSet = new HashSet<Integer>();
                for (int t : requestIdBatch) {
                    tmpSet.add(t);
                }
                tmpSet.retainAll(success4HnmsSet);
                // Example: batch [1000005, 1000006] with 1000005 about to be registered leaves a
                // non-empty intersection, so the add callback will report the batch; with no
                // overlap the batch is reported now through MSG_ASYNC_ADD_LOGIC_CB.
                if (tmpSet.size() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putIntArray(KEY_IDS, requestIdBatch);
                    Message msg = mHandler.obtainMessage(MSG_ASYNC_ADD_LOGIC_CB);
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            }
            // Level and count share one new id, which also becomes gManageFenceId, so later
            // callbacks and monitor events can recognise the manage fence.
            manageGeofenceRequest.setLevel(generateHnmsGeofenceId());
            manageGeofenceRequest.setCount(manageGeofenceRequest.getLevel());
            gManageFenceId = manageGeofenceRequest.getLevel();
            addRequestList.add(manageGeofenceRequest);
            sendAddRequest2Service(addRequestList);
            printInfo("handleDynamicAdd END");
        } catch (RuntimeException e) {
            Log.e(TAG, "handleDynamicAdd " + e.getMessage());
        }
    }

    /**
     * Turns the service's add results into client results. Each registered entry becomes ACTIVE or
     * ERROR, and each covered client id has its mapping saved to the database and, if still tagged
     * with a batch, gets the service's result. Batch ids the service did not report, such as
     * suspended or paired ones, are reported as successes and queued for a local initial
     * transition. Results from a re-layout alone carry no tags and send nothing.
     */
    private void handleFullResultAddCB(Bundle bundle) {
        Log.d(TAG, "handleFullResultAddCB start");
        try {
            ArrayList<GeofenceResult> resultList =
                    bundle.getParcelableArrayList(GEOFENCE_RESULT);
            Intent newIntent = new Intent();
            newIntent.putExtra(KEY_TYPE, GEOFENCE_RESULT_ADD);
            List<Integer> requestIdBatch = new ArrayList<Integer>();
            ArrayList<GeofenceResult> resultList2 = new ArrayList<GeofenceResult>();
            Set<Integer> success4HnmsSet = new HashSet<Integer>();
            boolean isApplicationProcess = false;
            for (Iterator<GeofenceResult> iterator = resultList.iterator(); iterator
                    .hasNext();) {
                GeofenceResult geofenceResult = (GeofenceResult) iterator.next();
                int lbsFenceId = geofenceResult.getFenceId();
                int lbsResult = geofenceResult.getStatus();
                Log.d(TAG, "handleFullResultAddCB lbsFenceId: " + lbsFenceId
                        + " lbsResult: " + lbsResult);
                // The manage fence has no client request behind it, so its result is not reported.
                if (lbsFenceId == gManageFenceId) {
                    Log.d(TAG, "handleFullResultAddCB manage fence add callback." + " continue...");
                    continue;
                }
                // An unknown registered id throws and drops the whole callback.
                HnmsGeofenceRequest lbsRequest = saveGetFromAllLbs(lbsFenceId);
                if (lbsResult != GEOFENCE_RESULT_SUCCESS) {
                    lbsRequest.setTriggerType(STATUS_ERROR);
                } else {
                    lbsRequest.setTriggerType(STATUS_ACTIVE);
                }
                Log.d(TAG, "handleFullResultAddCB " + "lbsRequest.getComposite()=" + lbsRequest.isStarted());
                GeofenceDatabase geofenceDb = new GeofenceDatabase();
                if (lbsRequest.isStarted()) {
                    for (Iterator<Integer> iterator2 =
                            lbsRequest.getOriginalIdList().iterator(); iterator2.hasNext();) {
                        int hnmsFenceId = ((Integer) iterator2.next()).intValue();
                        geofenceDb.saveFenceMapping(hnmsFenceId, lbsFenceId);
                        if (!buildHnmsfenceResult(hnmsFenceId, lbsResult, requestIdBatch,
                                 resultList2, success4HnmsSet)) {
                            continue;
                        }
                        isApplicationProcess = true;
                    }
                } else {
                    geofenceDb.saveFenceMapping(lbsRequest.getLevel(), lbsFenceId);
                    if (buildHnmsfenceResult(lbsRequest.getLevel(), lbsResult,
                             requestIdBatch, resultList2, success4HnmsSet)) {
                        isApplicationProcess = true;
                    }
                }
            }
            // Example: a re-layout registering fences whose client ids were already reported
            // leaves isApplicationProcess false.
            if (!isApplicationProcess) {
                Log.d(TAG, "handleFullResultAddCB" + " dynamic adjustment, not need report to HNMS.");
                return;
            }
            // Example: batch [a, b, c] with service results for a and b reports c as success too
            // and queues c for its initial transition.
            if (requestIdBatch.size() > 0) {
                for (int l : requestIdBatch) {
                    if (!success4HnmsSet.contains(Integer.valueOf(l))) {
                        resultList2.add(new GeofenceResult(l, GEOFENCE_RESULT_SUCCESS));
                        unInitialSuspendFence.add(Integer.valueOf(l));
                    }
                }
            }
            newIntent.putExtra(KEY_RESULT, resultList2);
            sendIntent(newIntent);
            Log.d(TAG, "handleFullResultAddCB send hnmsIntent" + ", size=" + resultList2.size());
        } catch (RuntimeException e) {
            Log.e(TAG, "handleFullResultAddCB " + e.getMessage());
        }
    }

    /**
     * Turns the service's remove results into client results. Suspended entries removed by a
     * re-layout stay in memory, replaced entries are dropped silently, and for the rest the
     * covered client request and the registered entry are removed and reported. Batch ids that got
     * no service result, like members still suspended, are reported as successes and deleted
     * locally. An intent goes out only when at least one service result was reported.
     */
    private void handleFullResultRemoveCB(Bundle bundle) {
        try {
            ArrayList<GeofenceResult> resultList =
                    bundle.getParcelableArrayList(GEOFENCE_RESULT);
            printInfo("handleFullResultRemoveCB START");
            Intent newIntent = new Intent();
            newIntent.putExtra(KEY_TYPE, GEOFENCE_RESULT_REMOVE);
            ArrayList<GeofenceResult> hnmsResultList = new ArrayList<GeofenceResult>();
            List<Integer> success4HnmsFenceId = new ArrayList<Integer>();
            boolean isDisplay = false;
            int[] tmpInt = null;
            for (Iterator<GeofenceResult> iterator = resultList.iterator(); iterator
                    .hasNext();) {
                GeofenceResult lbsResult = (GeofenceResult) iterator.next();
                int lbsFenceId = lbsResult.getFenceId();
                int result = lbsResult.getStatus();
                Log.d(TAG, "genFullResultRemoveCB lbsFenceId: " + lbsFenceId
                        + " lbsResult: " + result);
                if (lbsFenceId == gManageFenceId) {
                    continue;
                }
                HnmsGeofenceRequest lbsRequest = allLbsGeofenceRequest.get(lbsFenceId);
                if (lbsRequest == null) {
                    Log.e(TAG, "genFullResultRemoveCB lbsRequest is null."
                            + " lbsFenceId: " + lbsFenceId);
                    continue;
                }
                // A SUSPEND entry here was removed from the service by handleDynamicAdd, so it
                // stays in memory for later layouts.
                if (STATUS_SUSPEND.equals(lbsRequest.getTriggerType())) {
                    continue;
                } else if (STATUS_APPROXIMATE_DELETE.equals(lbsRequest.getTriggerType())) {
                    allLbsGeofenceRequest.remove(lbsFenceId);
                    continue;
                }

                HnmsGeofenceRequest hnmsRequest = null;
                if (lbsRequest.isStarted()) {
                    List<Integer> originalIds = lbsRequest.getOriginalIdList();
                    // Only a merge covering a single client id is removed this way; a merge with
                    // more members is logged and skipped.
                    if (originalIds.size() == 1) {
                        Log.i(TAG, "genFullResultRemoveCB" + " remove hnms fence id:" + originalIds.get(0));
                        hnmsRequest = allHnmsGeofenceRequest.get(originalIds.get(0));
                        allHnmsGeofenceRequest.remove(originalIds.get(0));
                    } else {
                        printInfo("exception: genFullResultRemoveCB");
                        continue;
                    }
                } else {
                    Log.i(TAG, "genFullResultRemoveCB" + " lbsRequest.getHnmsFenceId()="
                                    + lbsRequest.getLevel());
                    hnmsRequest = allHnmsGeofenceRequest.get(lbsRequest.getLevel());
                    allHnmsGeofenceRequest.remove(lbsRequest.getLevel());
                }
                if (hnmsRequest == null) {
                    Log.e(TAG, "genFullResultRemoveCB hnmsRequest is null.");
                    continue;
                }
                // The batch tag set by handleAsyncRemove is taken from the first removed request
                // that carries one.
                if (tmpInt == null) {
                    if (hnmsRequest.getIdArray() != null) {
                        tmpInt = hnmsRequest.getIdArray();
                    }
                }
                hnmsResultList.add(new GeofenceResult(hnmsRequest.getLevel(), result));
                success4HnmsFenceId.add(Integer.valueOf(hnmsRequest.getLevel()));
                allLbsGeofenceRequest.remove(lbsFenceId);
                isDisplay = true;
            }

            // Example: removing [a, b] where b was suspended gives a service result only for a, so
            // b is reported as success here and removed from both maps.
            if (tmpInt != null) {
                if (tmpInt.length > 0) {
                    for (int k : tmpInt) {
                        if (!success4HnmsFenceId.contains(Integer.valueOf(k))) {
                            hnmsResultList.add(new GeofenceResult(k, GEOFENCE_RESULT_SUCCESS));
                            removeHfenceAndLfenceByHid(k);
                        }
                    }
                }
            }
            if (isDisplay) {
                Log.d(TAG, "handleFullResultRemoveCB" + " hnmsResultList size="
                                + hnmsResultList.size());
                newIntent.putExtra(KEY_RESULT, hnmsResultList);
                sendIntent(newIntent);
            }
            printInfo("genFullResultRemoveCB END");
        } catch (RuntimeException e) {
            Log.e(TAG, "handleFullResultRemoveCB " + e.getMessage());
        }
    }

    /**
     * Reports an add batch without waiting for the service. Ids still waiting for a position are
     * skipped; the others get -161 if their registered entry is in ERROR and success otherwise,
     * and lose their batch tag. Initial enter or exit is then computed at once when a GPS position
     * under 60 s old exists; otherwise the reported ids wait in unInitialSuspendFence for the next
     * monitor event.
     */
    private void handleAsyncAddLogicCB(Bundle bundle) {
        try {
            checkBundle(bundle);
            int[] ids = bundle.getIntArray(KEY_IDS);
            Intent newIntent = new Intent();
            newIntent.putExtra(KEY_TYPE, GEOFENCE_RESULT_ADD);
            List<Integer> outRadius = new ArrayList<>();
            ArrayList<GeofenceResult> resultList = new ArrayList<GeofenceResult>();
            HnmsGeofenceRequest hnmsRequest = null;
            HnmsGeofenceRequest lbsRequest = null;
            for (Integer id : ids) {
                Log.d(TAG, "handleAsyncAddLogicCB--> fence id:" + id);
                if (hnmsFenceIdSetAll.contains(id)) {
                    Log.d(TAG, "hnmsFenceIdSetAll.contains(id):" + id);
                    continue;
                }
                hnmsRequest = saveGetFromAllHnms(id);
                hnmsRequest.setIdArray(null);

                // A client id with no registered entry is still reported as success.
                lbsRequest = allLbsGeofenceRequest.get(hnmsRequest.getCount());
                if (lbsRequest != null) {
                    if (STATUS_ERROR.equals(lbsRequest.getTriggerType())) {
                        resultList.add(new GeofenceResult(
                            id, GEOFENCE_RESULT_ADD_FAIL_NO_LOCATION_UPDATES));
                    } else {
                        resultList.add(new GeofenceResult(
                            id, GEOFENCE_RESULT_SUCCESS));
                    }
                } else {
                    resultList.add(new GeofenceResult(id, GEOFENCE_RESULT_SUCCESS));
                }
                outRadius.add(id);
            }
            newIntent.putExtra(KEY_RESULT, resultList);
            Log.d(TAG, "handleAsyncAddLogicCB--> sendIntent resultList size:" + resultList.size());
            if (resultList.size() > 0) {
                sendIntent(newIntent);
            }
            if (lastPassiveGpsLocation == null) {
                Log.e(TAG, "handleAsyncAddLogicCB--> lastPassiveGpsLocation is null.");
                unInitialSuspendFence.addAll(outRadius);
                return;
            } else {
                // Example: a GPS position received 30 s ago counts as outdoors and the whole ids
                // array is evaluated now; one 90 s old defers the reported ids.
                long duration = new Date().getTime() - lastPassiveGpsTimestamp;
                if (duration > LOCATION_INTERVAL) {
                    Log.d(TAG, "handleAsyncAddLogicCB--> "
                                + "lastPassiveGpsTimestamp is too long or not initialized, so not outdoor.");
                    unInitialSuspendFence.addAll(outRadius);
                } else {
                    Log.d(TAG, "handleAsyncAddLogicCB--> "
                                + "lastPassiveGpsTimestamp is near, so outdoor.");
                    Bundle bundle2 = new Bundle();
                    bundle2.putIntArray(KEY_IDS, ids);
                    Message msg = mHandler.obtainMessage(MSG_LOGIC_TRANSITION);
                    msg.setData(bundle2);
                    msg.sendToTarget();
                }
            }
            Log.d(TAG, "handleAsyncAddLogicCB--> exit");
        } catch (RuntimeException e) {
            Log.e(TAG, "handleAsyncAddLogicCB " + e.getMessage());
        }
    }

    /**
     * Starts removal of client ids. Each id gets the batch tag for the remove callback, and an id
     * inside a merge with other members is just dropped from that merge's list. Registered entries
     * that are neither SUSPEND nor ERROR are removed from the service in pages; when there are
     * none, the batch is completed locally through MSG_ASYNC_DELETE_LOGIC_CB.
     */
    private void handleAsyncRemove(Bundle bundle) {
        try {
            checkBundle(bundle);
            printInfo("handleAsyncRemove START");
            int[] ids = bundle.getIntArray(KEY_IDS);
            int length = ids.length;
            List<Integer> requestIdList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                Log.d(TAG, "remove fenceID-->" + ids[i]);
                // An unknown client or registered id throws and abandons the whole removal.
                HnmsGeofenceRequest request = saveGetFromAllHnms(ids[i]);
                request.setIdArray(ids);
                HnmsGeofenceRequest lbsRequest = saveGetFromAllLbs(request.getCount());
                if (lbsRequest.isStarted()) {
                    List<Integer> originalList = lbsRequest.getOriginalIdList();
                    Log.d(TAG, "originalIdList size-->" + originalList.size());
                    // The merge stays registered for its other members, and this id gets no
                    // removal of its own.
                    if (originalList.size() > 1) {
                        originalList.remove(Integer.valueOf(ids[i]));
                        continue;
                    }
                }
                Log.d(TAG, "remove hnmsfence ID:" + ids[i] + ", remove lbsfence ID:"
                        + lbsRequest.getCount() + ", getCurrStatus:" + lbsRequest.getTriggerType());
                // SUSPEND and ERROR entries are not registered with the service, so there is
                // nothing to remove there.
                if (!(STATUS_SUSPEND.equals(lbsRequest.getTriggerType()) || STATUS_ERROR.equals(lbsRequest.getTriggerType()))) {
                    requestIdList.add(lbsRequest.getCount());
                }
            }

            int alreadyAddGeofenceSize = requestIdList.size();
            Log.d(TAG, "removeLbsIdList.size-->" + alreadyAddGeofenceSize);
            if (alreadyAddGeofenceSize == 0) {
                Bundle bundle2 = new Bundle();
                bundle2.putIntArray(KEY_IDS, ids);
                Message msg = mHandler.obtainMessage(MSG_ASYNC_DELETE_LOGIC_CB);
                msg.setData(bundle2);
                msg.sendToTarget();
            }else {
                int[] tmpInt = new int[alreadyAddGeofenceSize];
                for (int j = 0; j < alreadyAddGeofenceSize; j++) {
                    tmpInt[j] = requestIdList.get(j);
                }
                removeGeofenceByPage(alreadyAddGeofenceSize, tmpInt);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "handleAsyncRemove " + e.getMessage());
        }
    }

    /**
     * Completes a removal that needed no service call: each id in the batch is reported as
     * success, found or not, and each known client request is removed.
     */
    private void handleAsyncDeleteLogicCB(Bundle bundle) {
        try {
            checkBundle(bundle);
            int[] ids = bundle.getIntArray(KEY_IDS);
            Intent newIntent = new Intent();
            newIntent.putExtra(KEY_TYPE, GEOFENCE_RESULT_REMOVE);
            ArrayList<GeofenceResult> resultList = new ArrayList<GeofenceResult>();
            HnmsGeofenceRequest hnmsRequest = null;
            for (Integer i : ids) {
                resultList.add(new GeofenceResult(i, GEOFENCE_RESULT_SUCCESS));
                hnmsRequest = allHnmsGeofenceRequest.get(i);
                if (hnmsRequest == null) {
                    Log.e(TAG, "handleAsyncDeleteLogicCB" + "-->request is null. id=" + i);
                    continue;
                }
                hnmsRequest.setIdArray(null);
                allHnmsGeofenceRequest.remove(i);
                int fenceId = hnmsRequest.getCount();
                HnmsGeofenceRequest lbsRequest = allLbsGeofenceRequest.get(fenceId);
                if (lbsRequest == null) {
                    Log.e(TAG, "handleAsyncDeleteLogicCB request is null. lbsId=" + fenceId);
                } else {
                    // A plain suspended entry or any entry in ERROR is dropped; a suspended merge
                    // stays for its remaining members.
                    if (!lbsRequest.isStarted() && STATUS_SUSPEND.equals(lbsRequest.getTriggerType())) {
                        allLbsGeofenceRequest.remove(fenceId);
                    }
                    if (STATUS_ERROR.equals(lbsRequest.getTriggerType())) {
                        allLbsGeofenceRequest.remove(fenceId);
                    }
                }
            }
            newIntent.putExtra(KEY_RESULT, resultList);
            Log.d(TAG, "handleAsyncDeleteLogicCB" + " resultList size:" + resultList.size());
            sendIntent(newIntent);
            Log.d(TAG, "handleAsyncDeleteLogicCB" + " exit");
        } catch (RuntimeException e) {
            Log.e(TAG, "handleAsyncDeleteLogicCB " + e.getMessage());
        }
    }

    /**
     * Runs the add pipeline for one batch in order: group compatible requests within the batch,
     * pair groups with existing registered fences, apply the pairings, then register the rest.
     * isAllApproximate is taken before addApproximateGeofence runs.
     */
    private void handleAsyncAdd(Bundle bundle) {
        try {
            checkBundle(bundle);
            printInfo("handleAsyncAdd START");
            int[] ids = bundle.getIntArray(KEY_IDS);
            List<HnmsGeofenceRequest> multipleGeofence = compositeMultipleGeofenceOfRequest(ids);
            Map<Integer, HnmsGeofenceRequest> approximateMap = new HashMap<>();
            List<HnmsGeofenceRequest> lbsNewRequestList = compositeHnmsfenceAndLbsfence(multipleGeofence, approximateMap);
            boolean isAllApproximate = lbsNewRequestList.size() <= 0;
            addApproximateGeofence(approximateMap, lbsNewRequestList);
            addNormalGeofence(lbsNewRequestList, isAllApproximate);
            printInfo("handleAsyncAdd END");
        } catch (RuntimeException e) {
            Log.e(TAG, "RuntimeException: handleAsyncAdd: " + e.getMessage());
        }
    }

    /**
     * Reports each id still waiting for a position as -161, marks its registered entry ERROR so
     * later lookups report the same code, and empties the waiting set so each id is reported once.
     * An unknown id throws before the set is emptied.
     */
    private ArrayList<GeofenceResult> getAddFailGeofenceRequests() {
        Log.d(TAG, "getAddFailGeofenceRequests." + hnmsFenceIdSetAll.size());
        ArrayList<GeofenceResult> geofenceResults = new ArrayList<GeofenceResult>();
        if (hnmsFenceIdSetAll != null) {
            if (hnmsFenceIdSetAll.size() != 0) {
                for (Iterator<Integer> iterator = hnmsFenceIdSetAll.iterator(); iterator.hasNext();) {
                    int hnmsGeofenceId = ((Integer) iterator.next()).intValue();
                    geofenceResults.add(new GeofenceResult(hnmsGeofenceId, GEOFENCE_RESULT_ADD_FAIL_NO_LOCATION_UPDATES));
                    HnmsGeofenceRequest hnmsRequest = saveGetFromAllHnms(hnmsGeofenceId);
                    HnmsGeofenceRequest lbsRequest = saveGetFromAllLbs(hnmsRequest.getCount());
                    lbsRequest.setTriggerType(STATUS_ERROR);
                }
                hnmsFenceIdSetAll.clear();
                Log.d(TAG, "getAddFailGeofenceRequests." + "geofenceResults.size:" + geofenceResults.size()
                                + "," + hnmsFenceIdSetAll.size());
            }
        }
        return geofenceResults;
    }

    /**
     * Sends an add-type intent with the failures even when the list is empty.
     */
    private void notifyAddGeofenceFail() {
        Log.d(TAG, "notifyAddGeofenceFail begin");
        Intent intent = new Intent();
        intent.putExtra(KEY_TYPE, GEOFENCE_RESULT_ADD);
        ArrayList<GeofenceResult> results = getAddFailGeofenceRequests();
        intent.putExtra(KEY_RESULT, results);
        sendIntent(intent);
        Log.d(TAG, "notifyAddGeofenceFail end");
    }

    /**
     * A database error is logged and treated like an empty table, returning 0.
     */
    private static int readMaxHnmsGeofenceIdFromDb() {
        int maxHnmsGeofenceId = 0;
        GeofenceDatabase geofenceDB = new GeofenceDatabase();
        try {
            maxHnmsGeofenceId = geofenceDB.queryMaxHnmsGeofenceId();
        } catch (Exception e) {
            ReleaseLogUtil.logException(TAG, "queryMaxHnmsGeofenceId error:", e);
        }
        Log.d(TAG, "readMaxHnmsGeofenceIdFromDb, maxHnmsGeofenceId=" + maxHnmsGeofenceId);
        return maxHnmsGeofenceId;
    }

    /**
     * 0 from the database starts ids at 1000000, so the first generated id is 1000001; a stored
     * maximum of 1000042 becomes 1000043 and the next generated id is 1000044.
     */
    private static int initHnmsGeofenceId() {
        int readGeofenceId = readMaxHnmsGeofenceIdFromDb();
        if (readGeofenceId == 0) {
            readGeofenceId = HNMS_GEOFENCE_ID_INIT_VALUE;
        } else {
            readGeofenceId += 1;
        }
        hnmsGeofenceId = readGeofenceId;
        return readGeofenceId;
    }

    /**
     * Increments before returning; once the counter exceeds 2000000 it restarts at 1000000, so a
     * counter of 2000000 yields 2000001 and the following call yields 1000001.
     */
    private synchronized int generateHnmsGeofenceId() {
        if (hnmsGeofenceId > HNMS_GEOFENCE_ID_INIT_VALUE + HNMS_GEOFENCE_ID_INIT_VALUE) {
            hnmsGeofenceId = HNMS_GEOFENCE_ID_INIT_VALUE;
        }
        hnmsGeofenceId++;
        Log.d(TAG, "generateHnmsGeofenceId:" + hnmsGeofenceId);
        return hnmsGeofenceId;
    }

    /**
     * Posted by startLocation to end the active request after five seconds.
     */
    class LocationTimeoutRunnable implements Runnable {

        LocationListener listener;

        public LocationTimeoutRunnable(LocationListener listener) {
            super();
            this.listener = listener;
        }

        /**
         * Updates are removed in any case; a flag still set means no position came within the
         * window, so the waiting ids are reported as failed. The finally block clears the flag
         * even when removal throws.
         */
        @Override
        public void run() {
            try {
                Log.d(TAG, "mLocationManager.removeUpdates");
                mLocationManager.removeUpdates(listener);
                if (isLocationUpdatesListening) {
                    Log.d(TAG, "LocationUpdate is still Listening when stop locationupdates.");
                    notifyAddGeofenceFail();
                }
            } catch (Exception e) {
                ReleaseLogUtil.logException(TAG, "StopLocationUpdates error.", e);
            } finally {
                isLocationUpdatesListening = false;
            }
        }
    }

    /**
     * Checks the permission for this process's own pid and uid.
     */
    public boolean checkPermission(String permission) {
        boolean result = mContext.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        Log.d(TAG, "checkPermission:" + result);
        return result;
    }

    /**
     * Replaces both maps and the dwell map, forgets the manage fence and reseeds the id counter
     * from the database.
     */
    public void reset() {
        Log.d(TAG, "reset begin");
        allHnmsGeofenceRequest = new SparseArray<>();
        allLbsGeofenceRequest = new SparseArray<>();
        geofenceIdAndDwellRunners = new SparseArray<>();
        gManageFenceId = -1;
        initHnmsGeofenceId();
        Log.d(TAG, "reset end");
    }

    /**
     * Computes each client fence's initial state from lastLocation: inside when the distance as an
     * int is at most the radius as an int (1, enter), outside otherwise (2, exit). Example: radius
     * 100.9 and distance 100.5 compare as 100 and 100, so enter. The request's dwell time stores
     * the last state; only a change is acted on, and an expired fence records it without
     * reporting.
     */
    private void handleLogicInitialTransition(Bundle bundle) {
        try {
            int[] ids = bundle.getIntArray(KEY_IDS);
            for (int id : ids) {
                Log.d(TAG, "handleLogicInitialTransition: hnmsFenceId=" + id);
                HnmsGeofenceRequest hnmsRequest = allHnmsGeofenceRequest.get(id);
                if (hnmsRequest == null) {
                    Log.e(TAG, "handleLogicInitialTransition-->hnmsRequest is null. id=" + id);
                    continue;
                }
                // Uses lastLocation; a null there throws, is caught below and ends the whole
                // batch.
                Point location = new Point(lastLocation.getLatitude(), lastLocation.getLongitude());
                int distance = (int) DynamicGeofenceUtil.distance(location, hnmsRequest.center);
                int transition = 1;
                if (distance > (int) hnmsRequest.radius) {
                    transition = 2;
                }
                Log.d(TAG, "handleLogicInitialTransition: hnmsFenceId=" + id + ", transition=" + transition);
                if (hnmsRequest.getDwellTime() != transition) {
                    hnmsRequest.setDwellTime(transition);
                    if (checkFenceExpired(hnmsRequest)) {
                        continue;
                    } else {
                        Intent newIntent = new Intent();
                        newIntent.putExtra(KEY_TYPE, GEOFENCE_RESULT_TRANSITION);
                        newIntent.putExtra(KEY_GEOFENCEID, id);
                        newIntent.putExtra(KEY_LOCATION, lastLocation);
                        newIntent.putExtra(KEY_TRANSITION, transition);
                        newIntent.putExtra(KEY_TIMESTAMP, lastTimestamp);
                        if (transition == 1) {
                            handleGeofenceEntered(hnmsRequest, newIntent);
                        } else if (transition == 2) {
                            handleGeofenceExited(hnmsRequest, newIntent);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "handleLogicInitialTransition " + e.getMessage());
        }
    }

    /**
     * Handles a transition from the service. The event's position and time become the last known
     * and last GPS position, then queued initial transitions are posted so they are evaluated
     * against it. Leaving the manage fence starts a new layout at that position; other
     * manage-fence transitions are ignored. For a normal fence the registered id is mapped back to
     * its client ids, and each one whose stored state differs and has not expired gets the
     * transition posted.
     */
    private void handleMonitorDynamicGeofence(Bundle bundle) {
        int geofenceId = bundle.getInt(KEY_GEOFENCEID, -1);
        int transition = bundle.getInt(KEY_TRANSITION, -1);
        long timestamp = bundle.getLong(KEY_TIMESTAMP);
        Location triggerLocation = (Location) bundle.getParcelable(KEY_LOCATION);
        printTimes(timestamp);
        synchronized (mLock) {
            lastLocation = triggerLocation;
            lastTimestamp = timestamp;
            lastPassiveGpsLocation = triggerLocation;
            lastPassiveGpsTimestamp = timestamp;
        }
        initialSuspendFence();
        HnmsGeofenceRequest request = null;
        if (geofenceId == gManageFenceId) {
            Log.d(TAG, "monitor manage fence: lbsFenceId=" + geofenceId + ", transition=" + transition);
            // Only exit (2) matters for the manage fence; entering it needs no new layout.
            if (transition != 2) {
                return;
            }
            Message msg = mHandler.obtainMessage(MSG_DYNAMIC_ADD);
            msg.obj = triggerLocation;
            msg.sendToTarget();
        } else {
            Log.d(TAG, "monitor normal fence: lbsFenceId=" + geofenceId + ", transition=" + transition);
            HnmsGeofenceRequest request2 = allLbsGeofenceRequest.get(geofenceId);
            if (request2 == null) {
                Log.e(TAG, "monitor normal fence: lbsRequest=null, lbsFenceId=" + geofenceId);
                return;
            }
            if (request2.isStarted()) {
                for (Iterator<Integer> iterator = request2.getOriginalIdList().iterator();
                        iterator.hasNext();) {
                    int originalId = ((Integer) iterator.next()).intValue();
                    request = allHnmsGeofenceRequest.get(originalId);
                    if (request == null) {
                        Log.e(TAG, "monitor normal fence: hnmsRequest=null, originalId=" + originalId);
                    } else if (request.getDwellTime() != transition) {
                        request.setDwellTime(transition);
                        if (checkFenceExpired(request)) {
                            continue;
                        } else {
                            sendMonitorMessage(originalId, transition, timestamp, triggerLocation);
                        }
                    }
                }
            } else {
                int hnmsId = request2.getLevel();
                request = allHnmsGeofenceRequest.get(hnmsId);
                if (request == null) {
                    Log.e(TAG, "monitor normal fence: hnmsRequest=null, hnmsId=" + hnmsId);
                    return;
                } else if (request.getDwellTime() != transition) {
                    request.setDwellTime(transition);
                    if (checkFenceExpired(request)) {
                        return;
                    } else {
                        sendMonitorMessage(hnmsId, transition, timestamp, triggerLocation);
                    }
                }
            }
        }
    }

    /**
     * Posts the queued ids for local evaluation and empties the queue; with no known position the
     * queue is kept for a later event.
     */
    private void initialSuspendFence() {
        int fenceSize = unInitialSuspendFence.size();
        Log.d(TAG, "initialSuspendFence suspendSize=" + fenceSize);
        if (fenceSize > 0) {
            int[] ids = new int[fenceSize];
            for (int i = 0; i < fenceSize; i++) {
                ids[i] = unInitialSuspendFence.get(i);
            }
            if (lastLocation == null) {
                Log.e(TAG, "initialSuspendFence lastLocation is null.");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putIntArray(KEY_IDS, ids);
            Message msg = mHandler.obtainMessage(MSG_LOGIC_TRANSITION);
            msg.setData(bundle);
            msg.sendToTarget();
            unInitialSuspendFence.clear();
        }
    }

    /**
     * Builds the transition intent for a client id and applies the enter (1) or exit (2) rules;
     * any other value, including -1 from an absent extra, sends nothing. An unknown id throws and
     * is logged.
     */
    private void handleMonitorTransition(Bundle bundle) {
        try {
            long nowTime = new Date().getTime();
            int geofenceId = bundle.getInt(KEY_GEOFENCEID, -1);
            int transition = bundle.getInt(KEY_TRANSITION, -1);
            Log.d(TAG, "handleMonitorTransition: hnmsFenceId=" + geofenceId + ", transition=" + transition);

            Intent newIntent = new Intent();
            newIntent.putExtra(KEY_TYPE, GEOFENCE_RESULT_TRANSITION);
            newIntent.putExtra(KEY_GEOFENCEID, geofenceId);
            newIntent.putExtra(KEY_LOCATION,
                                (Location) bundle.getParcelable(KEY_LOCATION));
            newIntent.putExtra(KEY_TRANSITION, transition);
            newIntent.putExtra(KEY_TIMESTAMP, bundle.getLong(KEY_TIMESTAMP));

            HnmsGeofenceRequest request = saveGetFromAllHnms(geofenceId);
            if (transition == 1) {
                handleGeofenceEntered(request, newIntent);
            } else if (transition == 2) {
                handleGeofenceExited(request, newIntent);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "handleMonitorTransition " + e.getMessage());
        }
    }

    /**
     * Both masks are bit sets of transitions (1 enter, 2 exit, 4 dwell): a report needs val in the
     * monitored mask from getSampleCount and in initialTriggers. Example: monitored 3 and initial
     * 1 give 1, so enter is reported at start and exit is not.
     */
    private boolean isTriggerInitial(int val, HnmsGeofenceRequest geofenceRequest) {
        int originalMonitorTransitions = geofenceRequest.getSampleCount();
        int initialTriggers = geofenceRequest.initialTriggers;
        int triggers = originalMonitorTransitions & initialTriggers;
        Log.d(TAG, "mOriginalMonitorTransitions:" + originalMonitorTransitions + ", initialTriggers:" + initialTriggers);
        if (triggers != 0 && (triggers & val) != 0) {
            return true;
        } else {
            Log.d(TAG, "no need to trigger.");
            return false;
        }
    }

    /**
     * Example: monitored mask 5 (enter and dwell) reports val 1 or 4 but not 2.
     */
    private boolean isReportMonitorTransition(int val, HnmsGeofenceRequest geofenceRequest) {
        int originalMonitorTransitions = geofenceRequest.getSampleCount();
        if (originalMonitorTransitions != 0 && (originalMonitorTransitions & val) != 0) {
            return true;
        }
        Log.d(TAG, "no need to report.");
        return false;
    }

    /**
     * Schedules the dwell report loiteringDelayMs after entering, reusing the enter intent, and
     * records the runnable under the client id so an exit can cancel it.
     */
    private void startDwellPostDelayed(HnmsGeofenceRequest geofenceRequest, Intent intent) {
        Log.d(TAG, "startDwellPostDelayed begin..." + "mLoiteringDelayMs="
                        + geofenceRequest.loiteringDelayMs);
        Runnable dwellRunnable = new DwellRunnable(geofenceRequest, intent);
        mHandler.postDelayed(dwellRunnable, geofenceRequest.loiteringDelayMs);
        geofenceIdAndDwellRunners.put(geofenceRequest.getLevel(), dwellRunnable);
    }

    /**
     * Sends the enter intent again with transition 4 unless the fence has expired; location and
     * timestamp stay those of the entry.
     */
    class DwellRunnable implements Runnable {

        HnmsGeofenceRequest request;

        Intent intent;

        public DwellRunnable(HnmsGeofenceRequest request, Intent intent) {
            super();
            this.request = request;
            this.intent = intent;
        }

        @Override
        public void run() {
            long nowTime = new Date().getTime();
            long expireTime = request.getExpireTime();
            int geofenceId = request.getLevel();
            Log.d(TAG, "2=nowTime=" + nowTime + ", expireTime=" + expireTime + ", geofenceId=" + geofenceId);

            geofenceIdAndDwellRunners.remove(geofenceId);
            // Example: expire 10000 and a run at 9000 sends; a run at 10001 only logs. Expire -1
            // always sends.
            if (expireTime == -1 || nowTime <= expireTime) {
                intent.putExtra(KEY_TRANSITION, 4);
                sendIntent(intent);
            } else {
                Log.d(TAG, "geofence already expire. geofenceId=" + geofenceId);
            }
        }
    }

    /**
     * Does nothing when no dwell is pending for the id.
     */
    private void stopDwellPostDelayed(int geofenceId) {
        Runnable dwellRunnable = geofenceIdAndDwellRunners.get(geofenceId);
        if (dwellRunnable != null) {
            mHandler.removeCallbacks(dwellRunnable);
            geofenceIdAndDwellRunners.remove(geofenceId);
            Log.d(TAG, "successful stop dwellPostDelayed. hnmsFenceId=" + geofenceId);
        }
    }

    /**
     * The first transition after an add is the initial one: exit is sent only if it is in both
     * masks, and the flag is cleared so later exits use the monitored mask alone and cancel any
     * pending dwell.
     */
    private void handleGeofenceExited(HnmsGeofenceRequest geofenceRequest, Intent intent) {
        Log.d(TAG, "handleGeofenceExited geofenceRequest.mIsInitial=" + geofenceRequest.isInitial);
        if (geofenceRequest.isInitial) {
            if (isTriggerInitial(2, geofenceRequest)) {
                sendIntent(intent);
            }
            geofenceRequest.isInitial = false;
        } else {
            if (isReportMonitorTransition(2, geofenceRequest)) {
                sendIntent(intent);
            }
            stopDwellPostDelayed(geofenceRequest.getLevel());
        }
    }

    /**
     * On the initial enter, enter and dwell are each gated by both masks; later enters use the
     * monitored mask only. The same intent object feeds the enter report and the dwell runnable.
     */
    private void handleGeofenceEntered(HnmsGeofenceRequest geofenceRequest, Intent intent) {
        if (geofenceRequest.isInitial) {
            if (isTriggerInitial(1, geofenceRequest)) {
                sendIntent(intent);
            }
            if (isTriggerInitial(4, geofenceRequest)) {
                startDwellPostDelayed(geofenceRequest, intent);
            }
            geofenceRequest.isInitial = false;
        } else {
            if (isReportMonitorTransition(1, geofenceRequest)) {
                sendIntent(intent);
            }
            if (isReportMonitorTransition(4, geofenceRequest)) {
                startDwellPostDelayed(geofenceRequest, intent);
            }
        }
    }

    public void setHihonorHiGeoService(HiGeoService hihonorHiGeoService) {
    }

    /**
     * Starts one named background thread and a handler on its looper; every handle* method runs
     * there one message at a time, so handlers never run concurrently with each other.
     */
    private void createThreadHander() {
        mHandlerThread = new HandlerThread("dynamic_geofence_handler_thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes 0, 1 and 2 are matched through the GEOFENCE_RESULT_* constants, whose
                // values equal MSG_ASYNC_ADD, MSG_ASYNC_DELETE_LOGIC_CB and MSG_DYNAMIC_ADD;
                // Runnables posted to this handler, such as the map update in addDynamicGeofence,
                // run without reaching this switch.
                switch (msg.what) {
                    case GEOFENCE_RESULT_ADD:
                        handleAsyncAdd(msg.getData());
                        break;
                    case GEOFENCE_RESULT_REMOVE:
                        handleAsyncDeleteLogicCB(msg.getData());
                        break;
                    case GEOFENCE_RESULT_TRANSITION:
                        handleDynamicAdd((Location) msg.obj);
                        break;
                    case MSG_ASYNC_REMOVE:
                        handleAsyncRemove(msg.getData());
                        break;
                    case MSG_ADD_CB_TO_HANDLER:
                        handleFullResultAddCB(msg.getData());
                        break;
                    case MSG_TRANSITION_RESULT:
                        handleMonitorTransition(msg.getData());
                        break;
                    case MSG_REMOVE_CB_TO_HANDLER:
                        handleFullResultRemoveCB(msg.getData());
                        break;
                    case MSG_LOGIC_TRANSITION:
                        handleLogicInitialTransition(msg.getData());
                        break;
                    case MSG_TRANSITION_TO_HANDLER:
                        handleMonitorDynamicGeofence(msg.getData());
                        break;
                    case MSG_ASYNC_ADD_LOGIC_CB:
                        handleAsyncAddLogicCB(msg.getData());
                        break;
                    case MSG_SEND_CONNECTTED:
                        handleSendConnectedMsg(msg.getData());
                        break;
                    case MSG_SEND_DISCONNECTTED:
                        handleSendDisconnectedMsg(msg.getData());
                        break;
                    case MSG_SEND_SERVICE_RESTART:
                        handleSendServiceRestartMsg(msg.getData());
                        break;
                    case MSG_SEND_SERVICE_DIED:
                        handleSendServiceDiedMsg(msg.getData());
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void setHnmsPendingIntent(PendingIntent hnmsPendingIntent) {
        this.hnmsPendingIntent = hnmsPendingIntent;
    }

    /**
     * Sets the flag before startLocation so any failure there can clear it, and so a second call
     * while waiting does nothing.
     */
    private void triggerInitiativeLocation() {
        Log.d(TAG, "triggerInitialLocation isLocationUpdatesListening:" + isLocationUpdatesListening);
        if (!isLocationUpdatesListening) {
            isLocationUpdatesListening = true;
            startLocation(dynamicListener);
        }
    }

    /**
     * Runs on the caller's thread. Ids absent from memory are looked up in the database, and a
     * stored non-zero registered id is removed from the service directly. If any id was absent,
     * nothing is queued for the handler, so the known ids of the same call are not removed by it;
     * otherwise MSG_ASYNC_REMOVE carries the whole array.
     */
    public void removeDynamicGeofence(int[] ids) {
        Log.d(TAG, "removeDynamicGeofence: " + ids.length);
        boolean ableDelete = true;
        Set<Integer> lbsFenceIdSet = new HashSet<>();
        GeofenceDatabase geofenceDb = new GeofenceDatabase();
        for (int id : ids) {
            HnmsGeofenceRequest hnmsRequest = null;
            Log.d(TAG, "id: " + id);
            hnmsRequest = allHnmsGeofenceRequest.get(id);
            if (hnmsRequest == null) {
                Log.e(TAG, "removeDynamicGeofence" + " invalid fenceID : " + id);
                hnmsRequest = geofenceDb.queryByHnmsId(id);
                if (hnmsRequest != null) {
                    int lbsId = hnmsRequest.getCount();
                    Log.e(TAG, "removeDynamicGeofence" + " invalid fenceID.find in db."
                            + "lbsId:" + lbsId);
                    if (lbsId != 0) {
                        lbsFenceIdSet.add(lbsId);
                    }
                } else {
                    Log.e(TAG, "removeDynamicGeofence" + " invalid fenceID.cannot find in db."
                                    + "hnmsId:" + id);
                }
                ableDelete = false;
            }
        }
        if (lbsFenceIdSet.size() > 0) {
            int[] tmpInt = new int[lbsFenceIdSet.size()];
            int i = 0;
            for (Iterator<Integer> iterator = lbsFenceIdSet.iterator(); iterator
                    .hasNext();) {
                int lbsId = ((Integer) iterator.next()).intValue();
                tmpInt[i++] = lbsId;
                Log.e(TAG, "removeDynamicGeofence"
                        + " invalid fenceID.sh will delete by lbsId:" + lbsId);
            }
            removeGeofenceByPage(tmpInt.length, tmpInt);
        }
        if (ableDelete == false) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putIntArray(KEY_IDS, ids);
        Message msg = mHandler.obtainMessage(MSG_ASYNC_REMOVE);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Splits ids into full pages of 24 and a remainder. Example: 50 ids give two full pages and a
     * remainder of 2, copied from index 48.
     */
    public void removeGeofenceByPage(int length, int[] ids) {
        int removeCommandCount = length / MAX_FENCE_COUNT_TO_REMOVE_ONCE;
        int redundantCount = length % MAX_FENCE_COUNT_TO_REMOVE_ONCE;
        int[] temp;
        Log.e(TAG, "removeDynamicGeofence removeCommandCount=" + removeCommandCount
                        + ",redundantCount=" + redundantCount);
        if (removeCommandCount > 0) {
            temp = new int[MAX_FENCE_COUNT_TO_REMOVE_ONCE];
            System.arraycopy(ids, 0, temp, 0, temp.length);
            // gService is never set, so the removal request always fails here
            throw new NullPointerException();
        }
        if (redundantCount > 0) {
            temp = new int[redundantCount];
            System.arraycopy(ids, removeCommandCount * MAX_FENCE_COUNT_TO_REMOVE_ONCE,
                    temp, 0, temp.length);
            Log.e(TAG, "removeDynamicGeofence" + " removeIdsTmp.length=" + temp.length);
            // gService is never set, so the removal request always fails here
            throw new NullPointerException();
        }
    }

    /**
     * Registers the passive listener at most once while the flag stays set, with a 1000 ms minimum
     * interval and no distance filter, and only when the passive provider is enabled and fine
     * location is granted. Like any requestLocationUpdates call without a Looper argument, it must
     * run on a thread that has a Looper, which then receives the callbacks.
     */
    public void startPassiveLocationListener() {
        Log.d(TAG, "startPassiveLocationListener."
                + "isPassiveLocationUpdatesListening=" + isPassiveLocationUpdatesListening);
        if (isPassiveLocationUpdatesListening) return;

        if (mLocationManager == null) {
            Log.d(TAG, "startPassiveLocationListener.mLocationManager is null");
            return;
        }

        if (mContext != null
                && isProviderEnabled(mContext, LocationManager.PASSIVE_PROVIDER)
                && checkPermission(permission.ACCESS_FINE_LOCATION)) {
            mLocationManager.requestLocationUpdates(
                LocationManager.PASSIVE_PROVIDER, 1000, 0, passiveListener);
            isPassiveLocationUpdatesListening = true;
            Log.d(TAG, "startPassiveLocationListener.success.");
        }
        Log.d(TAG, "startPassiveLocationListener.end.");
    }

    /**
     * Returns false for a null context or one without a LocationManager service; the first usable
     * context's manager is cached statically and used for every later check.
     */
    public boolean isProviderEnabled(Context context, String providerName) {
        Log.d(TAG, "isProviderEnabled,providerName:" + providerName);
        if (context != null) {
            if (locationManager == null) {
                Object obj = context.getSystemService(Context.LOCATION_SERVICE);
                if (obj == null || !(obj instanceof LocationManager)) {
                    return false;
                } else {
                    locationManager = (LocationManager) obj;
                }
            }
            boolean result = locationManager.isProviderEnabled(providerName);
            Log.d(TAG, "isProviderEnabled:" + result);
            return result;
        }
        return false;
    }
}
