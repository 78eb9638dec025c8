/*
 * Keeps one client connection to the BraneTix service and uses it to add and remove resource
 * policies for the notes package. Callers start with connectBraneTix or initBraneTixConnection,
 * and the service later calls onServiceConnected, which sets connected and runs the task that was
 * waiting. applyForResourceUse adds the 65535 policy with a duration picked by usage type and
 * marks that type alive, and unapplyForResourceUse clears the type before deciding whether to
 * remove the policy. The collection pair adds and removes policy 1 on its own and never reads or
 * writes the alive flags.
 */
package com.hihonor.notes.cloudsync.other;

import branetix.client.BraneTixClient;
import branetix.client.ServiceConnectionListener;

import android.content.Context;
import android.os.RemoteException;

import logging2.NotePadLog;

/**
 * Process-wide holder for the BraneTix connection. It tracks one alive flag per usage type (1 to
 * 7), and the shared 65535 policy is released only when all of those flags are clear. None of the
 * methods except getInstance are synchronized.
 */
public class BraneTixHelper implements ServiceConnectionListener {
    private static final String TAG = "n";
    /**
     * Created lazily by getInstance; the connect and apply paths pass this static field as the
     * listener, not this, so the object getInstance created receives the callbacks.
     */
    private static BraneTixHelper instance = null;

    /**
     * Requested once by the first connect or apply call; the null checks before each request keep
     * later calls from asking for a second client.
     */
    private BraneTixClient braneTix;
    /**
     * Written only by the service callbacks; every apply and unapply path returns without calling
     * the service while this is false.
     */
    private boolean connected;
    /**
     * Holds only the latest task passed while disconnected; a second connect call before the
     * callback replaces the first task, which then never runs.
     */
    private Runnable pendingTask;
    /**
     * One flag per usage type, written through setAliveByType and read together by isAnyAlive.
     */
    private boolean cloudAlive = false;
    private boolean otherAlive = false;
    private boolean cloneAlive = false;
    private boolean handWriteAlive = false;
    private boolean sketchAlive = false;
    private boolean magicLinkAlive = false;
    private boolean summaryAlive = false;

    private BraneTixHelper() {
    }

    /**
     * Synchronized so two threads calling at once cannot each create a helper.
     */
    public static synchronized BraneTixHelper getInstance() {
        if (instance == null) {
            instance = new BraneTixHelper();
        }
        return instance;
    }

    /**
     * Connect branetix service.
     *
     * @param context Context
     * @param task    Runnable task
     */
    public void connectBraneTix(Context context, Runnable task) {
        // A null context returns before the task is stored, so that task never runs.
        if (context == null) {
            return;
        }
        boolean runNow;
        // Reading connected and storing the task under the same lock as onServiceConnected means
        // the callback either sees the stored task or has already set connected, so a task cannot
        // fall between the two.
        synchronized (this) {
            runNow = connected;
            if (!runNow) {
                this.pendingTask = task;
            }
        }
        // Already connected: the task runs at once on the caller's thread instead of waiting for a
        // callback.
        if (runNow) {
            if (task != null) {
                task.run();
            }
            return;
        }
        // A client was already requested, so the stored task waits for the next onServiceConnected
        // rather than a second request being made.
        if (braneTix != null) {
            return;
        }
        try {
            // On SecurityException braneTix stays null, so the next connect or apply call tries
            // again.
            braneTix = BraneTixClient.getInstance(context, instance);
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "initBraneTixConnection SecurityException");
        }
    }

    /**
     * apply for resource use.
     *
     * @param context context
     * @param flag    usage type
     */
    public void applyForResourceUse(Context context, int flag) {
        // The client is requested here if missing, but connected is still false until the callback
        // arrives, so the check below returns and no policy is added on this call.
        if (braneTix == null) {
            try {
                braneTix = BraneTixClient.getInstance(context, instance);
            } catch (SecurityException e) {
                NotePadLog.error(TAG, "initBraneTixConnection SecurityException");
            }
        }

        if (context == null || !connected) {
            return;
        }
        // Types outside 1 to 7 get an empty reason but still add the policy below.
        String reason = getResourceReason(flag);
        try {
            NotePadLog.info(TAG, "applyForResourceUse : " + flag);
            long lastingTime;
            // Duration by type: 3 gives 300000, 7 gives 1680000, and every other type, including 1
            // and 2, gives 1800000.
            if (flag == 3) {
                lastingTime = 300000L;
            } else if (flag == 7) {
                lastingTime = 1680000L;
            } else {
                lastingTime = 1800000L;
            }
            braneTix.addPolicy(context.getPackageName(), 65535,
                    lastingTime, reason);
            // Runs only after addPolicy returns, so a failed call leaves the type not alive; a
            // type outside 1 to 7 adds the policy without marking any flag.
            setAliveByType(flag, true);
        } catch (RemoteException e) {
            NotePadLog.error(TAG, "calling branetix applyForResourceUse api err");
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "applyForResourceUse SecurityException");
        }
    }

    /**
     * apply for resource use.
     *
     * @param context context
     */
    public void applyForResourceUseForCollection(Context context) {
        if (braneTix == null) {
            try {
                braneTix = BraneTixClient.getInstance(context, instance);
            } catch (SecurityException e) {
                NotePadLog.error(TAG, "initBraneTixConnection SecurityException");
            }
        }

        if (context == null || !connected) {
            return;
        }
        try {
            NotePadLog.info(TAG, "applyForResourceUse for collection");
            // Policy 1 with a fixed duration and reason; it shares no state with the alive flags,
            // so releasing 65535 neither waits for nor removes it.
            braneTix.addPolicy(context.getPackageName(), 1,
                    15000L, "offline collection");
        } catch (RemoteException e) {
            NotePadLog.error(TAG, "calling branetix applyForResourceUse api err");
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "applyForResourceUse SecurityException");
        }
    }

    /**
     * unapply for resource use.
     *
     * @param context context
     * @param flag    usage type
     */
    public void unapplyForResourceUse(Context context, int flag) {
        // Cleared before the connection checks, so the flag drops even when the service is
        // disconnected and nothing is removed.
        setAliveByType(flag, false);
        if (!connected || braneTix == null || context == null) {
            return;
        }
        // Example: apply(1), apply(3), then unapply(1) leaves magicLinkAlive true, so this logs
        // and returns; a later unapply(3) finds none alive and removes 65535.
        if (isAnyAlive()) {
            NotePadLog.info(TAG, "release delay, cloud:" + cloudAlive
                    + " , other: " + otherAlive
                    + " , magic link: " + magicLinkAlive
                    + " ,hand write: " + handWriteAlive
                    + " , clone: " + cloneAlive
                    + " , sketch: " + sketchAlive
                    + " ,summary: " + summaryAlive);
            return;
        }
        try {
            NotePadLog.info(TAG, "unapplyForResourceUse ");
            braneTix.removePolicy(context.getPackageName(), 65535);
        } catch (RemoteException e) {
            NotePadLog.error(TAG, "calling branetix unapplyForResourceUse api err");
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "unapplyForResourceUse SecurityException");
        }
    }

    /**
     * unapply for resource use.
     *
     * @param context context
     */
    public void unapplyForResourceUseForCollection(Context context) {
        // No alive check here: policy 1 is removed whenever connected.
        if (!connected || braneTix == null || context == null) {
            return;
        }
        try {
            NotePadLog.info(TAG, "unapplyForResourceUse for collection");
            braneTix.removePolicy(context.getPackageName(), 1);
        } catch (RemoteException e) {
            NotePadLog.error(TAG, "calling branetix unapplyForResourceUse api for collection err");
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "unapplyForResourceUse for collection SecurityException");
        }
    }

    /**
     * init branetix connection.
     *
     * @param context context
     */
    public void initBraneTixConnection(Context context) {
        // Passes a null task, which replaces any task still stored while not connected.
        connectBraneTix(context, null);
    }

    @Override
    public void onServiceConnected() {
        NotePadLog.info(TAG, "branetix service connected");
        Runnable task;
        synchronized (this) {
            // Set before the task runs so that applyForResourceUse calls made by the task pass the
            // connected check.
            connected = true;
            task = pendingTask;
            pendingTask = null;
        }
        // The pending task runs on the connection callback and is cleared before it runs, so it
        // runs only once.
        if (task != null) {
            // Runs outside the lock so a task that calls connectBraneTix does not wait on this
            // lock.
            task.run();
        }
    }

    @Override
    public void onServiceDisconnected() {
        NotePadLog.info(TAG, "branetix service disconnected");
        // braneTix is kept, so after this a connect call stores its task and returns early, and
        // the task runs on the next onServiceConnected.
        connected = false;
    }

    /**
     * Each type 1 to 7 maps to one reason string; the case order differs from setAliveByType but
     * the type numbers match.
     */
    private String getResourceReason(int type) {
        String reason = "";
        switch (type) {
            case 1:
                reason = "for sync data from cloud";
                break;
            case 2:
                reason = "for other sync";
                break;
            case 5:
                reason = "for clone";
                break;
            case 3:
                reason = "for magic link";
                break;
            case 6:
                reason = "for sketch atcivity";
                break;
            case 4:
                reason = "for hand write recognize";
                break;
            case 7:
                reason = "for background summary";
                break;
            default:
                break;
        }
        return reason;
    }

    /**
     * Clears all alive flags and unapplies resource use.
     *
     * @param context context
     */
    public void unapplyForResourceUseDestroy(Context context) {
        // Flags are cleared first so the unapply sees none alive; type 0 matches no flag, so the
        // call only removes 65535 when connected.
        resetAllAlive();
        unapplyForResourceUse(context, 0);
    }

    /**
     * True while any of the seven usage types still holds the 65535 policy.
     */
    private boolean isAnyAlive() {
        return cloudAlive
                || otherAlive
                || magicLinkAlive
                || handWriteAlive
                || cloneAlive
                || sketchAlive
                || summaryAlive;
    }

    private void resetAllAlive() {
        cloudAlive = false;
        otherAlive = false;
        magicLinkAlive = false;
        handWriteAlive = false;
        cloneAlive = false;
        sketchAlive = false;
        summaryAlive = false;
    }

    private void setAliveByType(int type, boolean isAlive) {
        NotePadLog.info(TAG, "set alive by type: " + type + " , " + isAlive);
        // Types outside 1 to 7 fall to default and change no flag.
        switch (type) {
            case 1:
                cloudAlive = isAlive;
                break;
            case 2:
                otherAlive = isAlive;
                break;
            case 3:
                magicLinkAlive = isAlive;
                break;
            case 4:
                handWriteAlive = isAlive;
                break;
            case 5:
                cloneAlive = isAlive;
                break;
            case 6:
                sketchAlive = isAlive;
                break;
            case 7:
                summaryAlive = isAlive;
                break;
            default:
                break;
        }
    }
}
