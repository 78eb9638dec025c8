/*
 * Holds quota information returned by a service-rights query and moves it through a Bundle.
 * convertToBundle writes four keys. convertToVisionResult reads the same keys back into this
 * object, but only when the reply reports success.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imageenhance;

import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import remote.RemoteMethod;

@RemoteMethod
public class ServiceRightResult {
    private static final String KEY_DAILY_QUTO = "daily_quto";
    private static final String KEY_MSG = "key_msg";
    private static final String KEY_THIRD_RESULT_CODE = "third_result_code";
    /**
     * Key under which leftQuto, not a time value, is stored and read.
     */
    private static final String KEY_TIME_LIMIT = "key_left_auto";

    private static final int INVALID_VALUE = -1;

    private static final String TAG = "TimeLimitQueryResult";

    private int dailyQuto;

    private int leftQuto;

    private String msg;

    private String thirdResultCode;

    /**
     * Writes every field, including zero or null ones, so convertToVisionResult finds all four
     * keys.
     */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MSG, this.msg);

        bundle.putString(KEY_THIRD_RESULT_CODE, this.thirdResultCode);

        bundle.putInt(KEY_TIME_LIMIT, this.leftQuto);

        bundle.putInt(KEY_DAILY_QUTO, this.dailyQuto);

        return bundle;
    }

    // region 将bundle中的信息转换为成员对象
    public VisionResult<ServiceRightResult> convertToVisionResult(Bundle bundle) {
        // Bundle.getInt defaults to 0, so a reply without resultCode takes the success branch. A
        // null bundle throws NullPointerException here.
        int resultCode = bundle.getInt("resultCode");
        VisionResult<ServiceRightResult> visionResult = new VisionResult<>();
        visionResult.setResultCode(resultCode);
        if (resultCode == 0) {
            // An absent message keeps the current msg. An absent code or quota becomes -1, with
            // the code stored as the string "-1".
            this.msg = bundle.getString(KEY_MSG, this.msg);

            this.thirdResultCode = bundle
                    .getString(KEY_THIRD_RESULT_CODE, String.valueOf(INVALID_VALUE));

            this.leftQuto = bundle.getInt(KEY_TIME_LIMIT, INVALID_VALUE);

            this.dailyQuto = bundle.getInt(KEY_DAILY_QUTO, INVALID_VALUE);

            visionResult.setResult(this);
        }

        // On any nonzero code, setResult is never called and this object's fields stay untouched.
        return visionResult;
    }

    public int getDailyQuto() {
        return this.dailyQuto;
    }

    public int getLeftQuto() {
        return this.leftQuto;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getThirdResultCode() {
        return this.thirdResultCode;
    }

    public void setDailyQuto(int dailyQuto) {
        this.dailyQuto = dailyQuto;
    }

    public void setLeftQuto(int leftQuto) {
        this.leftQuto = leftQuto;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setThirdResultCode(String thirdResultCode) {
        this.thirdResultCode = thirdResultCode;
    }
}
