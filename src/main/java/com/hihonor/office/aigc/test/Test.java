/*
 * Supplies canned data for a test mode that is on only when the global setting "yoyo.test" equals
 * 1. loadTestData reads case names from test/allcase.txt and loads each test/<name>.txt into the
 * static testData map. The fake senders check isTest first, then post delayed tasks. One reports
 * every listed file as uploaded after UPLOAD_TIME; the other streams a stored answer to the web
 * page as start, mid and end chunks after one second. isTestEnv stays 0 until init has run inside
 * loadTestData, so isTest returns false before then.
 */
package com.hihonor.office.aigc.test;

import android.content.Context;

import com.hihonor.office.aigc.ui.YoYoFragment;
import com.hihonor.office.aigc.util.FileUtil;
import com.hihonor.office.aigc.util.LogUtils;
import com.hihonor.office.aigc.util.Threads;
import com.hihonor.office.aigc.web.AndroidJsInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Test {
    public static final String TAG = YoYoFragment.class.getSimpleName() + "_Test";
    /**
     * Null until loadTestData succeeds in test mode; keys are case names and values are the
     * contents of the matching asset files.
     */
    public static Map<String, String> testData;
    public static final int UPLOAD_TIME = 5000; // 上传文件到上传结束耗时
    /**
     * Only init writes this field, and only the value 1 counts as test mode.
     */
    private static int isTestEnv = 0;

    private static void init(Context context) {
        // A missing setting reads as the default 0, so test mode stays off.
        isTestEnv = android.provider.Settings.Global.getInt(context.getContentResolver(),
            "yoyo.test", 0);
        LogUtils.info(TAG, "inti isTestEnv = " + isTestEnv);
    }

    public static boolean isTest() {
        LogUtils.debug(TAG, "isTestEnv=" + isTestEnv);
        return isTestEnv == 1;
    }

    /**
     * 预置文档小助手能力测试数据
     */
    public static void loadTestData(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "loadTestData context is null,return");
            return;
        }
        init(context);
        if (!isTest()) {
            return;
        }
        // Each line names one case whose answer is stored at test/<name>.txt.
        List<String> testDataList = FileUtil.readTxtFileByLine(context, "test/allcase.txt");
        if (testDataList == null) {
            LogUtils.warn(TAG, "testDataList is null,return");
            return;
        }
        // A new map replaces any earlier data on every successful load.
        testData = new HashMap<>();
        for (String testDtaName : testDataList) {
            String item = FileUtil.loadJSONFromAsset(context, "test/" + testDtaName + ".txt");
            testData.put(testDtaName, item);
            // The docsummary answer is also stored under docabstract, so both prompt types receive
            // the same text.
            if ("docsummary".equals(testDtaName)) {
                testData.put("docabstract", item);
            }
        }
        LogUtils.info(TAG, "testData=" + testData);
    }

    /**
     * 模拟文件上传完成，向web上报上传状态
     */
    public static void testSendFakeUpload(final AndroidJsInterface androidJsInterface, final ArrayList<String> files) {
        if (!isTest()) {
            return;
        }
        Threads.postDelayed(() -> {
            int filesSize = files.size();
            for (int i = 0; i < filesSize; i++) {
                // Each file gets its own success report; for example, two files produce two
                // reports once the 5000 ms delay has passed.
                androidJsInterface.reportFileUploadStatus(files.get(i), "succeed", 6, "0.0", "", false);
            }
        }, UPLOAD_TIME); // 假设5s后上传完成
    }

    /**
     * 测试首次上传文件
     */
    public static void testSendFakeFirstUpload(final AndroidJsInterface androidJsInterface, String fileName) {
        ArrayList<String> files = new ArrayList<>();
        files.add(fileName);
        testSendFakeUpload(androidJsInterface, files);
    }

    /**
     * 向web假装回复预置的answer
     */
    public static void testSendFakeResponseToJs(Context context, final AndroidJsInterface androidJsInterface, String promptType, int requestId) {
        if (!isTest()) {
            return;
        }
        Threads.postDelayed(() -> {
            // The data is loaded lazily on the posted task if no earlier load has filled the map.
            if (testData == null) {
                loadTestData(context);
            }
            if (testData == null) {
                LogUtils.warn(TAG, "testData is null,return");
                return;
            }
            // This is null when promptType has no case, and that null is then sent as the mid
            // chunk.
            String testResponse = testData.get(promptType);
            LogUtils.info(TAG, "testResponse=> promptType:" + promptType + ",response:" + testResponse);
            // The three chunks share requestId: a quote character to open, the stored body, and a
            // quote character to close.
            androidJsInterface.showLLMAnswerSSE("\"", promptType, requestId, 1, "start",
                0);
            androidJsInterface.showLLMAnswerSSE(testResponse, promptType, requestId, 1, "mid", 0);
            androidJsInterface.showLLMAnswerSSE("\"", promptType, requestId, 1, "end", 0);
        }, 1000); // 假设1s后返回响应
    }
}
