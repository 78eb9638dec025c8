/*
 * Creates the reporter for a numeric type. Every type, valid or not, yields a
 * HiViewOperationReport.
 */
package com.hihonor.intelligent.util.report;

import com.hihonor.intelligent.util.LogUtil;

public class OperationReportFactory {
    private static final String TAG = OperationReportFactory.class.getSimpleName();

    private OperationReportFactory() {
    }

    /**
     * 创建上报工具
     *
     * @param type 工具类型
     * @return 工具对象
     */
    public static final OperationReportInterface createReport(int type) {
        OperationReportInterface report = new HiViewOperationReport();
        LogUtil.info(TAG, "createReport type=" + type);
        switch (type) {
            // 2: HiView 上报
            case 2:
                report = new HiViewOperationReport();
                break;
            // An unknown type is only logged. The object built before the switch is still
            // returned, so callers never get null.
            default:
                LogUtil.error(TAG, "ignore invalid type");
        }
        return report;
    }
}
