package com.hihonor.featurelayer.sharedfeature.note.aiadapter;

/**
 * 联想纠错获取曲线压感回调接口
 */
public interface AssociateCorrectGetCurvesPressureCallBack {
    /**
     * 获取曲线压感回调
     *
     * @param averagePressure 平均压感
     */
    void onGetGetCurvePointPressure(float averagePressure);
}
