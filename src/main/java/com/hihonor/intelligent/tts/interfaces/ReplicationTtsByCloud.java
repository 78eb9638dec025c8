package com.hihonor.intelligent.tts.interfaces;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.tts.request.DeleteReplicationTtsRequest;
import com.hihonor.intelligent.tts.request.ModifyReplicationTtsRequest;
import com.hihonor.intelligent.tts.request.QueryCloudReplicationTtsListRequest;
import com.hihonor.intelligent.tts.result.DeleteReplicationTtsResponse;
import com.hihonor.intelligent.tts.result.QueryCloudReplicationTtsListResponse;
import com.hihonor.intelligent.tts.result.RenameReplicationTtsResponse;

/**
 * 分身晓声tts底层能力
 */
public interface ReplicationTtsByCloud {

    /**
     * 查询晓声分身云端音色列表
     *
     * @param request request
     * @param listener listener，回调处理逻辑
     */
    void queryReplicationTtsList(QueryCloudReplicationTtsListRequest request, EventListener<QueryCloudReplicationTtsListResponse> listener);

    /**
     * 删除分身晓声云端音色
     *
     * @param request request
     * @param listener 回调处理逻辑
     */
    void deleteReplicationTts(DeleteReplicationTtsRequest request, EventListener<DeleteReplicationTtsResponse> listener);
    /**
     * 修改分身晓声云端音色
     *
     * @param request request
     * @param listener 回调处理逻辑
     */
    void modifyReplicationTts(ModifyReplicationTtsRequest request, EventListener<RenameReplicationTtsResponse> listener);
}
