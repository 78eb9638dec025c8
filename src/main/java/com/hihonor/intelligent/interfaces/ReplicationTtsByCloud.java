package com.hihonor.intelligent.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.entity.DeleteReplicationTtsRequest;
import com.hihonor.intelligent.entity.QueryReplicationTtsListRequest;
import com.hihonor.intelligent.entity.QueryReplicationTtsListResponse;
import com.hihonor.intelligent.entity.RenameReplicationTtsRequest;
import com.hihonor.intelligent.entity.UpgradeReplicationTtsRequest;
import com.hihonor.intelligent.tts.result.DeleteReplicationTtsResponse;
import com.hihonor.intelligent.tts.result.RenameReplicationTtsResponse;
import com.hihonor.intelligent.tts.result.UpgradeReplicationTtsResponse;

/**
 * 分身tts云侧接口定义
 */
public interface ReplicationTtsByCloud {

    /**
     * 查询云侧分身tts列表
     *
     * @param requestList requestList
     * @param bundle bundle
     * @param eventListener listener
     */
    void queryReplicationTtsList(QueryReplicationTtsListRequest requestList,
                                        Bundle bundle, EventListener<QueryReplicationTtsListResponse> eventListener);

    /**
     * 删除分身tts列表
     *
     * @param requestList requestList
     * @param bundle bundle
     * @param eventListener eventListener
     */
    void deleteReplicationTts(DeleteReplicationTtsRequest requestList,
                                     Bundle bundle, EventListener<DeleteReplicationTtsResponse> eventListener);

    /**
     * 重命名分身tts
     *
     * @param requestList requestList
     * @param bundle bundle
     * @param eventListener eventListener
     */
    void renameReplicationTts(RenameReplicationTtsRequest requestList,
                                     Bundle bundle,EventListener<RenameReplicationTtsResponse> eventListener);

    /**
     * 更新分身tts
     *
     * @param requestList requestList
     * @param bundle bundle
     * @param eventListener eventListener
     */
    void upgradeReplicationTts(UpgradeReplicationTtsRequest requestList,
                                      Bundle bundle,EventListener<UpgradeReplicationTtsResponse> eventListener);

}
