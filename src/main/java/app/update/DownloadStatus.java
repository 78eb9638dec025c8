/*
 * Holds the state and progress of one package download, filled from a JSON string by parse and
 * adjustable afterwards through setters for the current and total sizes.
 */
package app.update;

import app.update.util.JsonUtil2;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadStatus {
    /// 应用包名
    private String packageName;

    /// 下载状态
    private int status;

    /// 当前下载大小
    private long currentOffset;

    /// 文件总大小
    private long totalLength;

    /// 下载进度
    private int progress;

    /// 错误码
    private int code;

    /// 错误原因描述
    private String message;

    /// 扩展字段
    private String extra;


    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }

    public void parse(String data) {
        // A JSONException, such as one from a malformed string in the JSONObject constructor, is
        // caught and ignored, so the caller gets no signal and fields not yet reassigned keep
        // their earlier values.
        try {
            JSONObject json = new JSONObject(data);
            packageName = JsonUtil2.getString(json, "packageName");
            status = JsonUtil2.getInt(json, "status", 0);
            currentOffset = JsonUtil2.getLongOrZero(json, "currentOffset");
            totalLength = JsonUtil2.getLongOrZero(json, "totalLength");
            progress = JsonUtil2.getInt(json, "progress", 0);
            code = JsonUtil2.getInt(json, "code", 0);
            message = JsonUtil2.getString(json, "message");
            extra = JsonUtil2.getString(json, "extra");
        } catch (JSONException ignore) {

        }
    }

    public void setCurrentOffset(long currentOffset) {
        this.currentOffset = currentOffset;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }
}
