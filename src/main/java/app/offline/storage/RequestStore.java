package app.offline.storage;

import com.hihonor.pelrivex.torvenix.entity.SaveRequestInfo;

import java.util.List;

/**
 * 文件存储相关接口
 */
public interface RequestStore {

    /**
     * 获取缓存的请求列表
     */
    List<SaveRequestInfo> loadRequests();

    /**
     * 保存列表
     *
     * @param requestInfos request info list
     */
    void saveRequests(List<SaveRequestInfo> requestInfos);

    /**
     * 保存单个更新
     */
    void saveRequest(SaveRequestInfo requestInfo);

    /**
     * 移除指定ID的请求
     */
    void removeRequest(String requestId);
}
