/*
 * Supplies the data-update service with a one-entry list describing the note template resource,
 * built from the same constants and stored current version that ResParamUtil uses for its own
 * request; configuration parameters are not supplied.
 */
package com.hihonor.dataupdate;

import android.content.Context;

import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.dataupdate.provider.CfgParam;
import com.hihonor.dataupdate.provider.QueryUpdateParamInterface;
import com.hihonor.dataupdate.provider.ResParam;

import java.util.ArrayList;
import java.util.List;

public class QueryUpdateParamImpl implements QueryUpdateParamInterface {
    @Override
    public List<ResParam> getResParam(Context context) {
        List<ResParam> resParamLists = new ArrayList<>();
        ResParam resParam = new ResParam();
        resParam.setType(ResParamUtil.RES_TYPE);
        resParam.setBranch(ResParamUtil.RES_BRANCH);
        resParam.setPresetDir("");
        // Empty until a successful install in ResParamUtil stores the service's version code under
        // this key.
        resParam.setCurrentVersion(CommonUtils2.getString(context, ResParamUtil.KEY_RES_CURRENT_VERSION, ""));
        resParam.setCompatibleVersion(ResParamUtil.RES_COMPATIBLE_VERSION);
        resParam.setPeriod(1);
        resParam.setInstallTimeout(5);
        resParam.setUpdateAction(ResParamUtil.RES_UPDATE_ACTION);
        resParamLists.add(resParam);
        return resParamLists;
    }

    @Override
    public List<CfgParam> getCfgParam(Context context) {
        // 这个内容这里不用提供
        return null;
    }
}
