/*
 * Answers update notifications: parameter updates return null, while a resource update returns a
 * result record built from the intent extras and from whether the fixed template resource path is
 * an existing directory.
 */
package com.hihonor.dataupdate;

import android.content.Intent;

import com.hihonor.dataupdate.param.DataUpdateResultInfo;
import com.hihonor.dataupdate.receiver.UpdateCallbackInterface;
import com.hihonor.notes.HnNotePadApplication;

import android.text.TextUtils;

import java.io.File;

public class UpdateCallbackImpl implements UpdateCallbackInterface {
    @Override
    public DataUpdateResultInfo onParaUpdateCallback(Intent intent) {
        return null;
    }

    @Override
    public DataUpdateResultInfo onResUpdateCallback(Intent intent) {
        // moduleName below is type and branch joined by an underscore, so type "A" with branch "B"
        // gives "A_B".
        String type = intent.getStringExtra("type");
        String branch = intent.getStringExtra("branch");
        intent.getStringExtra("updateVersion");
        intent.getStringExtra("updateVersionPath");
        String versionId = intent.getStringExtra("versionId");

        String fileDir = DataUpdateApi.getInstance(HnNotePadApplication.getAppContext())
                .getUpdateResPath("NPT", "TEMPLATE-CM");
        DataUpdateResultInfo resultInfo =new DataUpdateResultInfo();
        // Result is true only when the path is non-empty and names an existing directory; a
        // missing path or a plain file gives false.
        if (!TextUtils.isEmpty(fileDir) && new File(fileDir).isDirectory()) { //校验文件夹路径
            resultInfo.result = true;
        } else {
            resultInfo.result = false;
        }
        resultInfo.moduleName = type + "_" + branch;
        resultInfo.errorMessage = "install success";
        resultInfo.errorCode = 0;
        resultInfo.versionId = versionId;
        return resultInfo;
    }
}
