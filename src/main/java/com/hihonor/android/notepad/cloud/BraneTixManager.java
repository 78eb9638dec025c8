package com.hihonor.android.notepad.cloud;

import android.content.Context;
import android.os.RemoteException;

import com.example.android.notepad.log.AppLogger;
import com.hihonor.android.powerkit.HonorPowerKit;
import com.hihonor.android.powerkit.PowerKitConnection;

/**
 * 管理PowerKit相关接口
 */
public class BraneTixManager implements PowerKitConnection {
    /**
     * BraneTixManager is a process-wide singleton that is also its own BraneTix connection
     * callback, so the connected flag tracks the one service connection.
     */
    private static final String TAG = BraneTixManager.class.getSimpleName();
    private static BraneTixManager sBraneTixManager;
    private HonorPowerKit mHonorBraneTix;
    private boolean mIsBraneTixConnected;

    /*
        申请资源使用的时长：30min
     */
    private static final int POWER_KIT_SAVE_TIME_OUT = 30 * 60 * 1000;

    /**
     * Private, so getInstance() is the only way in. This guarantees sBraneTixManager equals this
     * instance when passed as the callback.
     */
    private BraneTixManager() {
    }

    /***
     * 单例
     * @return 返回自身
     */
    public synchronized static BraneTixManager getInstance() {
        if (sBraneTixManager == null) {
            sBraneTixManager = new BraneTixManager();
        }
        return sBraneTixManager;
    }
    /***
     * 调用applyForResourceUse接口
     * @param context 传入context
     */
    public void applyForResourceUse(Context context) {
        if (mHonorBraneTix == null) {
            // The first call only starts the connection. The request is then dropped below until
            // onServiceConnected() sets the flag, so callers should connect early via
            // initBraneTixConnection().
            mHonorBraneTix = HonorPowerKit.getInstance(context, sBraneTixManager);
        }
        if (context == null || !mIsBraneTixConnected) {
            return;
        }
        try {
            AppLogger.i(TAG, "applyForResourceUse ");
            // 65535 must stay equal to the value given to unapplyForResourceUse, or the release
            // will not match this request.
            mHonorBraneTix.applyForResourceUse(context.getPackageName(), 65535,
                POWER_KIT_SAVE_TIME_OUT, "sync data from cloud");
        } catch (RemoteException e) {
            AppLogger.e(TAG, "calling branetix applyForResourceUse api err");
        } catch (SecurityException e) {
            AppLogger.e(TAG, "applyForResourceUse SecurityException");
        }
    }
    /***
     * 建立PowerKit服务连接
     * @param context 传入context
     */
    public void initBraneTixConnection(Context context) {
        if (context == null) {
            return;
        }
        // Already bound; asking again would start a second connection.
        if (mIsBraneTixConnected) {
            return;
        }
        if (mHonorBraneTix == null) {
            try {
                // A SecurityException leaves mHonorBraneTix null, so the next call retries.
                mHonorBraneTix = HonorPowerKit.getInstance(context, sBraneTixManager);
            } catch (SecurityException e) {
                AppLogger.e(TAG, "initBraneTixConnection SecurityException");
            }
        }

    }

    @Override
    public void onServiceConnected() {
        AppLogger.i(TAG, "branetix service connected");
        mIsBraneTixConnected = true;
    }

    @Override
    public void onServiceDisconnected() {
        AppLogger.i(TAG, "branetix service disconnected");
        mIsBraneTixConnected = false;
    }

    /***
     * 调用unapplyForResourceUse接口
     * @param context 传入context
     */
    public void unapplyForResourceUse(Context context) {
        // Nothing to release without a live connection. A request made before a disconnect is not
        // released here.
        if (!mIsBraneTixConnected) {
            return;
        }
        if (mHonorBraneTix != null && context != null) {
            try {
                AppLogger.i(TAG, "unapplyForResourceUse ");
                mHonorBraneTix.unapplyForResourceUse(context.getPackageName(), 65535);
            } catch (RemoteException e) {
                AppLogger.e(TAG, "calling branetix unapplyForResourceUse api err");
            } catch (SecurityException e) {
                AppLogger.e(TAG, "unapplyForResourceUse SecurityException");
            }
        }
    }
}
