/*
 * Runs the story recommendation flow against a remote engine: startAnalyze accepts only a
 * StoryProfile, stamps it with a trace id and hands it to processCrossTimeStory. That method loads
 * the person graph from the local database and uses the "sp_for_story_sdk" preferences (a person
 * count and an isShouldSocialAnalysis flag) to decide whether the graph must be sent again. The
 * graph goes inline in the Bundle when small enough, otherwise through SharedMemory.
 * getResultFromBundle then stores social groups into three DAO tables, deletes expired stories,
 * saves the first story as the recommendation and stores the rest. Callers are expected to use
 * getClient, open, startAnalyze and then close.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.text.TextUtils;

import app.story.model.CountWeightRecord;
import app.story.model.FiveValueRecord;
import app.story.model.TextFloatRecord;
import app.util.GsonUtil;
import app.util.SharedMemoryUtil;
import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ClientInfo;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.manager.StoryDatabaseManager;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.PersonGraph;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.PersonRelation;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.SocialGroup;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.SocialGroupResult;

import data.story.StoryBase;
import data.story.StoryDetail;
import data.story.StoryProfile;
import data.story.StoryValidity;

import story.result.StoryItemResultHelper;

import java.nio.BufferOverflowException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The entry function class of the story recommender ability.
 * Provide api to analyze story.
 *
 */
public class StoryRecommender extends VisionKitBaseClient {
    private static final String TAG = "StoryRecommender";
    private static final String ENGINE_NAME = "story_recommendation_solution_engine";
    /**
     * Upper bound in seconds for keepAliveTime; getClient clamps larger requests down to this
     * value.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 360;
    /**
     * Timeout passed to every super.process call in processCrossTimeStory, on both the inline and
     * shared-memory paths.
     */
    private static final int PROCESS_WAIT_TIME = 360000;
    private static final int PREPARE_WAIT_TIME = 5000;
    private static final String DEFAULT_MODEL_VERSION = "";

    /**
     * Relies on the base constructor having put a "client_info" parcelable into baseBundle. The
     * resource info is keyed by that client id, not by ENGINE_NAME.
     */
    private StoryRecommender(Context context, int keepAliveTime, Map<Object, Object> constructParams) {
        super(context, ENGINE_NAME, keepAliveTime, constructParams);
        ClientInfo clientInfo = baseBundle.getParcelable("client_info");
        baseBundle.putParcelable("resource_info",
                new ResourceInfo(clientInfo.getClientId(), DEFAULT_MODEL_VERSION));
    }

    /**
     * Measures the UTF-8 byte length, not the character count, so multi-byte text reaches the
     * 204800-byte limit sooner. For example, 100000 three-byte characters make 300000 bytes and
     * return false, which sends the graph through shared memory.
     */
    private boolean checkRequestSize(String inputString) {
        return inputString.getBytes(StandardCharsets.UTF_8).length <= 204800;
    }

    /**
     * Builds one record per map entry, with the person id in text and the score in score. The list
     * order follows the map's iteration order, and an empty map gives an empty list.
     */
    private List<TextFloatRecord> convertCentralPersonToDb(Map<String, Float> corePersons) {
        List<TextFloatRecord> centralPersons = new ArrayList<>();
        corePersons.forEach((id, s) -> {
            TextFloatRecord centralPersonDb = new TextFloatRecord();
            centralPersonDb.text = id;
            centralPersonDb.score = s;
            centralPersons.add(centralPersonDb);
        });
        return centralPersons;
    }

    /**
     * Maps each relation to a record with the source id in first, the target id in second and the
     * strength in weight, keeping the input order.
     */
    private List<CountWeightRecord> convertPersonRelationToDb(List<PersonRelation> relation) {
        List<CountWeightRecord> personRelation = new ArrayList<>();
        for (PersonRelation pr:relation) {
            CountWeightRecord prDB = new CountWeightRecord();
            prDB.first = pr.getSourceId();
            prDB.second = pr.getTargetId();
            prDB.weight = pr.getStrength();
            personRelation.add(prDB);
        }
        return personRelation;
    }

    /**
     * The member ids are joined with commas into second and the key person ids into third. For
     * example, members ["a","b"] become "a,b". A null id list leaves that field unset rather than
     * empty.
     */
    private List<FiveValueRecord> convertSocialGroupToDb(List<SocialGroup> socialGroup) {
        List<FiveValueRecord> socialGroups = new ArrayList<>();
        for (SocialGroup sg:socialGroup) {
            FiveValueRecord socialGroupDb = new FiveValueRecord();
            socialGroupDb.first = sg.getGroupId();
            socialGroupDb.ratio = sg.getScore();
            if (sg.getKeyPersonIds() != null) {
                socialGroupDb.third = String.join(",", sg.getKeyPersonIds());
            }
            if (sg.getMemberIds() != null) {
                socialGroupDb.second = String.join(",", sg.getMemberIds());
            }
            socialGroups.add(socialGroupDb);
        }
        return socialGroups;
    }

    /**
     * Check engineResource resource status.
     *
     * @param context Application context.
     * @return Whether there are available resources
     */
    public static FeatureAbility getAvailability(Context context) {
        // All four abilities are queried even if an earlier one already fails. The result is
        // SUPPORT only when every one of them reports SUPPORT; any other value from any of them
        // yields UN_SUPPORT.
        FeatureAbility storyStatus = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        FeatureAbility detectorStatus = FeatureDetector.getAvailability(context);
        FeatureAbility socialStatus = SocialAnalyser.getAvailability(context);
        FeatureAbility curationStatus = DorriTiaDetector.getAvailability(context);
        FeatureAbility status = FeatureAbility.SUPPORT;
        if (storyStatus != FeatureAbility.SUPPORT || detectorStatus != FeatureAbility.SUPPORT
                || socialStatus != FeatureAbility.SUPPORT || curationStatus != FeatureAbility.SUPPORT) {
            status = FeatureAbility.UN_SUPPORT;
        }
        VisionLog.info(TAG, "getAvailability, code = " + status);
        return status;
    }

    /**
     * Create a story recommender client object.
     *
     * @param context Application context.
     * @param keepAliveTime Expect the maximum working time of the engine in seconds,
     *                      at most 360s.
     * @param businessName Current business.
     * @param constructParams String parameters for constructing the engine,
     *                        reserved parameters.
     * @return A new StoryRecommender object.
     */
    public static StoryRecommender getClient(Context context, int keepAliveTime,
                                             String businessName, Map<Object, Object> constructParams) {
        // Rejects calls from the main thread before any parameter is touched.
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // Only an upper bound is applied: 600 becomes 360, while zero or negative values pass
        // through unchanged.
        int realKeepAliveTime = keepAliveTime;
        if (keepAliveTime > MAX_KEEP_ALIVE_TIME) {
            realKeepAliveTime = MAX_KEEP_ALIVE_TIME;
        }
        // Mutates the caller's map in place, so constructParams must be non-null and writable.
        constructParams.put("businessName", businessName);
        return new StoryRecommender(context, realKeepAliveTime, constructParams);
    }

    /**
     * Reads the engine reply after a successful process call. The social group part is handled
     * first, then expiry, then the story list.
     */
    private VisionResult<List<StoryDetail>> getResultFromBundle(Bundle request) {
        VisionLog.info(TAG, "get info");
        ArrayList<String> crossTimeStoryResult = request.getStringArrayList("cross_time_story_result");
        String socialGroupResult = request.getString("social_group_result");
        String storyConfigCallback = request.getString("story_config_callback");
        // A non-empty social group result means the analysis has run, so the flag is reset to 0.
        // The next request can then skip sending the graph while the person count stays the same.
        // The result is saved only if that commit succeeded.
        if (socialGroupResult != null && !TextUtils.isEmpty(socialGroupResult)) {
            VisionLog.info(TAG, "social analysis result should update");
            SharedPreferences sp = appContext.getSharedPreferences("sp_for_story_sdk", Context.MODE_PRIVATE);
            boolean spRes = sp.edit().putInt("isShouldSocialAnalysis", 0).commit();
            if (spRes) {
                VisionLog.info(TAG, "sp write done, save the result of analysis");
                saveSocialGroupResult(socialGroupResult, appContext);
            } else {
                VisionLog.error(TAG, "sp write failure, the result not be updated");
            }
        } else {
            VisionLog.warn(TAG, "null social group, social analysis may not be used");
        }
        // Expired stories are deleted using the reply's deadline before the story list is checked,
        // so this cleanup runs even when the reply carries no new stories.
        StoryValidity storyValidity = GsonUtil.getGson().fromJson(storyConfigCallback, StoryValidity.class);
        StoryItemResultHelper.deleteStoryItemResult(storyValidity.getValidDeadline(), appContext);
        // An absent or empty story list returns code 10006 with an empty list.
        if (crossTimeStoryResult == null || crossTimeStoryResult.size() == 0) {
            VisionLog.debug(TAG, "null story result");
            return new VisionResult<>(10006, new ArrayList<>());
        }
        // When the validity config says not to recommend, every story is stored and the caller
        // gets code 0 with an empty list.
        if (!storyValidity.isValid()) {
            VisionLog.info(TAG, "should not recommend, all story save in DB");
            StoryItemResultHelper.saveStoryItemResults(crossTimeStoryResult, appContext);
            return new VisionResult<>(0, new ArrayList<>());
        } else {
            // The first story becomes the recommendation and the rest go to the database. With a
            // single story, subList(1, 1) is empty. Only the first story is parsed and returned.
            VisionLog.info(TAG, "should recommend, and have story can be recommended");
            // get first story to recommend
            StoryItemResultHelper.saveRecommendStory(crossTimeStoryResult.get(0), appContext);
            // all other story result should be saved in DB
            StoryItemResultHelper.saveStoryItemResults(crossTimeStoryResult.subList(1, crossTimeStoryResult.size()), appContext);
            List<StoryDetail> storyResults = new ArrayList<>();
            storyResults.add(GsonUtil.getGson().fromJson(crossTimeStoryResult.get(0), StoryDetail.class));
            return new VisionResult<>(0, storyResults);
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Initialize the smart story engine config.
     *
     * @return The execution status of the story recommendation engine initialization.
     */
    public int open() {
        // Refuses main-thread calls, then prepares the engine with an empty Bundle and
        // PREPARE_WAIT_TIME.
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * Returns code 10001 with an empty list for malformed tags, for requests without
     * "person_summary", and when a shared-memory send fails. Otherwise it returns the engine's
     * code or the parsed result.
     */
    private VisionResult<List<StoryDetail>> processCrossTimeStory(StoryProfile request) {
        boolean canSendGraphDirectly = true;
        // The tags must be a non-empty ArrayList whose first element is non-null, because they are
        // cast to ArrayList below.
        if (!(request.getTags() instanceof ArrayList) || request.getTags().size() == 0 || request.getTags().get(0) == null) {
            VisionLog.error(TAG, "story request type is illegal");
            return new VisionResult<>(10001, new ArrayList<>());
        }
        ArrayList<String> type = (ArrayList<String>) request.getTags();
        Bundle requestBundle = new Bundle();
        String requestWireType = GsonUtil.getGson().toJson(request);
        String graphWireType;
        SharedPreferences.Editor spResult;
        // The flag defaults to 1, so analysis is requested when it was never written. The stored
        // count defaults to 0.
        int isShouldSocialAnalysis = appContext.getSharedPreferences("sp_for_story_sdk",
                Context.MODE_PRIVATE).getInt("isShouldSocialAnalysis", 1);
        int totalNumInt = appContext.getSharedPreferences("sp_for_story_sdk",
                Context.MODE_PRIVATE).getInt("totalNum", 0);
        // Only requests tagged "person_summary" reach the engine; all other tag sets fall through
        // to code 10001 at the end.
        if (type.contains("person_summary")) {
            VisionLog.info(TAG, "type contains story request");
            StoryRecommenderDbUtil dbUtil = new StoryRecommenderDbUtil();
            PersonGraph personGraph = dbUtil.getPersonGraph(appContext);
            int totalNum = personGraph.getPersonCount();
            // Skips resending the graph only when the person count equals the stored count and the
            // flag is not 1. For example, stored 50 and current 50 with flag 0 skips, while a
            // current count of 51 resends it. The graph string then stays null and is sent
            // directly, since canSendGraphDirectly is still true.
            if (totalNum == totalNumInt && isShouldSocialAnalysis != 1) {
                spResult = appContext.getSharedPreferences("sp_for_story_sdk",
                        Context.MODE_PRIVATE).edit().putInt("isShouldSocialAnalysis", 0);
                if (spResult.commit()) {
                    VisionLog.info(TAG, "write sp done,don't SocialAnalysis");
                }
                graphWireType = null;
            } else {
                VisionLog.info(TAG, "new face data update, need social analysis again");
                SharedPreferences sp = appContext.getSharedPreferences("sp_for_story_sdk", Context.MODE_PRIVATE);
                // Setting the flag to 1 keeps it set until a reply with a social group result
                // clears it. That way a failed analysis is retried on the next call even if the
                // count is unchanged.
                boolean isShouldAnalysisSpRes = sp.edit().putInt("isShouldSocialAnalysis", 1).commit();
                // The two values are committed separately and failures are only not logged, so
                // processing continues even if either write fails.
                boolean totalNumSpRes = sp.edit().putInt("totalNum", totalNum).commit();
                if (isShouldAnalysisSpRes) {
                    VisionLog.info(TAG, "write isShouldSocialAnalysis done");
                }
                if (totalNumSpRes) {
                    VisionLog.info(TAG, "write totalNum done");
                }
                graphWireType = GsonUtil.getGson().toJson(personGraph);
                // Large graphs go through shared memory instead of the bundle.
                canSendGraphDirectly = checkRequestSize(graphWireType);
            }
            requestBundle.putString("cross_time_story_request", requestWireType);
            if (canSendGraphDirectly) {
                VisionLog.info(TAG, "send graph directly");
                requestBundle.putString("person_graph", graphWireType);
                Bundle reply = super.process(requestBundle, PROCESS_WAIT_TIME);
                // A reply without a resultCode is treated as 10001. Only 0 leads to parsing the
                // stories.
                int resultCode = reply.getInt("resultCode", 10001);
                if (resultCode == 0) {
                    return getResultFromBundle(reply);
                }
                return new VisionResult<>(resultCode, new ArrayList<>());
            } else {
                SharedMemory personGraphSharedMemory = null;
                try {
                    VisionLog.info(TAG, "try to create sharedMemory and send data");
                    // Allocates a fixed 5 * 1024 * 1024 = 5242880 byte region. A
                    // BufferOverflowException raised while the graph bytes are written into it is
                    // caught below.
                    personGraphSharedMemory = SharedMemory.create("StoryRecommendationRequestSharedMemory",
                            (int) 5 * 1024 * 1024);
                    byte[] graphBytes = graphWireType.getBytes(StandardCharsets.UTF_8);
                    SharedMemoryUtil.writeBytesToSharedMemory(graphBytes, personGraphSharedMemory);
                    requestBundle.putParcelable("person_graph_from_memo", personGraphSharedMemory);
                    Bundle reply = super.process(requestBundle, PROCESS_WAIT_TIME);
                    int resultCode = reply.getInt("resultCode", 10001);
                    if (resultCode == 0) {
                        return getResultFromBundle(reply);
                    }
                    return new VisionResult<>(resultCode, new ArrayList<>());
                } catch (ErrnoException e) {
                    // After either caught exception the method falls through to the final 10001
                    // result.
                    VisionLog.error(TAG, "Failed to send person graph, read reply memory error, errMsg: %s"
                            + e.getMessage());
                } catch (BufferOverflowException e) {
                    VisionLog.error(TAG, "Failed to send person graph, the data is out of memory, errMsg: %s"
                            + e.getMessage());
                } finally {
                    // The finally block releases the shared memory on every path, including after
                    // the return statements above run.
                    VisionLog.warn(TAG, "finally send person graph");
                    SharedMemoryUtil.releaseSharedMemory(personGraphSharedMemory);
                }
            }
        }
        return new VisionResult<>(10001, new ArrayList<>());
    }

    /**
     * Each of the three tables is replaced (deleteAll, then insertAll) only when its part of the
     * result is non-null. A missing part leaves that table's old rows in place. The appContext
     * parameter shadows the field of the same name.
     */
    private void saveSocialGroupResult(String socialGroupResult, Context appContext) {
        SocialGroupResult results = GsonUtil.getGson().fromJson(socialGroupResult, SocialGroupResult.class);
        VisionLog.info(TAG, "begin save result to database");
        if (results != null && results.getSocialGroups() != null) {
            StoryDatabaseManager.getInstance(appContext).getCacheDao().deleteAll();
            StoryDatabaseManager.getInstance(appContext).getCacheDao().insertAll(convertSocialGroupToDb(results.getSocialGroups()));
        }
        if (results != null && results.getPersonRelations() != null) {
            StoryDatabaseManager.getInstance(appContext).getTagDao().deleteAll();
            StoryDatabaseManager.getInstance(appContext).getTagDao().insertAll(convertPersonRelationToDb(results.getPersonRelations()));
        }
        if (results != null && results.getCorePersons() != null) {
            StoryDatabaseManager.getInstance(appContext).getVisionDao().deleteAll();
            StoryDatabaseManager.getInstance(appContext).getVisionDao().insertAll(convertCentralPersonToDb(results.getCorePersons()));
        }
    }

    /**
     * Start recommending story.
     *
     * @param request (StoryBase): Input.
     * @return Story list.
     */
    public VisionResult<List<StoryDetail>> startAnalyze(StoryBase request) {
        // A null request returns code 10002. A non-profile StoryBase returns code 10001.
        if (request == null) {
            VisionLog.error(TAG, "request should not be null.");
            return new VisionResult<>(10002, new ArrayList<>());
        }
        if (request instanceof StoryProfile) {
            VisionLog.info(TAG, "Cross Time Story Request");
            // The trace id is the current time in milliseconds plus a random int, which may be
            // negative. For example, 1000 + (-5) gives "995". It is set as the name before
            // serialization, so it travels inside the request JSON.
            String traceId = String.valueOf(System.currentTimeMillis() + new SecureRandom().nextInt());
            request.setName(traceId);
            VisionLog.info(TAG, "current traceId is: " + traceId);
            return processCrossTimeStory((StoryProfile) request);
        }

        VisionLog.warn(TAG, "empty analyze.");
        return new VisionResult<>(10001, new ArrayList<>());
    }

    /**
     * End the story recommender analysis process.
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        // Any pending work is cancelled before closing. The cancel result is only logged and never
        // stops the close.
        VisionLog.info(TAG, "cancel code is : " + super.cancel(new Bundle()));
        super.close(new Bundle());
    }
}
