/*
 * Supplies an ISearchService in which every operation except asBinder refuses to do work by
 * throwing RemoteMethodNotImplementedException, passing its own method name as a string each time.
 * The class has no fields, so no state is shared and calls may arrive in any order and any number
 * of times with the same outcome. No argument is ever read: shared memory blocks, file
 * descriptors, binders, lists and callbacks pass through untouched and stay owned by the caller.
 * Because the class is package-private, only code in com.hihonor.searchservice.kit can create it,
 * and that code sees each refusal only as a thrown exception, never as a return value or a
 * callback event.
 */
package com.hihonor.searchservice.kit;

import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.SharedMemory;

import com.hihonor.searchservice.ISearchService;
import com.hihonor.searchservice.listener.IIndexChangeCallback;
import com.hihonor.searchservice.listener.ISearchResultCallback;

import java.util.List;

/**
 * DefaultSearchServiceProxy 的每个远端方法都抛出 RemoteMethodNotImplementedException，asBinder 返回 null
 *
 */
class DefaultSearchServiceProxy implements ISearchService {
    /**
     * cb receives no result and no error from this method. The only signal is the exception thrown
     * synchronously before the call returns, so failure has to be handled at the call site rather
     * than inside the callback.
     */
    @Override
    public void insertAsync(String sharedMemoryType, String appId, SharedMemory inSharedMemory, ISearchResultCallback cb)
            throws RemoteMethodNotImplementedException {
        // The literal passed here is the method's own name. Passing the exact name when adding a
        // method keeps the exception text consistent with every other method in the class.
        throw new RemoteMethodNotImplementedException("insertAsync");
    }

    @Override
    public void intelliSearchAsync(String text, String appId, List<String> forms, final int topK,
                                   final ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        // topK, forms and text are not checked. A topK of 0, -5 or Integer.MAX_VALUE, or a null or
        // empty forms list, all end the same way, at this throw.
        throw new RemoteMethodNotImplementedException("intelliSearchAsync");
    }

    @Override
    public void personalSearchAsync(String clientKey, String appId, List<String> forms, final int topK,
                                    final ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("personalSearchAsync");
    }

    @Override
    public SharedMemory getIndexFormLarge(String readTag, String appId) throws RemoteMethodNotImplementedException {
        // No SharedMemory is created on this path, so the caller has nothing to close. The return
        // type can never produce a value, not even null.
        throw new RemoteMethodNotImplementedException("getIndexFormLarge");
    }

    @Override
    public int transfersFileDescriptor(String readTag, ParcelFileDescriptor pfd, String endPart, String version) throws RemoteMethodNotImplementedException {
        // pfd is neither read nor closed. The descriptor stays open after the exception, and
        // closing it remains the caller's job.
        throw new RemoteMethodNotImplementedException("transfersFileDescriptor");
    }

    @Override
    public String updatePart(String clientKey, String inputJson, String appId, SharedMemory memory)
            throws RemoteMethodNotImplementedException {
        // memory is not mapped, read or closed here. It is still owned by the caller after the
        // throw.
        throw new RemoteMethodNotImplementedException("updatePart");
    }

    @Override
    public void updatePartAsync(String sharedMemoryType, String appId, SharedMemory inSharedMemory, final ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("updatePartAsync");
    }

    @Override
    public String insert(String clientKey, String schema, String appId, SharedMemory memory)
            throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("insert");
    }

    @Override
    public String update(String clientKey, String schema, String appId, SharedMemory memory) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("update");
    }

    @Override
    public String delete(String clientKey, String query, String appId, SharedMemory memory)
            throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("delete");
    }

    @Override
    public String deleteByQuery(String clientKey, String query, String appId) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("deleteByQuery");
    }

    @Override
    public boolean isClipSearchAvailable(String clientKey, String query, String bosModelPath, String appId) throws RemoteMethodNotImplementedException {
        // No boolean ever comes back. A caller that wants to treat this case as "not available"
        // has to catch the exception and map it to false itself.
        throw new RemoteMethodNotImplementedException("isClipSearchAvailable");
    }

    @Override
    public void migrateIndex(String pkg, String srcPath, String destPath, String appId, boolean isNeedPicture, ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("migrateIndex");
    }

    @Override
    public boolean isSupportSearchService(String clientKey) throws RemoteMethodNotImplementedException {
        // For example, a caller that checks this before other calls gets the exception rather than
        // false. It must decide for itself whether that exception means "unsupported".
        throw new RemoteMethodNotImplementedException("isSupportSearchService");
    }

    @Override
    public String queryPendingAnalysisTasks(String clientKey, ISearchResultCallback callback) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("queryPendingAnalysisTasks");
    }

    @Override
    public void itemClick(String query, String appId, String itemClick, String extraMessage) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("itemClick");
    }

    @Override
    public void registerClientDeathBinder(String path, IBinder binder, String clientIdentify) throws RemoteMethodNotImplementedException {
        // binder is not linked for death notification and is not stored. Nothing is registered
        // that could later fire or need removing.
        throw new RemoteMethodNotImplementedException("registerClientDeathBinder");
    }

    @Override
    public void intelliSearchWithRerankAsync(String query, final String appId, List<String> forms, final int topK, boolean needRank, int rankCount, final ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("intelliSearchWithRerankAsync");
    }

    @Override
    public void unRegisterClientDeathBinder(String path, IBinder binder, String clientIdentify) throws RemoteMethodNotImplementedException {
        // Because the register call keeps nothing, this throw does not depend on whether a
        // matching register came first. A duplicate or unmatched unregister behaves the same.
        throw new RemoteMethodNotImplementedException("unRegisterClientDeathBinder");
    }

    @Override
    public void searchAsync(String query, String clientKey, ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        // searchAsync and asyncSearch differ only in word order. Each passes its own name, so a
        // handler that reads the name can tell which was called.
        throw new RemoteMethodNotImplementedException("searchAsync");
    }

    @Override
    public void asyncSearch(String query, String clientKey, ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("asyncSearch");
    }

    @Override
    public boolean setSearchSwitch(String text, String appId, boolean open) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("setSearchSwitch");
    }

    @Override
    public void updatePartAsyncVersion(String sharedMemoryType, final String indexName, String appId, SharedMemory inSharedMemory, final ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        // inSharedMemory and indexName are ignored. Any version tagging in indexName has no effect
        // before the throw.
        throw new RemoteMethodNotImplementedException("updatePartAsyncVersion");
    }

    /**
     * The name passed to the exception here is the one written below, which matches this
     * method's own name. Any code that matches on that name can tell the two methods apart.
     */
    @Override
    public void updatePartAsyncVersionAndSemanticOnline(String sharedMemoryType, final String indexName, String appId, SharedMemory inSharedMemory,
            boolean isSemantic, final ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("updatePartAsyncVersionAndSemanticOnline");
    }

    @Override
    public boolean released(String packageName) throws RemoteMethodNotImplementedException {
        // packageName is not looked up. A null, empty or unknown package gives the same exception
        // as a valid one.
        throw new RemoteMethodNotImplementedException("released");
    }

    @Override
    public void rollbackTransfersFiles(String appId, String indexForm, List<String> indexNames) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("rollbackTransfersFiles");
    }

    @Override
    public void stopParsing(String appId) throws RemoteMethodNotImplementedException {
        // With no state, stopParsing without a prior startParsing, or several stops in a row, each
        // simply throw.
        throw new RemoteMethodNotImplementedException("stopParsing");
    }

    @Override
    public void startParsing(String appId) throws RemoteMethodNotImplementedException {
        // startParsing sets no flag, so a later stopParsing is not affected by this call.
        throw new RemoteMethodNotImplementedException("startParsing");
    }

    @Override
    public byte[] downloadThumbnail(String uri) throws RemoteMethodNotImplementedException {
        // No byte array is returned, not even an empty one. Callers expecting empty bytes on
        // failure must catch the exception instead.
        throw new RemoteMethodNotImplementedException("downloadThumbnail");
    }

    @Override
    public void setIndexFormAsync(String appId, String indexForm, String mappingSchema, int version, final ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("setIndexFormAsync");
    }

    @Override
    public List<String> getCloudCrawler(String appId) throws RemoteMethodNotImplementedException {
        // No list is returned, empty or otherwise. Values given to setCloudCrawler are never
        // stored, so there is no set-then-get round trip.
        throw new RemoteMethodNotImplementedException("getCloudCrawler");
    }

    @Override
    public void docClick(String uri, String query, int topK, String pkgName) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("docClick");
    }

    @Override
    public boolean isIndexCompatible(String clientKey) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("isIndexCompatible");
    }

    @Override
    public void setCloudCrawler(String appId, List<String> indexForms) throws RemoteMethodNotImplementedException {
        // indexForms is not copied or kept. The caller may go on changing the list without
        // affecting this object.
        throw new RemoteMethodNotImplementedException("setCloudCrawler");
    }

    @Override
    public void queryUnderstand(String appId, String queryContent, ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("queryUnderstand");
    }

    @Override
    public String getIndexForms(String clientKey) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("getIndexForms");
    }

    @Override
    public void clearIndexDataAsyncVersion(String packageNameTag, String writeTag, String version, final ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("clearIndexDataAsyncVersion");
    }

    @Override
    public void registerIndexChangeListener(String pkgName, IIndexChangeCallback callback) throws RemoteMethodNotImplementedException {
        // callback is not retained. No index-change event will ever be delivered to it from this
        // class.
        throw new RemoteMethodNotImplementedException("registerIndexChangeListener");
    }

    @Override
    public String clearIndexForm(String clientKey, String indexForm) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("clearIndexForm");
    }

    @Override
    public void clearIndexFormAsync(String appId, String indexForm, ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("clearIndexFormAsync");
    }

    @Override
    public void updateAsyncVersion(String sharedMemoryType, final String indexName, String appId, SharedMemory inSharedMemory, final ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("updateAsyncVersion");
    }

    @Override
    public void updateAsync(String sharedMemoryType, String appId, SharedMemory inSharedMemory, ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("updateAsync");
    }

    @Override
    public boolean initSearch(String clientKey, String[] sdkScopes) throws RemoteMethodNotImplementedException {
        // initSearch records nothing. Other methods throw the same way whether it was called
        // before, after or never.
        throw new RemoteMethodNotImplementedException("initSearch");
    }

    @Override
    public void unRegisterIndexChangeListener(String pkgName, IIndexChangeCallback callback) throws RemoteMethodNotImplementedException {
        // As with register, nothing is held, so unregistering a callback that was never registered
        // makes no difference.
        throw new RemoteMethodNotImplementedException("unRegisterIndexChangeListener");
    }

    @Override
    public void insertAsyncVersion(String sharedMemoryType, final String indexName, String appId, SharedMemory inSharedMemory,
            final ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("insertAsyncVersion");
    }

    @Override
    public void floorOperation(String operation, String data, String extra) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("floorOperation");
    }

    @Override
    public void linkSearch(String linkSearchData, String packageName, ISearchResultCallback cb, String[] sdkScopes) throws RemoteMethodNotImplementedException {
        // sdkScopes and cb are untouched. A null array or callback does not change the outcome.
        throw new RemoteMethodNotImplementedException("linkSearch");
    }

    @Override
    public String getIndexForm(String clientKey, String indexForm) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("getIndexForm");
    }

    @Override
    public void deleteAsyncVersion(String sharedMemoryType, final String indexName, String appId, SharedMemory inSharedMemory, final ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("deleteAsyncVersion");
    }

    @Override
    public void clearIndexDataAsync(String packageNameTag, String writeTag, final ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("clearIndexDataAsync");
    }

    @Override
    public void deleteByQueryAsync(String typeId, String deleteQueryInfo, String appId, final ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        // deleteQueryInfo is not parsed. Malformed input reaches this throw just as valid input
        // does.
        throw new RemoteMethodNotImplementedException("deleteByQueryAsync");
    }

    @Override
    public void deleteAsync(String sharedMemoryType, String appId, SharedMemory inSharedMemory, final ISearchResultCallback cb) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("deleteAsync");
    }

    @Override
    public void floorExposure(String dimension, String data) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("floorExposure");
    }

    @Override
    public void deleteByQueryAsyncVersion(String typeId, String deleteQueryInfo, String appId, String version, final ISearchResultCallback cb)
            throws RemoteMethodNotImplementedException {
        // The version argument is not compared with anything. Any string, including null, leads
        // here.
        throw new RemoteMethodNotImplementedException("deleteByQueryAsyncVersion");
    }

    @Override
    public List<String> getAccessDomains(String pkg) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("getAccessDomains");
    }

    @Override
    public void pageExposure() throws RemoteMethodNotImplementedException {
        // Even with no arguments, this call cannot succeed.
        throw new RemoteMethodNotImplementedException("pageExposure");
    }

    @Override
    public String cancelSearch(String id, String sdkVersionName) throws RemoteMethodNotImplementedException {
        // This class never starts a search, so there is never anything to cancel. The call still
        // throws rather than returning a status string.
        throw new RemoteMethodNotImplementedException("cancelSearch");
    }

    /**
     * This is the only override with no throws clause and the only member that returns normally.
     * Each call returns null, so code that passes the result to binder operations such as
     * linkToDeath, or compares binders, must check for null first.
     */
    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public boolean isSupportAbility(String id, int ability) throws RemoteMethodNotImplementedException {
        // The ability code is not checked. Any int, including 0 or negative values, ends here.
        throw new RemoteMethodNotImplementedException("isSupportAbility");
    }

    @Override
    public String setIndexForm(String indexForm, String formatter, String sdkVersionName, int sdkVersion) throws RemoteMethodNotImplementedException {
        // sdkVersion is not range-checked. Nothing is stored, so a later getIndexForm or
        // getIndexForms sees no effect from this call.
        throw new RemoteMethodNotImplementedException("setIndexForm");
    }

    @Override
    public long getServerVersion(String clientKey) throws RemoteMethodNotImplementedException {
        // No default such as 0 or -1 is returned. A version comparison done by the caller has to
        // treat the exception as the unknown case.
        throw new RemoteMethodNotImplementedException("getServerVersion");
    }

    @Override
    public String clearIndexData(String clientKey, String indexForm) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("clearIndexData");
    }

    /**
     * For these overrides to compile, RemoteMethodNotImplementedException must be either unchecked
     * or allowed by the throws clause each ISearchService method declares. The same holds for
     * every method above.
     */
    @Override
    public SharedMemory search(String clientKey, String queryFilter) throws RemoteMethodNotImplementedException {
        throw new RemoteMethodNotImplementedException("search");
    }
}
