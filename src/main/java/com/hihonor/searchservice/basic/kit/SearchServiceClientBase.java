package com.hihonor.searchservice.basic.kit;

import com.hihonor.searchservice.basic.kit.listener.IIndexChangeListener;
import com.hihonor.searchservice.basic.kit.search.GlobalSearchResponse;
import com.hihonor.searchservice.common.model.SwitchType;
import com.hihonor.searchservice.common.transport.SearchResponse;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.CountRequest;
import com.hihonor.smartsearch.dev.querydsl.Highlight;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.querydsl.SearchRequest;
import com.hihonor.smartsearch.dev.response.CountResponse;
import com.hihonor.smartsearch.dev.response.CreateResponse;
import com.hihonor.smartsearch.dev.response.DeleteFormResponse;
import com.hihonor.smartsearch.dev.response.DeleteResponse;
import com.hihonor.smartsearch.dev.response.GetFormResponse;
import com.hihonor.smartsearch.dev.response.MigrateResponse;
import com.hihonor.smartsearch.dev.response.SetFormResponse;
import com.hihonor.smartsearch.dev.response.UpdateResponse;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * <p>转换DSL接口方法，根据传递不同的参数，通过调用对应的抽象接口方法实现搜索请求。</p>
 */
public abstract class SearchServiceClientBase {
    /**
     * Every convenience method in this class ends in the abstract search(SearchRequest).
     * Subclasses supply the transport, and this class only assembles requests and reshapes
     * responses.
     */
    public abstract boolean initSearch(String[] indexNames);

    /**
    * 向特定索引库中插入数据。
    *
    * @param indexName 待插入的索引库名称
    * @param data      待插入的数据集合
    * @return 响应结果
    */
    public abstract CreateResponse insert(String indexName, List<IndexData> data);
    
    /**
     * 向特定索引库中插入数据。
     *
     * @param indexName 待插入的索引库名称
     * @param data      待插入的数据集合
     * @param appId     appId
     * @return 响应结果
     */
    public abstract CreateResponse insert(String appId, String indexName, List<IndexData> data);

    /**
    * 更新指定索引库。
    *
    * @param indexName 待插入的索引库名称
    * @param data      待插入的数据集合
    * @return 响应结果
    */
    public abstract UpdateResponse update(String indexName, List<IndexData> data);

    /**
    * 更新指定索引库。
    *
    * @param indexName 待插入的索引库名称
    * @param appId     appId
    * @param data      待插入的数据集合
    * @return 响应结果
    */
    public abstract UpdateResponse update(String appId, String indexName, List<IndexData> data);

    /**
    * 部分更新指定索引库。
    *
    * @param indexName 待插入的索引库名称
    * @param data      待插入的数据集合
    * @return 响应结果
    */
    public abstract UpdateResponse updatePart(String indexName, List<IndexData> data);

    /**
    * 部分更新指定索引库。
    *
    * @param indexName 待插入的索引库名称
    * @param appId     appId
    * @param data      待插入的数据集合
    * @return 响应结果
    */
    public abstract UpdateResponse updatePart(String appId, String indexName, List<IndexData> data);

    /**
     * 部分更新指定索引库。
     *
     * @param indexName 待插入的索引库名称
     * @param appId     appId
     * @param data      待插入的数据集合
     * @param isIgnoreException 是否忽略离线异常
     * @return 响应结果
     */
    @Deprecated
    public abstract UpdateResponse updatePart(String appId, String indexName, List<IndexData> data, boolean isIgnoreException);

    /**
    * 删除指定索引库。
    *
    * @param indexName     待插入的索引库名称
    * @param indexDataList 待插入的的数据集合
    * @return 响应结果
    */
    public abstract DeleteResponse delete(String indexName, List<IndexData> indexDataList);

    /**
    * 删除指定索引库。
    *
    * @param indexName     待插入的索引库名称
    * @param appId         appId
    * @param indexDataList 待插入的的数据集合
    * @return 响应结果
    */
    public abstract DeleteResponse delete(String appId, String indexName, List<IndexData> indexDataList);

    /**
     * 根据请求信息删除指定索引数据。
     *
     * @param indexName 指定索引库名称
     * @param query 删除数据条件
     * @return 响应结果
     */
    public abstract DeleteResponse deleteByQuery(String indexName, Query query);

    /**
     * 根据请求信息删除指定索引数据。
     *
     * @param appId appId
     * @param indexName 指定索引库名称
     * @param query 删除数据条件
     * @return 响应结果
     */
    public abstract DeleteResponse deleteByQuery(String appId, String indexName, Query query);

    /**
    * 执行documentItem单击事件上报。
    *
    * @param appId    appId
    * @param docId    docId
    * @param clickNum clickNum
    * @param result   result
    */
    public abstract void docClick(String appId, String docId, int clickNum, String result);

    /**
    * floor点击事件上报。
    *
    * @param appId   appId
    * @param floorId floorId
    * @param eveId   eveId
    */
    public abstract void floorOperation(String appId, String floorId, String eveId);

    /**
    * floor曝光事件上报。
    *
    * @param appId   appId
    * @param floorId floorId
    */
    public abstract void floorExposure(String appId, String floorId);

    /**
    * 页面曝光事件上报。
    */
    public abstract void pageExposure();

    /**
    * item点击事件上报。
    *
    * @param appId  appId
    * @param itemId itemId
    * @param status status
    * @param subId  subId
    */
    public abstract void itemClick(String appId, String itemId, String status, String subId);

    /**
    * 客户端释放资源。
    */
    public abstract void released();

    /**
    * AI搜索功能是否可用。
    *
    * @param appId   appId
    * @param mode    mode
    * @param indexId indexId
    * @return ture则可以使用该能力
    */
    public abstract boolean isClipSearchAvailable(String appId, String mode, String indexId);

    /**
     * 获取索引库版本是否兼容
     *
     * @param appId 应用标识，一般为包名
     * @return 有适配该版本则返回true，反之false
     */
    public abstract boolean isIndexCompatible(String appId);

    /**
     * 获取云端爬虫白名单
     *
     * @param appId 应用标识
     * @return 应用对应的云端爬虫白名单列表
     */
    public abstract List<String> getCloudCrawler(String appId);

    /**
     * 设置云端爬虫白名单
     *
     * @param appId 应用标识
     * @param cloudCrawlerList 云端爬虫白名单列表
     */
    public abstract void setCloudCrawler(String appId, List<String> cloudCrawlerList);

    /**
     * 迁移索引数据至新索引
     *
     * @param appId 应用标识
     * @param oldIndexName oldIndexName
     * @param newIndexName newIndexName
     * @param isCopy 是否复制
     */
    public abstract MigrateResponse migrateIndex(String appId, String oldIndexName, String newIndexName,
                                            boolean isCopy);

    /**
     * 获取接口版本
     *
     * @return 接口版本
     */
    public abstract String getClientVersion();

    /**
     * 获取服务版本
     *
     * @return 服务版本
     */
    public abstract long getServerVersion();

    /**
     * 查询是否支持指定能力
     *
     * @param ability 类型
     * @return 支持则返回true
     */
    public abstract boolean isSupportAbility(int ability);


    /**
     * 检验应用宿主版本是否支持接入轻搜服务
     *
     * @return 应用宿主版本满足则返回true，否则返回false
     */
    public abstract boolean isSupportSearchService();

    /***
     * 注册索引变更监听
     * @param appId appId
     * @param listener 索引变更监听
     */
    public abstract void registerIndexChangeListener(String appId, IIndexChangeListener listener);

    /**
     * 注销索引变更监听
     * @param appId appId
     * @param listener 索引变更监听
     */
    public abstract void unRegisterIndexChangeListener(String appId, IIndexChangeListener listener);

    /**
     * 索引库是否支持接入
     */
    public abstract boolean connect();

    /**
     * 计算文件摘要
     * @param filePath 文件路径
     */
    public abstract String hashForFile(File filePath);

    /**
     * 字段命中率设置
     *
     * @param oldIndex 旧索引名称
     * @param delList 新索引字段结构
     * @param newIndex 生效开关
     */
    public abstract SetFormResponse setIndexForm(String oldIndex, List<IndexForm> delList, int newIndex);

    /**
     * 删除索引字段值
     *
     * @param indexName 索引名称
     * @param formList 字段列表
     */
    public abstract DeleteFormResponse clearIndexData(String indexName, String formList);

    /**
     * 删除索引字段值
     *
     * @param indexName 索引名称
     */
    public abstract DeleteFormResponse clearIndexData(String indexName);

    /**
     * 获取字段命中率
     *
     * @param indexName 旧索引名称
     */
    public abstract GetFormResponse getIndexForm(String indexName);

    /**
     * 清除索引字段命中率
     *
     * @param indexName 索引名称
     */
    public abstract DeleteFormResponse clearIndexForm(String indexName);

    /**
     * 获取支持的 域名列表
     *
     * @return 域名列表
     */
    public abstract List<String> getAccessDomains();

    /**
     * 设置智能搜索各业务开关状态
     *
     * @param name 开关类型
     * @param enabled 是否开启
     */
    public abstract boolean setSearchSwitch(SwitchType name, boolean enabled);


    /**
     * Execute the specified search request.
     *
     * @param searchRequest 检索请求
     */
    public abstract SearchResponse search(SearchRequest searchRequest);

    /**
     * Counts query results
     *
     * @param request request
     * @return CountResponse
     */
    public CountResponse count(CountRequest request) {
        // Counting is a normal search with size 0, so only total() is read from the response. Only
        // the CountRequest fields copied here reach the search. A field added to CountRequest is
        // dropped unless it is also forwarded in this chain.
        SearchResponse response = search(
            searchRequestBuilder -> searchRequestBuilder
                .queryString(request.queryString())
                .index(request.index())
                .name(request.name())
                .timeout(request.timeout())
                .query(request.query())
                .size(0)
                .postFilter(request.postFilter())
                .defaultOperator(request.defaultOperator())
                .minScore(request.minScore()));
        // The count is taken from response.total(), not from the number of hits, because size 0
        // asks for no hits.
        return CountResponse.of(builder -> builder.total(response.total()));
    }

    /**
     * search by dsl
     *
     * @param builder builder
     * @return SearchResponse
     */
    public SearchResponse search(
        Function<SearchRequest.Builder, ObjectBuilder<SearchRequest>> builder) {
        // Each call gets a fresh SearchRequest.Builder, so one lambda can be reused across calls
        // without sharing builder state.
        return search(builder.apply(new SearchRequest.Builder()).build());
    }

    /**
     * count dsl
     *
     * @param builder builder
     * @return CountResponse
     */
    public CountResponse count(Function<CountRequest.Builder, ObjectBuilder<CountRequest>> builder) {
        // Goes through count(CountRequest), so a DSL count also runs as a size-0 search.
        return count(builder.apply(new CountRequest.Builder()).build());
    }

    /**
     * search
     *
     * @param searchWord   String
     * @param appIdList    String[]
     */
    public GlobalSearchResponse search(String searchWord, String[] appIdList) {
        // A default page size of 10 applies when no size is given.
        return search(searchWord, appIdList, 10);
    }

    /**
     * search
     *
     * @param searchWord   String
     * @param appIdList    String[]
     * @param size         int
     */
    public GlobalSearchResponse search(String searchWord, String[] appIdList, int size) {
        // Delegates with an empty string as the index name. That value is passed through to name()
        // unchanged.
        return search(searchWord, "", appIdList, size);
    }

    /**
     * search
     *
     * @param searchWord   String
     * @param indexName    String
     * @param appIdList    String[]
     */
    public GlobalSearchResponse search(String searchWord, String indexName, String[] appIdList) {
        // Same default size of 10 as the overload without an index name.
        return search(searchWord, indexName, appIdList, 10);
    }

    /**
     * search
     *
     * @param searchWord   String
     * @param indexName    String
     * @param appIdList    String[]
     * @param size         int
     */
    public GlobalSearchResponse search(String searchWord, String indexName, String[] appIdList,
                                       int size) {
        // appIdList becomes the index list through Arrays.asList, which throws
        // NullPointerException on a null array. The terms aggregation is registered as
        // "global_search" on field "domain". That name must match the default aggName in
        // GlobalSearchResponse.Builder.from(SearchResponse), or groupResults comes back empty.
        SearchResponse searchResponse = search(builder -> builder
            .queryString(searchWord)
            .explain(Boolean.TRUE)
            .name(indexName)
            .size(size)
            .index(Arrays.asList(appIdList))
            .highLight(new Highlight(Arrays.asList("title", "subTitle", "description", "content")))
            .aggregations("global_search", (aggregationBuilder) -> aggregationBuilder.terms((termsAggregation -> termsAggregation.field("domain")))));

        // from(searchResponse) reads the "global_search" aggregation set up above to build the
        // per-domain groups.
        return GlobalSearchResponse.of((builder) -> builder.from(searchResponse));
    }

}
