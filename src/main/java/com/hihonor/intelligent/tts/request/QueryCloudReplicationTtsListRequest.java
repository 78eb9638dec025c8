package com.hihonor.intelligent.tts.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * 查询晓声分身云端音色列表请求
 *
 * @see CommonRequest
 */
public class QueryCloudReplicationTtsListRequest extends CommonRequest {

    /**
     * 无参构造函数
     */
    public QueryCloudReplicationTtsListRequest() {
    }
}
