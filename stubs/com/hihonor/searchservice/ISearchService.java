/*
 * Stand-in for the search service's binder interface (outside code, not in the tree; the service is another app).
 * The members are the ones the kit calls and DefaultSearchServiceProxy implements. The service's transaction codes
 * and parcel layout are not known here, so a proxy for a remote binder cannot marshal a call: every call goes to the
 * default implementation, as a generated proxy does when the remote side does not take a transaction, and with none
 * set it fails with a RemoteException. The kit registers DefaultSearchServiceProxy as that default, so callers get
 * its RemoteMethodNotImplementedException on their own error path ("search service not available").
 */
package com.hihonor.searchservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SharedMemory;

import com.hihonor.searchservice.listener.IIndexChangeCallback;
import com.hihonor.searchservice.listener.ISearchResultCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public interface ISearchService extends IInterface {
    void insertAsync(String sharedMemoryType, String appId, SharedMemory inSharedMemory, ISearchResultCallback cb) throws RemoteException;
    void intelliSearchAsync(String text, String appId, List<String> forms, int topK, ISearchResultCallback cb) throws RemoteException;
    void personalSearchAsync(String clientKey, String appId, List<String> forms, int topK, ISearchResultCallback cb) throws RemoteException;
    SharedMemory getIndexFormLarge(String readTag, String appId) throws RemoteException;
    int transfersFileDescriptor(String readTag, ParcelFileDescriptor pfd, String endPart, String version) throws RemoteException;
    String updatePart(String clientKey, String inputJson, String appId, SharedMemory memory) throws RemoteException;
    void updatePartAsync(String sharedMemoryType, String appId, SharedMemory inSharedMemory, ISearchResultCallback cb) throws RemoteException;
    String insert(String clientKey, String schema, String appId, SharedMemory memory) throws RemoteException;
    String update(String clientKey, String schema, String appId, SharedMemory memory) throws RemoteException;
    String delete(String clientKey, String query, String appId, SharedMemory memory) throws RemoteException;
    String deleteByQuery(String clientKey, String query, String appId) throws RemoteException;
    boolean isClipSearchAvailable(String clientKey, String query, String bosModelPath, String appId) throws RemoteException;
    void migrateIndex(String pkg, String srcPath, String destPath, String appId, boolean isNeedPicture, ISearchResultCallback cb) throws RemoteException;
    boolean isSupportSearchService(String clientKey) throws RemoteException;
    String queryPendingAnalysisTasks(String clientKey, ISearchResultCallback callback) throws RemoteException;
    void itemClick(String query, String appId, String itemClick, String extraMessage) throws RemoteException;
    void registerClientDeathBinder(String path, IBinder binder, String clientIdentify) throws RemoteException;
    void intelliSearchWithRerankAsync(String query, String appId, List<String> forms, int topK, boolean needRank, int rankCount, ISearchResultCallback cb) throws RemoteException;
    void unRegisterClientDeathBinder(String path, IBinder binder, String clientIdentify) throws RemoteException;
    void searchAsync(String query, String clientKey, ISearchResultCallback cb) throws RemoteException;
    void asyncSearch(String query, String clientKey, ISearchResultCallback cb) throws RemoteException;
    boolean setSearchSwitch(String text, String appId, boolean open) throws RemoteException;
    void updatePartAsyncVersion(String sharedMemoryType, String indexName, String appId, SharedMemory inSharedMemory, ISearchResultCallback cb) throws RemoteException;
    void updatePartAsyncVersionAndSemanticOnline(String sharedMemoryType, String indexName, String appId, SharedMemory inSharedMemory, boolean isSemantic, ISearchResultCallback cb) throws RemoteException;
    boolean released(String packageName) throws RemoteException;
    void rollbackTransfersFiles(String appId, String indexForm, List<String> indexNames) throws RemoteException;
    void stopParsing(String appId) throws RemoteException;
    void startParsing(String appId) throws RemoteException;
    byte[] downloadThumbnail(String uri) throws RemoteException;
    void setIndexFormAsync(String appId, String indexForm, String mappingSchema, int version, ISearchResultCallback cb) throws RemoteException;
    List<String> getCloudCrawler(String appId) throws RemoteException;
    void docClick(String uri, String query, int topK, String pkgName) throws RemoteException;
    boolean isIndexCompatible(String clientKey) throws RemoteException;
    void setCloudCrawler(String appId, List<String> indexForms) throws RemoteException;
    void queryUnderstand(String appId, String queryContent, ISearchResultCallback cb) throws RemoteException;
    String getIndexForms(String clientKey) throws RemoteException;
    void clearIndexDataAsyncVersion(String packageNameTag, String writeTag, String version, ISearchResultCallback cb) throws RemoteException;
    void registerIndexChangeListener(String pkgName, IIndexChangeCallback callback) throws RemoteException;
    String clearIndexForm(String clientKey, String indexForm) throws RemoteException;
    void clearIndexFormAsync(String appId, String indexForm, ISearchResultCallback cb) throws RemoteException;
    void updateAsyncVersion(String sharedMemoryType, String indexName, String appId, SharedMemory inSharedMemory, ISearchResultCallback cb) throws RemoteException;
    void updateAsync(String sharedMemoryType, String appId, SharedMemory inSharedMemory, ISearchResultCallback cb) throws RemoteException;
    boolean initSearch(String clientKey, String[] sdkScopes) throws RemoteException;
    void unRegisterIndexChangeListener(String pkgName, IIndexChangeCallback callback) throws RemoteException;
    void insertAsyncVersion(String sharedMemoryType, String indexName, String appId, SharedMemory inSharedMemory, ISearchResultCallback cb) throws RemoteException;
    void floorOperation(String operation, String data, String extra) throws RemoteException;
    void linkSearch(String linkSearchData, String packageName, ISearchResultCallback cb, String[] sdkScopes) throws RemoteException;
    String getIndexForm(String clientKey, String indexForm) throws RemoteException;
    void deleteAsyncVersion(String sharedMemoryType, String indexName, String appId, SharedMemory inSharedMemory, ISearchResultCallback cb) throws RemoteException;
    void clearIndexDataAsync(String packageNameTag, String writeTag, ISearchResultCallback cb) throws RemoteException;
    void deleteByQueryAsync(String typeId, String deleteQueryInfo, String appId, ISearchResultCallback cb) throws RemoteException;
    void deleteAsync(String sharedMemoryType, String appId, SharedMemory inSharedMemory, ISearchResultCallback cb) throws RemoteException;
    void floorExposure(String dimension, String data) throws RemoteException;
    void deleteByQueryAsyncVersion(String typeId, String deleteQueryInfo, String appId, String version, ISearchResultCallback cb) throws RemoteException;
    List<String> getAccessDomains(String pkg) throws RemoteException;
    void pageExposure() throws RemoteException;
    String cancelSearch(String id, String sdkVersionName) throws RemoteException;
    boolean isSupportAbility(String id, int ability) throws RemoteException;
    String setIndexForm(String indexForm, String formatter, String sdkVersionName, int sdkVersion) throws RemoteException;
    long getServerVersion(String clientKey) throws RemoteException;
    String clearIndexData(String clientKey, String indexForm) throws RemoteException;
    SharedMemory search(String clientKey, String queryFilter) throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, this one does not override onTransact, so calls another
     * process sends to its binder are not dispatched to the interface methods; Binder's own
     * onTransact answers only its built-in codes and returns false for the rest.
     */
    abstract class Stub extends Binder implements ISearchService {
        private static final String DESCRIPTOR = "com.hihonor.searchservice.ISearchService";

        private static ISearchService sDefaultImpl;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The object itself when it lives in this process, else a proxy over the binder; null for a null binder.
         */
        public static ISearchService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISearchService) {
                return (ISearchService) local;
            }
            // A generated Stub hands back a Proxy class that writes each argument into a Parcel
            // and calls transact on the binder; this reflective proxy only returns the binder from
            // asBinder and never transacts on it.
            return (ISearchService) java.lang.reflect.Proxy.newProxyInstance(ISearchService.class.getClassLoader(),
                new Class<?>[] {ISearchService.class}, new RemoteHandler(binder));
        }

        public static ISearchService getDefaultImpl() {
            return sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is kept; later calls return false.
         */
        public static boolean setDefaultImpl(ISearchService impl) {
            if (sDefaultImpl == null && impl != null) {
                sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class RemoteHandler implements InvocationHandler {
            private final IBinder remote;

            RemoteHandler(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if ("asBinder".equals(name)) {
                    return remote;
                }
                if (method.getDeclaringClass() == Object.class) {
                    if ("equals".equals(name)) {
                        return proxy == args[0];
                    }
                    if ("hashCode".equals(name)) {
                        return System.identityHashCode(proxy);
                    }
                    return "ISearchService.Proxy[" + remote + "]";
                }
                ISearchService impl = getDefaultImpl();
                if (impl == null) {
                    throw new RemoteException("search service call " + name + " not available");
                }
                try {
                    return method.invoke(impl, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }
    }
}
