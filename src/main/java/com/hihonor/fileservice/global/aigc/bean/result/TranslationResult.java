/*
 * Result of a translation: it holds the detected source language and the translated lines for the
 * Bundle, under srcLanguage and translateReturn. onError turns an error type plus message text
 * into the base class's failure fields, with status 0.
 */
package com.hihonor.fileservice.global.aigc.bean.result;

import android.os.Bundle;

import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.fileservice.global.aigc.bean.base.BaseAIResult;

import java.util.ArrayList;

/**
 * 翻译出参对应的数据类
 */
public class TranslationResult extends BaseAIResult {

    private String srcLang = "";

    private ArrayList<String> translateList;

    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    public void setTranslateList(ArrayList<String> translateList) {
        this.translateList = translateList;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("srcLanguage", srcLang);
        bundle.putStringArrayList("translateReturn", translateList);
        return bundle;
    }

    /**
     * 更新错误信息
     *
     * @param errType 错误类型
     * @param errInfo 错误信息
     */
    public void onError(int errType, String errInfo) {
        String httpStatusCode = "";
        String businessErrorCode = "";
        String errorMessage = "";
        // 错误信息格式：xxx: errorCode, errorMessage
        if (errType >= 1001) {
            errorMessage = errInfo;
        } else {
            // Example: "HTTP: 404, Not Found" gives start 4 and end 9, so the message is "Not
            // Found" and the code is "404". With no comma, end is -1, so the message is the whole
            // text and the code is empty.
            final int start = errInfo.indexOf(": ");
            final int end = errInfo.indexOf(",");
            errorMessage = errInfo.substring(end + 1).trim();
            String errorCode = end < 0 ? "" : errInfo.substring(start + 1, end).trim();
            // The code is stored as an HTTP status for type 1 and as a business code for type 2;
            // other types keep only the message.
            switch (errType) {
                case 1:
                    httpStatusCode = errorCode;
                    break;
                case 2:
                    businessErrorCode = errorCode;
                    break;
                default:
                    break;
            }
        }
        setStatus(0);
        setErrorType(errType);
        setHttpStatusCode(httpStatusCode);
        setBusinessErrorCode(businessErrorCode);
        setErrorMessage(errorMessage);
    }

    @Override
    public String toString() {
        StringBuilder translateLog = new StringBuilder();
        if (translateList != null) {
            translateList.forEach(line -> {
                translateLog.append(LogUtils.encodeValueForPrivacyProtect(line)).append(";");
            });
        }
        return super.toString() + "; TranslationResult: {"
                + ", srcLang: " + srcLang
                + ", translateList: " + translateLog + " }";
    }


}
