/*
 * Base class that vision capabilities extend; each subclass supplies an API id, an engine type and
 * a VisionConfiguration. prepare() binds an engine in one of two ways, chosen by the
 * configuration's process mode: mode 1 gets an IAIPluginVisionEngine binder from the plugin
 * service, and any other mode loads the engine class through a remote class loader and drives it
 * by reflection through mReflect. Once prepared, getResult hands a Bundle to that engine, either
 * returning at once or blocking on the VisionParam's lock and condition until a callback calls
 * signal() or the time limit passes. release() shuts down whichever engine the current mode
 * selects and clears the prepared flag. The class also checks inputs and resizes bitmaps to the
 * engine's ability limits, keeping the scale factors it used; that scaling depends on mAbility,
 * which is filled only during prepare().
 */
package com.hihonor.aipluginengine.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;
import com.hihonor.aipluginengine.pdk.pluginservice.PluginInquiryBody;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.vision.internal.VisionManagerPlugin;
import com.hihonor.aipluginengine.vision.visionkit.common.EngineInfo;
import com.hihonor.aipluginengine.vision.visionkit.common.Frame;
import com.hihonor.aipluginengine.vision.visionkit.common.VisionConfiguration;
import com.hihonor.aipluginengine.vision.visionkit.common.VisionParam;
import com.hihonor.aipluginengine.vision.visionkit.utils.BitmapUtils;
import com.hihonor.aipluginengine.vision.visionkit.utils.Reflect;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * 模板,这里定义一个视觉的模板类,后续所有视觉能力,都继承本类
 *
 */
public abstract class VisionDetectBase {
    private static final String TAG = "VisionDetectBase";

    // gson
    protected static Gson mGson = new Gson();

    // 设置缩放系数
    protected static final float INIT_SCALE = 1.0f;

    // 引擎能力限制 图像像素限制
    protected static final int PIXEL_LIMIT = 20000000;

    // 运行时间限制
    protected static final int MAX_DETECT_TIME = 5000;
    // 固定最小值 64*64
    private static final int MIN_WIDTH = 64;
    /**
     * Minimum bitmap size of 64 by 64; only checkFrameLP applies it.
     */
    private static final int MIN_HEIGHT = 64;

    // Reflect类,in模式下通过反射的形式来调用引擎方法
    protected Reflect mReflect = null;

    // out模式引擎
    protected IAIPluginVisionEngine mEngine = null;

    // 是否已经初始化完成IAIPluginVisionEngine，防止重复初始化
    protected boolean mIsPrepared = false;

    // 引擎能力参数
    protected Bundle mAbility = null;

    // 引擎信息,在getEngineInfo中设置
    protected EngineInfo mEngineInfo = null;

    // 设置当前缩放系数
    private float mScaleX = INIT_SCALE;
    /**
     * Scale factors from the most recent getTargetBitmap call; each call first resets them to 1.0
     * and then overwrites them only when it resizes.
     */
    private float mScaleY = INIT_SCALE;
    /**
     * -1 means nothing is prepared; setPrepareState keeps this in step with mIsPrepared so that
     * prepare() can tell whether the ready engine matches the current mode.
     */
    protected int mPreparedProcessMode = -1;

    /**
     * 引擎的APIID
     *
     * @return 每个能力需要实现返回自己的APIID
     */
    protected abstract int getAPIID();

    /**
     * 获取引擎类型
     *
     * @return 引擎类型
     */
    protected abstract int getEngineType();

    /**
     * 每个能力重写这个方法时,给定VisionConfiguration的值
     *
     * @return visionConfiguration
     * @see VisionConfiguration
     */
    protected abstract VisionConfiguration getConfiguration();

    /**
     * 每个能获取自己的最大能力限制
     *
     * @return 图像像素限制
     */
    protected int getPixelLimit() {
        // Default limit of 20,000,000 pixels; subclasses can override it to report their own
        // limit.
        return PIXEL_LIMIT;
    }

    /**
     * 获取当前的availability状态
     *
     * @return 插件安装状态;<br>
     * 出现异常，返回 -1;
     */
    public int getAvailability() {
        RunLog.d(TAG, "get plugin availability");
        // Without the plugin service this returns 521, the same code the two prepare paths use for
        // that case.
        IPluginService pluginService = getPluginService();
        if (pluginService == null) {
            RunLog.e(TAG, "getAvailability, pluginService is null");
            return 521;
        }
        try {
            // The query is a single-element list holding this capability's API id; a failed remote
            // call returns -1 instead of an install state.
            return pluginService.checkPluginInstalled(getPluginRequest());
        } catch (RemoteException e) {
            RunLog.e(TAG, "checkpluginInstalledRemoteException:" + e.getLocalizedMessage());
            return -1;
        }
    }

    /**
     * 获取当前的引擎信息
     *
     * @return EngineInfo;
     * @see EngineInfo
     */
    public EngineInfo getEngineInfo() {
        RunLog.d(TAG, "get plugin engine info");
        int engineVersion = 0;
        // A full prepare and release cycle runs on every call, so calling this also clears the
        // prepared state that a running capability relies on.
        int ret = prepare();
        if (ret == 0) {
            if (mAbility != null) {
                // Bundle.getInt returns 0 when the key is missing, so an engine that does not
                // report a version gets version 0.
                engineVersion = mAbility.getInt("engine_version");
                mEngineInfo = new EngineInfo();
                mEngineInfo.setVersion(engineVersion);
            } else {
                RunLog.e(TAG, "get engine info error, Ability is null");
            }
        }
        release();
        // If prepare fails or no ability bundle was read, mEngineInfo is not replaced, so the
        // result is null or the info from an earlier successful call.
        return mEngineInfo;
    }

    /**
     * 获取gson
     *
     * @return gson
     */
    public Gson getGson() {
        return mGson;
    }

    /* 阻塞模式获取结果,out模式 */
    protected int getSyncOutModeResult(Bundle bundle, IAIPluginVisionCallback visionCallback,
                                       VisionParam visionParam) {
        RunLog.i(TAG, "getSyncModeResult: out mode detect");
        if (mEngine == null) {
            RunLog.e(TAG, "getSyncModeResult: Engine is null");
            try {
                visionCallback.onError(-1);
            } catch (RemoteException e) {
                RunLog.e(TAG, "getSyncModeResult: mEngine is null, RemoteException error: " + e.getLocalizedMessage());
            }
            return -1;
        }
        // The lock is taken before process() is called. A callback that signals through signal()
        // with this same lock therefore has to wait until await() releases it, so the signal
        // cannot arrive before the wait starts.
        visionParam.getLock().lock();
        try {
            mEngine.process(bundle, visionCallback);
            // await returns true when signalled within getMaxTime(), which gives 0; a timeout
            // gives 102. Both results depend on the callback calling signal() with the same lock
            // and condition.
            if (visionParam.getCondition().await(visionParam.getMaxTime(),
                    visionParam.getTimeUnit())) {
                return 0;
            }
            RunLog.e(TAG, "getSyncModeResult: time out for running");
            return 102;
        } catch (InterruptedException | RemoteException exception) {
            // An interrupt or a failed binder call is reported through onError(101), and 101 is
            // returned even if that report fails too.
            RunLog.e(TAG, "getSyncModeResult: thread interrupted");
            try {
                visionCallback.onError(101);
                return 101;
            } catch (RemoteException e) {
                RunLog.e(TAG, "getSyncModeResult: RemoteException error: " + exception.getLocalizedMessage());
                return 101;
            }
        } finally {
            // The lock is released on every path, including the early returns inside the try
            // block.
            visionParam.getLock().unlock();
        }
    }


    /* 阻塞模式获取结果,in模式 */
    protected int getSyncInModeResult(Bundle bundle, IAIPluginVisionCallback visionCallback,
                                      VisionParam visionParam) {
        RunLog.i(TAG, "getSyncInModeResult: in mode detect");
        // With no reflective engine the callback gets onError(-1) and the method returns -1
        // without waiting.
        if (mReflect == null) {
            RunLog.e(TAG, "getSyncInModeResult: Reflect is null");
            try {
                visionCallback.onError(-1);
            } catch (RemoteException e) {
                RunLog.e(TAG, "getSyncInModeResult: RemoteException error 2, e = "
                        + e.getLocalizedMessage());
            }
            return -1;
        }

        visionParam.getLock().lock();
        try {
            // The engine's process(Bundle, Object) is looked up by name and invoked with the
            // callback. The condition is awaited under the same locking rule as the out-mode path.
            mReflect.call("process", Bundle.class, Object.class).invoke(bundle, visionCallback);
            if (visionParam.getCondition().await(visionParam.getMaxTime(),
                    visionParam.getTimeUnit())) {
                return 0;
            } else {
                RunLog.e(TAG, "getSyncInModeResult: time out for running");
                return 102;
            }
        } catch (InterruptedException | ReflectiveOperationException
                | IllegalArgumentException exception) {
            // Reflection failures and interrupts both end here: the callback gets 101 and 101 is
            // returned.
            RunLog.e(TAG, "getSyncInModeResult: thread interrupted");
            try {
                visionCallback.onError(101);
                return 101;
            } catch (RemoteException e) {
                RunLog.e(TAG, "getSyncInModeResult: RemoteException error 2, e = "
                        + exception.getLocalizedMessage());
                return 101;
            }
        } finally {
            visionParam.getLock().unlock();
        }
    }


    /* 非阻塞模式获取结果,out模式 */
    protected int getAsynOutModecResult(Bundle bundle, IAIPluginVisionCallback visionCallback) {
        try {
            if (mEngine == null) {
                RunLog.e(TAG, "IAIPluginVisionEngine is null");
                try {
                    visionCallback.onError(-1);
                } catch (RemoteException e) {
                    RunLog.e(TAG, "RemoteException error 1, e = " + e.getLocalizedMessage());
                }
                return -1;
            }
            // This only hands the request over; a return of 0 means it was submitted, and results
            // arrive later through the callback.
            mEngine.process(bundle, visionCallback);
        } catch (RemoteException e) {
            RunLog.e(TAG, "run error");
            try {
                visionCallback.onError(-1);
            } catch (RemoteException ex) {
                RunLog.e(TAG, "RemoteException error 2, e = " + ex.getLocalizedMessage());
            }
            // A failed remote call reports -1 to the callback but returns 101 to the caller.
            return 101;
        }
        return 0;
    }


    /* 非阻塞模式获取结果,in模式 */
    protected int getAsynInModecResult(Bundle bundle, IAIPluginVisionCallback visionCallback) {
        RunLog.i(TAG, "getAsyncResult: in mode detect");
        try {
            if (mReflect == null) {
                RunLog.e(TAG, "getAsyncResult: Reflect is null");
                try {
                    visionCallback.onError(-1);
                } catch (RemoteException e) {
                    RunLog.e(TAG, "getAsyncResult: RemoteException error 1, e = "
                            + e.getLocalizedMessage());
                }
                // With no reflective engine the return code is 700, unlike the -1 that the
                // out-mode path returns for a missing engine.
                return 700;
            }
            // Non-blocking: the reflective process call returns straight away and the result comes
            // back through visionCallback.
            mReflect.call("process", Bundle.class, Object.class).invoke(bundle, visionCallback);
        } catch (ReflectiveOperationException | IllegalArgumentException exception) {
            RunLog.e(TAG, "mix-built process error");
            try {
                visionCallback.onError(-1);
            } catch (RemoteException e) {
                RunLog.e(TAG, "getAsyncResult: RemoteException error 2, ex = "
                        + e.getLocalizedMessage());
            }
            return 101;
        }
        return 0;
    }


    /* out mode,通过PluginService来获取引擎 */
    private int prepareoutMode() {
        try {
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                RunLog.e(TAG, "prepareOutMode, pluginService is null");
                return 521;
            }
            // The engine binder is looked up by API id; a null binder gives 601 and a failed
            // interface conversion gives 500.
            IBinder engineBinder = pluginService.getSplitBinder(getAPIID());
            if (engineBinder == null) {
                RunLog.e(TAG, "get engine iBinder is null");
                return 601;
            }
            mEngine = IAIPluginVisionEngine.Stub.asInterface(engineBinder);
            if (mEngine == null) {
                RunLog.e(TAG, "get engine asInterface is null");
                return 500;
            }
        } catch (RemoteException e) {
            RunLog.e(TAG, "init and prepare error:" + e.getLocalizedMessage());
            return -1;
        }

        try {

            // The configuration is pushed before getAbility is read and before prepare runs, so
            // the ability bundle and the preparation both reflect it. The engine's own prepare
            // result becomes this method's result.
            mEngine.setConfiguration(getConfiguration().getParam());
            mAbility = mEngine.getAbility();
            return mEngine.prepare();
        } catch (RemoteException e) {
            RunLog.e(TAG, "prepare error:" + e.getLocalizedMessage());
            return -1;
        }
    }

    private int prepareInMode() {
        RunLog.d(TAG, "in mode prepareNewInMode");
        // Builds mReflect and then runs init, setConfiguration, getAbility and prepare on the
        // engine in that order.
        int ret = prepareInModeFirst();
        // 准备步骤失败，直接返回
        if (mReflect == null) {
            RunLog.e(TAG, "prepareNewInMode: Reflect is null");
            return ret;
        }
        RunLog.d(TAG, "do in mode init");
        try {
            // The engine's init takes the health service binder and the remote context; if either
            // is missing, 200 is returned before init is attempted.
            Context context = getRemoteContext(getAPIID());
            // 步骤1 init调用
            IBinder healthService = getHealthService();
            if (context == null || healthService == null) {
                RunLog.e(TAG, "remote context or health service is null");
                return 200;
            }
            // A non-zero init result is returned as it is, and the remaining steps are skipped.
            ret = (int) mReflect.call("init", IBinder.class, Context.class).invoke(healthService, context);
            if (ret != 0) {
                return ret;
            }
        } catch (ReflectiveOperationException | IllegalArgumentException exception) {
            RunLog.e(TAG, "mix-built init error: " + exception.getLocalizedMessage());
            return -1;
        }

        try {
            // 步骤2 配置传参，没有返回值
            mReflect.call("setConfiguration", Bundle.class).invoke(getConfiguration().getParam());

            // 步骤3 获取engine能力
            Object obj = mReflect.call("getAbility").invoke();
            // The ability bundle read here is what getTargetBitmap and getEngineInfo later use.
            mAbility = (Bundle) obj;

            // 步骤4 执行prepare
            obj = mReflect.call("prepare").invoke();
            // The reflective prepare result becomes the overall result; only 0 lets prepare() mark
            // the instance as prepared.
            ret = (int) obj;
        } catch (ReflectiveOperationException | IllegalArgumentException exception) {
            RunLog.e(TAG, "Failed to prepare in MODE_IN mode, error: " + exception.getLocalizedMessage());
            // Any reflection failure in steps 2 to 4 gives -1, even if mAbility was already set.
            ret = -1;
        }
        return ret;
    }

    /**
     * Creates the reflective bridge: it gets the plugin service, then the remote class loader,
     * then the engine class name for the API id, and finally a Reflect instance on that class.
     */
    private int prepareInModeFirst() {
        int apiid = getAPIID();
        try {
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                RunLog.e(TAG, "pluginService is null");
                return 521;
            }
            RunLog.d(TAG, "getRemoteClassLoader");
            // 步骤1 获取类加载器
            ClassLoader classLoader = getRemoteClassLoader(apiid);
            if (classLoader == null) {
                RunLog.e(TAG, "get engine model is null");
                return 601;
            }

            // 步骤2 获取引擎对应的类名
            String split = pluginService.getSplitBinderName(apiid);

            // 步骤3 创建引擎桥
            RunLog.d(TAG, "getRemoteInstance");
            mReflect = Reflect.Builder.on(split, classLoader).create();
        } catch (RemoteException exception) {
            RunLog.e(TAG, "RemoteException mix-built create error: " + exception.getLocalizedMessage());
            return -1;
        } catch (ReflectiveOperationException exception) {
            RunLog.e(TAG, "mix-built create error: " + exception.getLocalizedMessage());
            return 601;
        }
        // Success also returns -1, so the caller must test mReflect instead of this value.
        return -1;
    }

    /**
     * When not prepared, the recorded mode is always forced to -1, whatever mode is passed in.
     */
    private void setPrepareState(boolean isPrepared, int processMode) {
        mIsPrepared = isPrepared;
        if (isPrepared) {
            mPreparedProcessMode = processMode;
        } else {
            mPreparedProcessMode = -1;
        }
    }

    /**
     * 关闭得功能后,回收资源
     *
     * @return 运行状态说明
     */
    public int release() {
        RunLog.d(TAG, "start release");
        VisionConfiguration configuration = getConfiguration();
        if (configuration == null) {
            RunLog.e(TAG, "get visionConfiguration is null");
            return -1;
        }
        int ret;
        // In release, 1 means the binder engine and anything else means the reflective engine.
        if (configuration.getProcessMode() != 1) {
            if (mReflect == null) {
                // With no engine for this mode, -1 is returned and the prepared flag is left
                // unchanged.
                return -1;
            }
            try {
                ret = (int) mReflect.call("release").invoke();
            } catch (ReflectiveOperationException | IllegalArgumentException exception) {
                RunLog.e(TAG, "mix-built release error: " + exception.getLocalizedMessage());
                ret = -1;
                // A failed release still clears the prepared state, so the next prepare() binds
                // again.
                setPrepareState(false, -1);
                return ret;
            }
        } else {
            if (mEngine == null) {
                return -1;
            }
            try {
                ret = mEngine.release();
            } catch (RemoteException e) {
                RunLog.e(TAG, "release error: " + e.getLocalizedMessage());
                ret = -1;
                setPrepareState(false, -1);
                return ret;
            }
        }
        // The prepared state is cleared whatever code the engine's release returned, including
        // non-zero codes.
        setPrepareState(false, -1);
        return ret;
    }

    /**
     * 开启使用功能前的准备工作
     * 主要做一些初始化工作,比如绑定引擎,配置引擎等
     *
     * @return 运行状态说明
     */
    public int prepare() {
        RunLog.d(TAG, "start prepare");
        VisionConfiguration configuration = getConfiguration();
        if (configuration == null) {
            RunLog.e(TAG, "get visionConfiguration is null");
            return -1;
        }
        int processMode = configuration.getProcessMode();
        // The engine is reused only when it was prepared in the same mode; a changed mode runs the
        // full preparation again.
        if (mIsPrepared && processMode == mPreparedProcessMode) {
            RunLog.d(TAG, "already prepared");
            return 0;
        }
        int ret;
        if (processMode == 1) {
            // Mode 1 takes the binder path; every other value, 0 included, takes the reflective
            // path.
            ret = prepareoutMode();
        } else {
            ret = prepareInMode();
        }
        // Only a 0 result marks the instance prepared; a failure leaves the earlier flag and mode
        // as they were.
        if (ret == 0) {
            setPrepareState(true, processMode);
        }
        return ret;
    }

    /**
     * 获取引擎的远程类加载器
     *
     * @param apiId 引擎的APIID
     * @return ClassLoader
     */
    protected ClassLoader getRemoteClassLoader(int apiId) {
        // This and the next three lookups all go through the VisionManagerPlugin singleton; they
        // are protected so that a subclass can supply its own sources.
        return VisionManagerPlugin.getInstance().getRemoteClassLoader(apiId);
    }

    /**
     * 获取插件Service
     *
     * @return IPluginService
     */
    protected IPluginService getPluginService() {
        return VisionManagerPlugin.getInstance().getPluginService();
    }


    /**
     * 获取引擎的远程context
     *
     * @param apiId 引擎的APIID
     * @return 引擎的context
     */
    protected Context getRemoteContext(int apiId) {
        return VisionManagerPlugin.getInstance().getRemoteContext(apiId);
    }

    /**
     * 获取health服务,针对一些引擎的初始化
     *
     * @return HealthService
     */
    protected IBinder getHealthService() {
        return VisionManagerPlugin.getInstance().getHealthService();
    }


    /**
     * 构建获取插件能力的入参
     *
     * @return List<PluginInquiryBody>
     */
    protected List<PluginInquiryBody> getPluginRequest() {
        int apiId = getAPIID();
        PluginInquiryBody pluginInquiryBody = new PluginInquiryBody(apiId);
        // A single-element list holding only this capability's API id, sized for exactly one
        // entry.
        List<PluginInquiryBody> requestParams = new ArrayList<>(1);
        requestParams.add(pluginInquiryBody);
        return requestParams;
    }

    /**
     * 唤醒阻塞的锁
     *
     * @param lock      相同一把锁
     * @param condition 和锁绑定的
     */
    protected void signal(Lock lock, Condition condition) {
        // Condition.signalAll requires its lock to be held, so the lock is taken first; this wakes
        // a waiter in the blocking result methods once it has released the lock in await.
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }


    /**
     * 根据传入的Bitmap获取前的缩放标定
     *
     * @param inputImage 待处理得图像
     * @return 缩放处理后的图像
     */
    protected Bitmap getTargetBitmap(InputImage inputImage) {
        // Resetting the factors first stops a previous call's scale from carrying over when this
        // call returns the bitmap unscaled or returns null.
        mScaleX = INIT_SCALE;
        mScaleY = INIT_SCALE;
        Bitmap bitmap = inputImage.getBitmap();
        int imgHeight = bitmap.getHeight();
        int imgWidth = bitmap.getWidth();
        // A bitmap with zero width or height gives null, and no scaling is attempted.
        if (imgHeight <= 0 || imgWidth <= 0) {
            RunLog.e(TAG, "get bitmap from InputImage is invalid");
            return null;
        }
        // 无法获取引擎能力或为in模式时不进行缩放
        if (mAbility == null || getConfiguration().getProcessMode() == 0) {
            return bitmap;
        }

        // 第一种模式,固定输出长宽,不考虑比例
        // 第二种模式,针对最大长宽,等比例缩放
        int fixedHeight = mAbility.getInt("fix_height", 0);
        int fixedWidth = mAbility.getInt("fix_width", 0);
        // Fixed size stretches each axis on its own. For example, 1000x500 resized to 224x224
        // gives scaleX 0.224 and scaleY 0.448, so the aspect ratio changes.
        if (fixedHeight > 0 && fixedWidth > 0) {
            mScaleX = (float) fixedWidth / imgWidth;
            mScaleY = (float) fixedHeight / imgHeight;
            return BitmapUtils.resizeBitmap(bitmap, fixedWidth, fixedHeight);
        } else {
            int maxHeight = mAbility.getInt("max_height", 0);
            int maxWidth = mAbility.getInt("max_width", 0);
            // Resizing happens only when a positive maximum is exceeded, so images are only ever
            // shrunk here; a missing key reads as 0, which means no limit on that axis.
            if ((maxHeight > 0 && imgHeight > maxHeight) || (maxWidth > 0 && imgWidth > maxWidth)) {
                // An axis without a maximum gets 1.0, so the smaller ratio taken next comes from
                // the axis whose limit was exceeded.
                mScaleX = maxWidth > 0 ? (float) maxWidth / imgWidth : INIT_SCALE;
                mScaleY = maxHeight > 0 ? (float) maxHeight / imgHeight : INIT_SCALE;
                // Both axes take the smaller ratio so that the image fits within both limits and
                // keeps its aspect ratio. For example, 4000x3000 with maximums of 2000x2000 gives
                // ratios 0.5 and 0.667; 0.5 is used, and the result is 2000x1500.
                if (mScaleX > mScaleY) {
                    mScaleX = mScaleY;
                } else {
                    mScaleY = mScaleX;
                }
                int width = (int) (bitmap.getWidth() * mScaleX);
                // Truncating to int can give 0 for very thin images. For example, 10000x1 scaled
                // by 0.01 gives a height of 0, so each side is raised to at least 1 pixel.
                if (width <= 0) {
                    width = 1;
                }
                int height = (int) (bitmap.getHeight() * mScaleY);
                if (height <= 0) {
                    height = 1;
                }
                return BitmapUtils.resizeBitmap(bitmap, width, height);
            } else {
                // 第三种模式,不进行缩放
                return bitmap;
            }
        }
    }

    /**
     * 获取结果
     *
     * @param isOutMode    是否异步获取结果
     * @param processMode  处理模式，1为out模式，其余为in模式
     * @param bundle       参数
     * @param visionCallback 引擎结果返回
     * @param visionParam  阻塞模式时，阻塞对象Condition
     * @return 运行状态说明，参照状态码说明
     */
    protected int getResult(boolean isOutMode, int processMode, Bundle bundle,
                            IAIPluginVisionCallback visionCallback, VisionParam visionParam) {
        // isOutMode picks the non-blocking path when true, while processMode 1 picks the binder
        // engine over the reflective one; visionParam is used only on the blocking paths.
        if (isOutMode) {
            if (processMode == 1) {
                return getAsynOutModecResult(bundle, visionCallback);
            } else {
                return getAsynInModecResult(bundle, visionCallback);
            }
        } else {
            if (processMode == 1) {
                return getSyncOutModeResult(bundle, visionCallback, visionParam);
            } else {
                return getSyncInModeResult(bundle, visionCallback, visionParam);
            }
        }
    }


    /**
     * 检测输入的inputImage是否合格
     *
     * @param inputImage
     * @return 合格返回210,否则返回200
     */
    protected int checkInputImage(InputImage inputImage) {
        // 210 means the image passed and 200 means it failed; a recycled bitmap counts as empty.
        if (isImageEmpty(inputImage)) {
            RunLog.e(TAG, "Input image or bitmap is null");
            return 200;
        }
        return 210;
    }

    private boolean isImageEmpty(InputImage inputImage) {
        return inputImage == null || inputImage.getBitmap() == null
            || inputImage.getBitmap().isRecycled();
    }

    /**
     * 检测输入InputVideo是否合格
     *
     * @param mInputVideo
     * @return 合格返回210,否则返回200
     */
    protected int checkInputVideo(InputVideo mInputVideo) {
        // Only a null video or a null path is rejected; whether the file exists is not checked
        // here.
        if (mInputVideo == null || mInputVideo.getPath() == null) {
            RunLog.e(TAG, "video file null");
            return 200;
        }
        return 210;
    }

    protected int checkFrame(Frame frame) {
        // A frame is usable when it has a non-empty file path or a live, unrecycled bitmap; it is
        // rejected only when it has neither.
        if (frame == null || (TextUtils.isEmpty(frame.getFilePath()) && (frame.getBitmap() == null
                || frame.getBitmap().isRecycled()))) {
            RunLog.e(TAG, "Input frame or bitmap is null");
            return 200;
        }
        // 211 takes priority over 210, but only after the frame has passed the emptiness check
        // above.
        if (frame.isNeedResize()) {
            return 211;
        }
        return 210;
    }

    /**
     * 检测输入的frame是否合格
     *
     * @param frame
     * @return 合格返回210,需要resize时返回211,否则返回200
     */
    protected int checkFrameLP(Frame frame) {
        // Unlike checkFrame, a recycled bitmap is not rejected here; only a missing bitmap with an
        // empty path fails.
        if (frame == null || (TextUtils.isEmpty(frame.getFilePath()) && frame.getBitmap() == null)) {
            RunLog.e(TAG, "Input frame or bitmap is null");
            return 200;
        }
        // Frames that need a resize return 211 before the minimum size check, so their current
        // bitmap size is never checked against 64x64.
        if (frame.isNeedResize()) {
            return 211;
        }
        // Only a bitmap that is present is size-checked; a frame that has only a file path passes.
        // Exactly 64 pixels on a side is accepted.
        if (frame.getBitmap() != null && (frame.getBitmap().getHeight() < MIN_HEIGHT
                || frame.getBitmap().getWidth() < MIN_WIDTH)) {
            RunLog.e(TAG, "check input: input image width or height < " + MIN_HEIGHT);
            return 200;
        }
        return 210;
    }

    /**
     * 检测输入的inputImage是否合格，同时检测是否合格后进行config转换
     *
     * @param inputImage
     * @param convert    config不是ARGB_8888时是否进行转换
     * @return 合格返回210,否则返回200
     */
    protected int checkInputImage(InputImage inputImage, boolean convert) {
        if (isImageEmpty(inputImage)) {
            RunLog.e(TAG, "Input image or bitmap is null");
            return 200;
        }
        // A bitmap that is already ARGB_8888 passes with no conversion.
        if (inputImage.getBitmap().getConfig() == Bitmap.Config.ARGB_8888) {
            return 210;
        }
        if (convert) {
            // The conversion is done in place on the InputImage, and a result of 0 is treated as
            // success; without convert, any other config fails with 200.
            int ret = inputImage.convertBitmapConfig(Bitmap.Config.ARGB_8888);
            if (ret == 0) {
                return 210;
            }
            RunLog.e(TAG, "Input bitmap is null");
        } else {
            RunLog.e(TAG, "Input image or bitmap is not ARGB_8888");
        }
        return 200;
    }

    /**
     * 检测输入的inputImage是否合格，同时检测是否合格后进行config转换，同时检查图片大小是否合格
     *
     * @param inputImage
     * @param minHeight
     * @param minWidth
     * @param convert    config不是ARGB_8888时是否进行转换
     * @return 合格返回210,否则返回200
     */
    protected int getCheckInputImage(InputImage inputImage, int minHeight, int minWidth,
                                     boolean convert) {
        // Conversion, when requested, runs before the size check, and the bitmap is fetched again
        // afterwards, so the check sees the converted bitmap.
        int ret = checkInputImage(inputImage, convert);
        if (ret != 210) {
            return ret;
        }
        int height = inputImage.getBitmap().getHeight();
        int width = inputImage.getBitmap().getWidth();
        // The minimums are inclusive: a bitmap exactly minHeight by minWidth passes.
        if (height < minHeight || width < minWidth) {
            return 200;
        }
        return 210;
    }

    protected Bitmap.Config getConfig() {
        // Defaults to ARGB_8888; subclasses can override it to ask for another config.
        return Bitmap.Config.ARGB_8888;
    }

    protected float getScaleX() {
        // A coordinate in the resized bitmap divided by this factor gives the matching coordinate
        // in the original image; the factor is 1.0 when no resize took place.
        return mScaleX;
    }

    protected float getScaleY() {
        return mScaleY;
    }

    /**
     * 回收Frame独立调用resize产生的bitmap
     *
     * @param frame
     * @param bitmap
     */
    protected void recyclerBitmap(Frame frame, Bitmap bitmap) {
        // The bitmap is recycled only when the frame is marked as needing a resize, and only if it
        // is still live; otherwise it is left untouched, since it may be the frame's own bitmap.
        if (frame.isNeedResize() && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
