/*
 * Answers whether the system search service is present and new enough, builds query filters for
 * photo and file searches, scales float vectors, and turns an aggregation response into per-domain
 * counts. The availability checks build on one another: the two version-based checks first call
 * isSupportHnSearchService, which confirms the global search property and the installed package,
 * and then add their own version conditions. The file filter in getFilters is assembled from the
 * private suffix and analyzed-field query builders.
 */
package com.hihonor.searchservice.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.hihonor.android.os.Build;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.searchservice.common.transport.SearchResponse;
import com.hihonor.searchservice.common.util.ObjectUtil;
import com.hihonor.searchservice.tools.DeviceUtil;
import com.hihonor.smartsearch.dev.querydsl.BoolQuery;
import com.hihonor.smartsearch.dev.querydsl.FieldValue;
import com.hihonor.smartsearch.dev.querydsl.Operator;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.response.aggregate.Aggregate;
import com.hihonor.smartsearch.dev.response.aggregate.TermsBucket;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import logging3.AppLogger;

/**
 * HnSearchService工具类
 */
public final class SearchServiceTool {
    private static final String TAG = "SearchServiceTool";

    /**
     * Threshold compared against the installed service package's long version code in
     * judgingService; only strictly greater versions pass.
     */
    private static final long OLD_VERSION = 1400_010_040L;

    /**
     * Package name of the search service whose presence and version the checks below inspect.
     */
    private static final String PACKAGE_INFO = "com.hihonor.searchservice";

    private SearchServiceTool() {

    }

    /**
     * calculate the eigenvectors
     *
     * @param divisor       单精度浮点型除数
     * @param featureVector 单精度浮点型向量
     * @return 返回向量值
     */
    public static Float[] calculateEigenvectors(float[] featureVector, float divisor) {
        // A null vector yields an empty array rather than null.
        if (featureVector == null) {
            AppLogger.errorWithTag(TAG, "featureVector is null");
            return new Float[0];
        }
        // The result has the input's length. When divisor is 0 the division loop is skipped, so
        // every element stays null.
        Float[] normFeatureVector = new Float[featureVector.length];
        // Each element is divided by the divisor; for example, {2.0, 4.0} with divisor 2.0 gives
        // {1.0, 2.0}.
        if (divisor != 0.0F) {
            for (int i = 0; i < featureVector.length; i++) {
                normFeatureVector[i] = featureVector[i] / divisor;
            }
        }
        return normFeatureVector;
    }

    /**
     * With flag set, returns a bool query whose single should clause requires title_vector to
     * exist and not be the empty term. Otherwise it returns a bool query with no clauses.
     */
    private static Query createFileAnalyzedQuery(boolean flag) {
        Query analyzedQuery = Query.of(
                newQueryBuilder -> newQueryBuilder.bool(newBoolBuilder -> newBoolBuilder
                        .must(newQuery -> newQuery.exists(newExistsQuery -> newExistsQuery.field("title_vector")))
                        .mustNot(newQuery -> newQuery.term(newTermQuery -> newTermQuery
                                .field("title_vector").value("")))));
        if (flag) {
            return Query.of(newQueryBuilder -> newQueryBuilder.bool(newBoolBuilder -> newBoolBuilder
                    .should(analyzedQuery)));
        }
        return new BoolQuery.Builder().build().toQuery();
    }

    /**
     * Builds one outer bool query whose should clauses are per-value bool queries, each holding a
     * single term query on the field. The eight suffixes below therefore give eight should
     * clauses. A null or empty list is logged and gives a bool query with no clauses.
     */
    private static Query createMatchTermQuery(String field, List<String> queryStrList) {
        if (queryStrList == null || queryStrList.isEmpty()) {
            AppLogger.warnTagged(TAG, "queryStrList is null or empty");
            return new BoolQuery.Builder().build().toQuery();
        }
        List<Query> queryStrCons = queryStrList.stream()
                .map(queryStr -> Query.of(newQueryBuilder -> newQueryBuilder.bool(
                        newBoolBuilder -> newBoolBuilder.should(
                                newQuery -> newQuery.term(newMatchQuery -> newMatchQuery
                                        .value(queryStr).field(field))))))
                .collect(Collectors.toList());
        return Query.of(newQueryBuilder -> newQueryBuilder.bool(
                newBoolBuilder -> newBoolBuilder.should(queryStrCons)));
    }

    /**
     * Restricts file results to the listed suffix values, matched as exact terms on the suffix
     * field.
     */
    private static Query createSuffixQuery() {
        java.util.List<String> queryStrList = Arrays.asList("doc", "docx", "ppt", "pptx", "xls", "xlsx", "pdf", "txt");
        return createMatchTermQuery("suffix", queryStrList);
    }

    /**
     * Returns DeviceUtil.getVersionCode(context), or 0 when MAGIC_SDK_INT is below 33 or the
     * lookup throws a runtime exception or class-compatibility error. Callers treat 0 as
     * unsupported; for example, isSupportDistributeSearch needs at least 6.
     */
    public static long getApiVersionCode(Context context) {
        try {
            if (Build.VERSION.MAGIC_SDK_INT < 33) {
                AppLogger.errorWithTag(TAG, "version of product maybe too old");
                return 0L;
            }
            return DeviceUtil.getVersionCode(context);
        } catch (RuntimeException e) {
            AppLogger.errorWithTag(TAG, "SearchService APK or SDK maybe not exist");
        } catch (IncompatibleClassChangeError e) {
            AppLogger.errorWithTag(TAG, "SearchService APK or SDK maybe incompatible");
        }
        return 0L;
    }

    /**
     * 通过调用者是否为超级资源管理器的条件生成查询filter
     *
     * @param isSuperPermissionApp true-超级资源管理器 false-普通应用
     * @param startTime 查询的起始时间戳, 为0时不限时间
     * @param endTime 查询的结束时间戳
     * @return 查询条件
     */
    public static List<Query> getFilters(boolean isSuperPermissionApp,
                                         long startTime, long endTime) {
        // Returns two queries, photos first and files second; both require their domain term and
        // is_visible equal to "1". Photos also exclude relation_status 2 and any album_name
        // matching the listed phrase with all its terms required. Files must have a listed suffix
        // and, for the super permission caller, a non-empty title_vector.
        return Arrays.asList(
                //图库查询条件
                Query.of(newQ -> newQ.bool(
                        newB -> newB
                                .must(q -> q.term(
                                        t -> t.field("domain").value("com.hihonor.photos")))
                                .mustNot(q -> q.term(
                                        t -> t.field("relation_status").value(FieldValue.of(2L))))
                                .must(q -> q.term(
                                        t -> t.field("is_visible").value("1")))
                                .mustNot(q -> q.match(
                                        t -> t.field("album_name").query("截屏录屏")
                                                .standard(true).operator(Operator.And)))
                                .must(q -> {
                                    // The super permission caller only sees photos carrying
                                    // model_version, either on the document or inside a nested
                                    // segments entry. Other callers get a match-all clause here.
                                    if (isSuperPermissionApp) {
                                        return q.bool(b -> b
                                                .should(n -> n.exists(p -> p.field("model_version")))
                                                .should(n -> n.nested(t -> t.field("segments").query(
                                                        s -> s.exists(p -> p.field("model_version")))))
                                        );
                                    }
                                    return q.matchAll();
                                })
                                .must(q -> {
                                    // startTime alone decides whether the range applies, so
                                    // endTime is ignored when startTime is 0. Otherwise both ends
                                    // are inclusive; for example, 1000 to 2000 matches both 1000
                                    // and 2000.
                                    if (startTime != 0) {
                                        return q.range(f -> f.field("show_date_taken")
                                                .gte(FieldValue.of(startTime)).lte(FieldValue.of(endTime)));
                                    }
                                    return q.matchAll();
                                })
                )),
                //文件查询条件
                Query.of(newQ -> newQ.bool(
                        newB -> newB
                                .must(q -> q
                                        .term(t -> t.field("domain").value("com.hihonor.searchservice.file")))
                                .must(q -> q.term(t -> t.field("is_visible").value("1")))
                                .must(createSuffixQuery())
                                .must(createFileAnalyzedQuery(isSuperPermissionApp))
                                .must(q -> {
                                    // The same time rule as the photo query, applied to
                                    // modify_date.
                                    if (startTime != 0) {
                                        return q.range(f -> f.field("modify_date")
                                                .gte(FieldValue.of(startTime)).lte(FieldValue.of(endTime)));
                                    }
                                    return q.matchAll();
                                })
                )));
    }


    /**
     * 判断HnSearchService HiSearch能力是否支持
     *
     * @param context application
     * @return boolean
     */
    public static boolean isSupportDistributeSearch(Context context) {
        // The installed-service check comes first, so the version lookup only runs when the
        // package exists.
        if (!SearchServiceTool.isSupportHnSearchService(context)) {
            return false;
        }
        long version = SearchServiceTool.getApiVersionCode(context);
        // Versions 0 to 5 mean unsupported, including the 0 returned on any failure.
        return version >= 6L;
    }

    /**
     * 判断系统是否安装HnSearchService
     *
     * @param context application
     * @return boolean
     */
    public static boolean isSupportHnSearchService(Context context) {
        // Checks run cheapest first: null context, then the msc.config.globalSearch property (true
        // when unset), then the package manager lookup.
        if (context == null) {
            AppLogger.errorWithTag(TAG, "context is null");
            return false;
        }
        if (!SystemPropertiesEx.getBoolean("msc.config.globalSearch", true)) {
            AppLogger.errorWithTag(TAG, "msc.config.globalSearch is false, not support HnSearchService");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        try {
            // Flags 0 only ask whether the package exists. A missing package raises
            // NameNotFoundException, which, like any runtime exception here, counts as not
            // installed.
            ApplicationInfo info = packageManager.getApplicationInfo(PACKAGE_INFO, 0);
            if (info == null) {
                AppLogger.errorWithTag(TAG, PACKAGE_INFO + " is not installed");
                return false;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            AppLogger.errorWithTag(TAG, "getApplicationInfo throws Exception");
            return false;
        }
        return true;
    }


    /**
     * 判断服务是否支持动态搜索
     *
     * @param context application
     * @return boolean
     */
    public static boolean judgingService(Context context) {
        // Requires all of the following: the service installed, MAGIC_SDK_INT at least 33, and an
        // installed service package version strictly greater than OLD_VERSION.
        if (!isSupportHnSearchService(context)) {
            return false;
        }
        //要求MAGIC_SDK_INT>=33
        if (Build.VERSION.MAGIC_SDK_INT < 33) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        long version;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(PACKAGE_INFO, 0);
            if (ObjectUtil.isNull(packageInfo)) {
                throw new NullPointerException("get packageInfo is null");
            }
            // getLongVersionCode combines the major and base version codes into one long, which is
            // compared with the long constant.
            version = packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            // A package that disappears after the install check lands here and is reported as
            // unsupported.
            AppLogger.errorWithTag(TAG, "not get packageInfo version info, exception is :%s", e.getMessage());
            return false;
        }
        return version > OLD_VERSION;
    }

    /**
     * 将搜索返回的数据转化
     *
     * @param response   SearchResponse
     * @param queryField List<String>
     * @return Map<String, Integer>
     */
    public static Map<String, Integer> transferToMap(SearchResponse response, List<String> queryField) {
        // Precondition: response must carry a terms aggregation named "count", or requireNonNull
        // throws NullPointerException; queryField must be non-null.
        final Map<String, Integer> numberMap = new HashMap<>();

        Aggregate country = response.aggregations().get("count");
        for (TermsBucket countBucket : Objects.requireNonNull(country).terms().buckets().array()) {
            // Each bucket maps its key to its document count, narrowed from long to int.
            numberMap.put(countBucket.keyAsString(), (int) countBucket.docCount());
        }
        for (String field : queryField) {
            // Only the photo and file domains are back-filled with 0 when no bucket exists for
            // them; other requested fields missing from the buckets stay absent. For example,
            // buckets {photos: 3} with both domains requested give {photos: 3, file: 0}.
            if ("com.hihonor.photos".equals(field) || "com.hihonor.searchservice.file".equals(field)) {
                numberMap.putIfAbsent(field, 0);
            }
        }
        return numberMap;
    }
}
