/*
 * Wraps a response code, a message and a list of AppDetailInfo entries. The list is stored and
 * returned as the same reference, so callers share it.
 */
package appinfo;

import java.util.List;

public class AppDetailResponse {
    private String code;
    private String message;
    private List<AppDetailInfo> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<AppDetailInfo> data) {
        this.data = data;
    }

    public List<AppDetailInfo> getData() {
        return data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // The data list prints through List.toString, which calls each entry's toString. A null
        // list prints as null.
        return "AppInfoData{" + "code='" + code + '\'' + ", message='" + message + '\'' + ", data=" + data + '}';
    }
}
