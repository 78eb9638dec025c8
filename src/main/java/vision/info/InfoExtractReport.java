/*
 * Carries one information-extraction report (source text, extracted result, category, extra data,
 * version and hint) and sends it through HiView. report serializes the object itself with
 * GsonUtil, submits the JSON under the caller's event code with app info attached, and then logs
 * the same JSON at debug level.
 */
package vision.info;

import android.content.Context;

import com.hihonor.android.app.HiView;

import app.util.GsonUtil;

import app.vision.log.VisionLog;

/**
 * 提取相关信息上报类
 */
public class InfoExtractReport {
    private String tag = "InfoExtractor";
    // 源文本
    private  String source;
    // 提取信息的结果
    private  String target;
    // 提取类型
    private  String category;
    // 其他上报项
    private  String extra;
    // 版本号
    private String version;
    // 其他补充信息
    private String hint;

    public  InfoExtractReport(String source, String target, String category, String extra, String version, String hint){
        this.source= source;
        this.target = target;
        this.category = category;
        this.extra = extra;
        this.version = version;
        this.hint = hint;

    }

    public void report(Context context,int code){
        // The whole object is serialized, so the reported payload follows this class's fields, and
        // the logged text includes the source text.
        String all = GsonUtil.toJson(this);
        HiView.report(HiView.byJson(code, all).putAppInfo(context));

        VisionLog.debug("infoExtractReport", "Report finish " + code + " all result return: " + all);
    }
}
