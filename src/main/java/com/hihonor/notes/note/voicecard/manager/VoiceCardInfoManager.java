/*
 * Connects a voice card shown in a web page with its stored data. Request methods read from the
 * VoiceCardFileManager and push results to the page through the JsVoiceWebBridge, and notify
 * methods pull state from the page and save it. Most bridge calls are posted to the main Handler
 * and recheck the bridge and file manager inside the posted task, because release() nulls those
 * fields and work already queued must then do nothing. The AI tabs (coherence, mind map, overview,
 * summary) first try to attach to a matching running meeting task and show its progress. Otherwise
 * they use cached data on the card entity or wait for the entity's init callback.
 */
package com.hihonor.notes.note.voicecard.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.AiResult;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;
import com.hihonor.notes.aigc.yoyoassistant.manager.YoYoAssistantManager;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceWebBridge;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.JsAudioMethodData;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceMarkEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardInfo;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;

import logging2.NotePadLog;

import task.AiTask;

import task.MeetingTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import language.LanguageUtils;

import app.voice.util.CommonUtils2;

import app.pelrivex.util.NumberUtils;

/**
 * VoiceCardInfoManager
 *
 */
public class VoiceCardInfoManager {

    /**
     * changeEditStatusCallback
     */
    public interface CallBack {
        /**
         * accept
         *
         * @param voiceUuid voiceUuid
         * @param showSpeaker showSpeaker
         */
        void accept(String voiceUuid, boolean showSpeaker);
    }

    /**
     * Serves screenshot long press, preview and info requests; it is final and is never cleared by
     * release().
     */
    private final VoiceCardScreenshotHelper cardScreenshotHelper;

    private static final String TAG = "VoiceCardInfoManager";

    /**
     * Milliseconds between posting an ASR sync and the follow-up text-count refresh in
     * replaceAsrMap and requestAsrMap.
     */
    private static final int DELAY_TIME = 800;

    /**
     * Called with true to ask the owner to recount text; may be null, in which case
     * updateTextCount does nothing.
     */
    private final Consumer<Boolean> refreshTextCountConsumer;

    /**
     * Told when a saved speaker-info change flips whether speakers are shown; may be null.
     */
    private final CallBack changeEditStatusCallback;

    /**
     * The bridge, handler and file manager are not final because release() clears them; posted
     * tasks reread them and return early when the ones they need are null.
     */
    private JsVoiceWebBridge mVoiceWebBridge;

    /**
     * Main-thread handler that most bridge work is posted to; methods that need it skip their work
     * when it is null.
     */
    private Handler mMainHandler;

    private VoiceCardFileManager mVoiceCardFileManager;

    /**
     * VoiceCardInfoManager
     */
    public VoiceCardInfoManager(VoiceCardScreenshotHelper cardScreenshotHelper,
            JsVoiceWebBridge voiceWebBridge,
            Handler mainHandler,
            VoiceCardFileManager voiceCardFileManager,
            Consumer<Boolean> refreshTextCountConsumer, CallBack mChangeEditStatusCallback) {
        // Collaborators are stored as given and none is checked here, so each method guards the
        // ones it uses against null.
        this.cardScreenshotHelper = cardScreenshotHelper;
        mVoiceWebBridge = voiceWebBridge;
        mMainHandler = mainHandler;
        mVoiceCardFileManager = voiceCardFileManager;
        this.refreshTextCountConsumer = refreshTextCountConsumer;
        this.changeEditStatusCallback = mChangeEditStatusCallback;
    }

    /**
     * True only when both languages are set, differ from each other, and the translation language
     * is not String.valueOf(1). For example ASR "2" with translate "3" counts as a translation,
     * while "2"/"2" or "2"/"1" does not; requestAsrState sets both to "1", so its result goes
     * through mapChildAsrToUi.
     */
    public boolean isTranslator(JsAsrTransResult jsAsrTransResult) {
        return !TextUtils.isEmpty(jsAsrTransResult.getAsrLanguage())
                && !TextUtils.isEmpty(jsAsrTransResult.getTranslateLanguage())
                && !TextUtils.equals(jsAsrTransResult.getAsrLanguage(), jsAsrTransResult.getTranslateLanguage())
                && !TextUtils.equals(jsAsrTransResult.getTranslateLanguage(), String.valueOf(1));
    }

    /**
     * Builds a show state from the speakers in the stored ASR map, used when no show state was
     * saved. Speakers are collected in first-seen order, skipping duplicates and empty names; for
     * example A, B, A, "" gives [A, B]. That list becomes both the all and the selected list, with
     * speakers shown.
     */
    private RecordVoiceCardShowState createFallbackVoiceCardShowState(RecordVoiceCardEntity recordVoiceCard) {
        List<String> speakers = new ArrayList<>();
        if (recordVoiceCard != null && recordVoiceCard.getAsrMapData() != null) {
            ArrayList<RecordJsAsrContent> list = recordVoiceCard.getAsrMapData().getList();
            for (RecordJsAsrContent content : list) {
                if (content.getSpeaker() != null && !content.getSpeaker().isEmpty()
                        && !speakers.contains(content.getSpeaker())) {
                    speakers.add(content.getSpeaker());
                }
            }
            // With no named speakers, or no entity or map, null is returned and the caller sends
            // nothing to the page.
            if (!speakers.isEmpty()) {
                RecordVoiceCardShowState showState = VoiceCardUtils.generateDefaultShowState();
                showState.setShowSpeaker(true);
                showState.setAll(speakers);
                showState.setSeleted(speakers);
                return showState;
            }
        }
        return null;
    }

    /**
     * notifySaveAsrMap
     *
     * @param voiceUuid voiceUuid
     */
    public void notifySaveAsrMap(String voiceUuid) {
        // Delegates with no callback; the two-argument form swaps the null for a no-op.
        notifySaveAsrMap(voiceUuid, null);
    }

    /**
     * notifySaveAsrMap
     *
     * @param voiceUuid voiceUuid
     * @param asrConsumer asrConsumer
     */
    public void notifySaveAsrMap(String voiceUuid, Consumer<Boolean> asrConsumer) {
        // A null callback becomes a no-op so every exit below can report a result without its own
        // null check.
        if (asrConsumer == null) {
            asrConsumer = aBoolean -> {
            };
        }
        Consumer<Boolean> finalAsrConsumer = asrConsumer;
        // Without a handler or id the failure is reported at once on the caller's thread; other
        // outcomes arrive later from the posted task or the bridge callback.
        if (mMainHandler == null || voiceUuid == null || TextUtils.isEmpty(voiceUuid)) {
            asrConsumer.accept(false);
            return;
        }
        // The bridge is rechecked inside the task because release() may have cleared it between
        // posting and running.
        mMainHandler.post(() -> {
            if (mVoiceWebBridge == null) {
                finalAsrConsumer.accept(false);
                return;
            }
            NotePadLog.warn(TAG, "getAsrMap and save asr");
            // The page returns its current ASR map as JSON; a null reply, unparsable JSON or a
            // missing file manager counts as failure.
            mVoiceWebBridge.getAsrMap(voiceUuid, asrContent -> {
                if (asrContent == null) {
                    finalAsrConsumer.accept(false);
                    return;
                }
                RecordJsAsrMapData mapData = JsonUtils2.fromJson2(asrContent, RecordJsAsrMapData.class);
                if (mapData != null && mVoiceCardFileManager != null) {
                    // On success the callback is handed on, so the file manager reports whether
                    // the save worked; the return prevents a second, false report.
                    mVoiceCardFileManager.saveAsrMap(voiceUuid, mapData, finalAsrConsumer);
                    return;
                }
                finalAsrConsumer.accept(false);
            });
        });
    }

    /**
     * notifySaveSpeakerInfo
     *
     * @param voiceUuid voiceUuid
     * @param isEnableCtsSwitchConsumer isEnableCtsSwitchConsumer
     */
    public void notifySaveSpeakerInfo(String voiceUuid, Consumer<String> isEnableCtsSwitchConsumer) {
        // No after-save callback; the full overload replaces the null with a no-op.
        notifySaveSpeakerInfo(voiceUuid, isEnableCtsSwitchConsumer, null);
    }

    /**
     * notifySaveSpeakerInfo
     *
     * @param voiceUuid voiceUuid
     * @param enableSwitchCtsIdConsumer enableSwitchCtsIdConsumer
     * @param afterSaveConsume afterSaveConsume
     */
    public void notifySaveSpeakerInfo(String voiceUuid,
            Consumer<String> enableSwitchCtsIdConsumer, Consumer<Boolean> afterSaveConsume) {
        // A null callback becomes a no-op so each failure path below can call it directly.
        if (afterSaveConsume == null) {
            afterSaveConsume = aB -> {
            };
        }

        // 处理完成后的回调
        Consumer<Boolean> finalAfterSaveConsume = afterSaveConsume;
        // Early failure is reported synchronously; later failures and the save result come back
        // through the bridge callback or saveShowState.
        if (mMainHandler == null || voiceUuid == null || TextUtils.isEmpty(voiceUuid) || mVoiceCardFileManager == null) {
            // 失败
            afterSaveConsume.accept(false);
            return;
        }
        mMainHandler.post(() -> {
            if (mVoiceWebBridge == null) {
                finalAfterSaveConsume.accept(false);
                return;
            }

            // Asks the page for its current speaker selection as JSON, which is parsed into a show
            // state below.
            mVoiceWebBridge.getSpeakerList(voiceUuid, result -> {
                if (result == null) {
                    // 失败
                    finalAfterSaveConsume.accept(false);
                    return;
                }
                RecordVoiceCardShowState newState = JsonUtils2.fromJson2(result, RecordVoiceCardShowState.class);
                if (newState == null || mVoiceCardFileManager == null) {
                    // 失败
                    finalAfterSaveConsume.accept(false);
                    return;
                }

                // The flags before and after are kept apart so changeEditStatusCallback fires only
                // on a real change: stored false and page true fires with true, while true and
                // true fires nothing.
                boolean showSpeakerAfter = newState.isShowSpeaker();

                boolean showSpeakerBefore;
                // A card with no saved state is compared against the default state from
                // VoiceCardUtils.
                RecordVoiceCardShowState oldShowState = mVoiceCardFileManager.getVoiceCardShowState(voiceUuid);
                if (oldShowState == null) {
                    oldShowState = VoiceCardUtils.generateDefaultShowState();
                }

                showSpeakerBefore = oldShowState.isShowSpeaker();
                // Merging into a deep copy leaves the stored state object unchanged until
                // saveShowState is called with the result.
                RecordVoiceCardShowState comparedShowState = oldShowState.deepClone();

                comparedShowState.compareAndSetData(newState);

                // The open-CTS flag comes from the file manager, not from the page, and overrides
                // whatever the merge produced.
                boolean isOpenCts = mVoiceCardFileManager.getOpenCtsStatus(voiceUuid);
                comparedShowState.setOpenCts(isOpenCts);

                // 关闭状态下，收到的卡片有分角色
                if (!isOpenCts && newState.isShowSpeaker()) {
                    // cts 置为已开启
                    comparedShowState.setOpenCts(true);
                    if (enableSwitchCtsIdConsumer != null) {
                        // 回调开启cts的卡片
                        enableSwitchCtsIdConsumer.accept(voiceUuid);
                    }
                }

                // The page's show-speaker choice is written to settings as the open-CTS default on
                // every successful reply, changed or not.
                SettingsUtils.setAsrOpenCtsDefault(newState.isShowSpeaker());
                // A fresh copy is saved and the caller's callback is passed on, so the save result
                // decides what the caller is told.
                RecordVoiceCardShowState comparedAndClone = comparedShowState.deepClone();
                mVoiceCardFileManager.saveShowState(voiceUuid, comparedAndClone, true, finalAfterSaveConsume);
                if (changeEditStatusCallback != null && showSpeakerAfter != showSpeakerBefore) {
                    changeEditStatusCallback.accept(voiceUuid, showSpeakerAfter);
                }
            });
        });
    }

    /**
     * onScreenshotLongPress
     *
     * @param audioUuid audioUuid
     * @param attachUuid attachUuid
     * @param screenShotPath screenShotPath
     */
    public void onScreenshotLongPress(String audioUuid, String attachUuid, String screenShotPath) {
        // Screenshot requests go straight to the helper; with no helper they are logged and
        // dropped.
        if (cardScreenshotHelper == null) {
            NotePadLog.error(TAG, "onScreenshotLongPress helper is null");
            return;
        }
        cardScreenshotHelper.onLongPressScreenshot(audioUuid, attachUuid, screenShotPath);
    }

    /**
     * previewScreenShot
     *
     * @param audioUuid audioUuid
     * @param attachUuid attachUuid
     */
    public void previewScreenShot(String audioUuid, String attachUuid) {
        if (cardScreenshotHelper == null) {
            NotePadLog.error(TAG, "requestScreenshotInfo helper is null");
            return;
        }
        cardScreenshotHelper.previewScreenShot(audioUuid, attachUuid);
    }

    /**
     * release
     */
    public synchronized void release() {
        // Clears the shared references under the same lock as the synchronized request methods;
        // queued tasks then see null and return, and later calls hit their null guards. The
        // screenshot helper and callbacks are final and stay set.
        mVoiceWebBridge = null;
        mMainHandler = null;
        mVoiceCardFileManager = null;
    }

    /**
     * replaceAsrMap
     *
     * @param voiceUuid voiceUuid
     * @param asrContent asrContent
     * @param replaceConsumer replaceConsumer
     */
    public void replaceAsrMap(String voiceUuid, String asrContent, Consumer<Boolean> replaceConsumer) {
        // Empty input returns without calling replaceConsumer, so the caller gets no answer in
        // that case.
        if (TextUtils.isEmpty(voiceUuid) || TextUtils.isEmpty(asrContent)) {
            return;
        }
        NotePadLog.info(TAG, "replaceAsrMap voiceUuid is " + voiceUuid);
        // Without a handler nothing is synced and replaceConsumer is never called.
        if (mMainHandler != null) {
            // The page gets the new map first, and the same JSON is then parsed and saved to file,
            // but only while the bridge is still set.
            mMainHandler.post(() -> {
                if (mVoiceWebBridge != null) {
                    mVoiceWebBridge.syncAsrMap(voiceUuid, asrContent);
                    if (mVoiceCardFileManager != null) {
                        mVoiceCardFileManager.saveAsrMap(voiceUuid, JsonUtils2.fromJson2(asrContent, RecordJsAsrMapData.class));
                    }
                }
            });
            NotePadLog.warn(TAG, "replaceAsrMap updateTextCount");
            // The refresh runs 800 ms later, after the sync posted just before it on the same
            // handler.
            mMainHandler.postDelayed(() -> updateTextCount(), DELAY_TIME);
            // True is reported right away, before the posted sync and save run, so it means the
            // work was queued, not finished.
            replaceConsumer.accept(true);
        }
    }

    private void updateTextCount() {
        if (refreshTextCountConsumer == null) {
            return;
        }
        // The owner is always sent true; the consumer gets no other value from this class.
        refreshTextCountConsumer.accept(true);
    }

    /**
     * requestAsrMap
     *
     * @param voiceUuid voiceUuid
     */
    public synchronized void requestAsrMap(String voiceUuid) {
        // Pushes the stored ASR map to the page, skipping an empty one, then schedules the same
        // delayed text-count refresh as replaceAsrMap.
        if (TextUtils.isEmpty(voiceUuid) || mVoiceCardFileManager == null) {
            return;
        }
        NotePadLog.warn(TAG, "requestAsrMap voiceUuid is " + voiceUuid);
        if (mMainHandler != null) {
            mMainHandler.post(() -> {
                if (mVoiceWebBridge != null && mVoiceCardFileManager != null) {
                    String asrMap = mVoiceCardFileManager.getAsrMap(voiceUuid);
                    if (!TextUtils.isEmpty(asrMap)) {
                        mVoiceWebBridge.syncAsrMap(voiceUuid, asrMap);
                    }
                }
            });
            NotePadLog.warn(TAG, "requestAsrMap updateTextCount");
            mMainHandler.postDelayed(() -> updateTextCount(), DELAY_TIME);
        }
    }

    /**
     * requestCoherence
     *
     * @param voiceUuid voiceUuid
     */
    public synchronized void requestCoherence(String voiceUuid) {
        if (TextUtils.isEmpty(voiceUuid) || mVoiceCardFileManager == null) {
            return;
        }
        NotePadLog.info(TAG, "requestCoherence voiceUuid is " + voiceUuid);
        // If a matching coherence task is still running, the page gets its loading state and
        // progress instead, and cached data is not sent.
        if (tryAttachRunningTask(voiceUuid, RenderConfig.ETabKey.COHERENCE.getValue(), (t) -> YoYoAssistantManager.isCoherenceNote(t.getTemplateId()))) {
            NotePadLog.info(TAG, "requestCoherence attach to running task! ");
            return;
        }
        // The entity is fetched only after the running-task check, so attaching to a task needs no
        // entity.
        RecordVoiceCardEntity voiceCardEntity = mVoiceCardFileManager.getVoiceCardEntity(voiceUuid);
        if (voiceCardEntity == null) {
            return;
        }

        // Sends coherence JSON to the page on the main thread with the entity's coherence template
        // id; empty data is only logged.
        Consumer<String> itemConsumer = coherenceData -> {
            NotePadLog.info(TAG, "requestCoherence consumer called, " + LanguageUtils.format(coherenceData));
            if (TextUtils.isEmpty(coherenceData)) {
                NotePadLog.error(TAG, "requestCoherence error, no coherenceData");
                return;
            }
            ThreadManager.getInstance().runOnMainThread(() -> {
                if (mVoiceWebBridge == null) {
                    return;
                }
                mVoiceWebBridge.syncCoherence(voiceUuid, coherenceData, voiceCardEntity.getCoherenceTemplateId());
            });
        };
        String coherenceData = voiceCardEntity.getCoherenceJson();
        NotePadLog.info(TAG, "requestCoherence,coherenceData:" + LanguageUtils.format(coherenceData));
        // Cached JSON is sent now; otherwise the consumer waits for the entity's init callback and
        // reads the JSON again then, when it may still be empty.
        if (!TextUtils.isEmpty(coherenceData)) {
            itemConsumer.accept(coherenceData);
        } else {
            voiceCardEntity.addInitConsumer(recordVoiceCardEntity -> {
                itemConsumer.accept(voiceCardEntity.getCoherenceJson());
            });
        }
    }

    /**
     * requestMarkInfo
     *
     * @param voiceUuid voiceUuid
     */
    public void requestMarkInfo(String voiceUuid) {
        if (TextUtils.isEmpty(voiceUuid) || mVoiceCardFileManager == null) {
            return;
        }
        NotePadLog.warn(TAG, "requestMarkInfo voiceuuid is " + voiceUuid);
        if (mMainHandler != null) {
            mMainHandler.post(() -> {
                if (mVoiceWebBridge != null && mVoiceCardFileManager != null) {
                    List<RecordVoiceMarkEntity> recordVoiceMarkEntityList =
                            mVoiceCardFileManager.getMarkInfo(voiceUuid);
                    if (recordVoiceMarkEntityList != null) {
                        mVoiceWebBridge.syncMarkList(voiceUuid, recordVoiceMarkEntityList);
                    }
                }
            });
        }
    }

    /**
     * requestMind
     *
     * @param voiceUuid voiceUuid
     */
    public synchronized void requestMind(String voiceUuid) {
        if (TextUtils.isEmpty(voiceUuid) || mVoiceCardFileManager == null) {
            return;
        }
        NotePadLog.info(TAG, "requestMind voiceUuid is " + voiceUuid);
        // Same running-task check as coherence, but matched against mind-map templates.
        if (tryAttachRunningTask(voiceUuid, RenderConfig.ETabKey.MIND.getValue(), (t) -> YoYoAssistantManager.isMindMapPrompt(t.getTemplateId()))) {
            NotePadLog.info(TAG, "requestMind attach to running task! ");
            return;
        }
        RecordVoiceCardEntity recordVoiceCardEntity = mVoiceCardFileManager.getVoiceCardEntity(voiceUuid);
        if (recordVoiceCardEntity == null) {
            NotePadLog.error(TAG, "requestMind error, no recordVoiceCard");
            return;
        }
        // What reaches the page is the content URI of the entity's mind-map image attachment, not
        // JSON.
        Consumer<EntityAttach> attachConsumer = entityAttach -> {
            NotePadLog.info(TAG, "requestMind consumer called");
            if (entityAttach == null) {
                NotePadLog.error(TAG, "requestMind error, no no image attach");
                return;
            }
            // An attachment without a content URI is treated like no attachment: logged and not
            // sent.
            String contentUri = entityAttach.contentUri;
            if (TextUtils.isEmpty(contentUri)) {
                NotePadLog.warn(TAG, "requestMind, no contentUri");
                return;
            }
            ThreadManager.getInstance().runOnMainThread(() -> {
                if (mVoiceWebBridge == null) {
                    return;
                }
                mVoiceWebBridge.syncMind(voiceUuid, contentUri, recordVoiceCardEntity.getMindMapTemplateId());
            });
        };
        EntityAttach entityAttach = recordVoiceCardEntity.getMindMapImageAttach();
        if (entityAttach != null) {
            attachConsumer.accept(entityAttach);
        } else {
            NotePadLog.warn(TAG, "requestMind, addInitConsumer");
            // The attachment is read again once the entity finishes init, since it was missing
            // now.
            recordVoiceCardEntity.addInitConsumer(a -> attachConsumer.accept(recordVoiceCardEntity.getMindMapImageAttach()));
        }
    }

    /**
     * requestOverview
     *
     * @param voiceUuid voiceUuid
     */
    public synchronized void requestOverview(String voiceUuid) {
        if (TextUtils.isEmpty(voiceUuid) || mVoiceCardFileManager == null) {
            return;
        }
        NotePadLog.info(TAG, "requestOverview voiceUuid is " + voiceUuid);
        if (tryAttachRunningTask(voiceUuid, RenderConfig.ETabKey.OVERVIEW.getValue(), (t) -> YoYoAssistantManager.isChapterOverviewRecall(t.getTemplateId()))) {
            NotePadLog.info(TAG, "requestOverview attach to running task! ");
            return;
        }
        RecordVoiceCardEntity recordVoiceCardEntity = mVoiceCardFileManager.getVoiceCardEntity(voiceUuid);
        if (recordVoiceCardEntity == null) {
            NotePadLog.error(TAG, "recordVoiceCard is null");
            return;
        }

        // Empty overview data is dropped before any template fallback is applied.
        Consumer<String> itemConsumer = overViewData -> {
            NotePadLog.info(TAG, "consumer called," + LanguageUtils.format(overViewData));
            String templateId = recordVoiceCardEntity.getOverViewTemplateId();
            if (TextUtils.isEmpty(overViewData)) {
                return;
            }
            // For example, an entity with no overview template id sends its data with
            // "note-chapter-overview-recall-glm".
            if (TextUtils.isEmpty(templateId)) {
                templateId = "note-chapter-overview-recall-glm";
            }
            String finalTemplateId = templateId;
            ThreadManager.getInstance().runOnMainThread(() -> {
                if (mVoiceWebBridge == null) {
                    return;
                }
                mVoiceWebBridge.syncOverview(voiceUuid, overViewData, finalTemplateId);
            });
        };
        String overViewData = recordVoiceCardEntity.getChapterOverviewJson();
        NotePadLog.info(TAG, "requestOverview, overViewData:" + LanguageUtils.format(overViewData));
        if (!TextUtils.isEmpty(overViewData)) {
            itemConsumer.accept(overViewData);
        } else {
            NotePadLog.info(TAG, "requestOverview, addInitConsumer");
            recordVoiceCardEntity.addInitConsumer(a -> itemConsumer.accept(recordVoiceCardEntity.getChapterOverviewJson()));
        }
    }

    /**
     * requestScreenshotInfo
     *
     * @param voiceUuid voiceUuid
     */
    public void requestScreenshotInfo(String voiceUuid) {
        if (cardScreenshotHelper == null) {
            NotePadLog.error(TAG, "requestScreenshotInfo helper is null");
            return;
        }
        cardScreenshotHelper.requestScreenshotInfo(voiceUuid);
    }

    /**
     * requestSpeakerInfo
     *
     * @param voiceUuid voiceUuid
     */
    public void requestSpeakerInfo(String voiceUuid) {
        if (TextUtils.isEmpty(voiceUuid) || mVoiceCardFileManager == null) {
            return;
        }
        NotePadLog.warn(TAG, "requestSpeakerInfo voiceUuid:" + voiceUuid);
        if (mMainHandler != null) {
            mMainHandler.post(() -> {
                if (mVoiceWebBridge == null || mVoiceCardFileManager == null) {
                    return;
                }
                // The display name is sent even if the show state turns out to be missing below.
                RecordVoiceCardEntity recordVoiceCardEntity = mVoiceCardFileManager.getVoiceCardEntity(voiceUuid);
                if (recordVoiceCardEntity != null) {
                    mVoiceWebBridge.updateVoiceName(voiceUuid, recordVoiceCardEntity.getVoiceCardDisplayName());
                }
                RecordVoiceCardShowState state = mVoiceCardFileManager.getVoiceCardShowState(voiceUuid);
                // With no saved state, a fallback built from the ASR speakers is saved before use;
                // when none can be built, nothing is sent to the page.
                if (state == null) {
                    RecordVoiceCardShowState fallbackState = createFallbackVoiceCardShowState(recordVoiceCardEntity);
                    state = fallbackState;
                    mVoiceCardFileManager.saveShowState(voiceUuid, state, true);
                }

                if (state == null) {
                    NotePadLog.warn(TAG, "requestSpeakerInfo voice card show state is null");
                    return;
                }

                // The display text is recomputed from the current counts each time, for example 2
                // selected of 3 speakers, before the state is sent as JSON.
                state.setDisplayText(VoiceCardUtils.getSpeakDisplayText(state.isShowSpeaker(),
                        state.getSeleted().size(), state.getAll().size()));
                mVoiceWebBridge.syncSpeakerInfo(voiceUuid, JsonUtils2.toJson2(state));
            });
        }
    }

    /**
     * notifyVoiceCardSwitchTab
     *
     * @param voiceUuid voiceUuid
     * @param tabId tabId
     */
    public synchronized void notifyVoiceCardSwitchTab(String voiceUuid, String tabId) {
        if (TextUtils.isEmpty(voiceUuid) || mVoiceCardFileManager == null) {
            return;
        }
        NotePadLog.warn(TAG, "notifyVoiceCardSwitchTab voiceUuid = " + voiceUuid + "  tabId = " + tabId);
        // Only cards with a saved show state record the tab. An empty id saved here makes
        // requestVoiceAiTypes fall back to its default tab.
        RecordVoiceCardShowState state = mVoiceCardFileManager.getVoiceCardShowState(voiceUuid);
        if (state == null) {
            NotePadLog.warn(TAG, "notifyVoiceCardSwitchTab showState is null");
            return;
        }
        state.setTabId(tabId);
        if (mVoiceCardFileManager != null) {
            VoiceCardUtils.updateVoiceCardAttachIsFirstShow(tabId, mVoiceCardFileManager.getVoiceCardEntity(voiceUuid), voiceUuid);
        }
        mVoiceCardFileManager.saveShowState(voiceUuid, state, true);
    }

    /**
     * requestSummary
     *
     * @param voiceUuid voiceUuid
     */
    public synchronized void requestSummary(String voiceUuid) {
        if (TextUtils.isEmpty(voiceUuid) || mVoiceCardFileManager == null) {
            return;
        }
        NotePadLog.info(TAG, "requestSummary voiceUuid is " + voiceUuid);
        // Same running-task check, matched against summary templates.
        if (tryAttachRunningTask(voiceUuid, RenderConfig.ETabKey.SUMMARY.getValue(), (t) -> YoYoAssistantManager.isSummaryTemplate(t.getTemplateId()))) {
            NotePadLog.info(TAG, "requestSummary attach to running task! ");
            return;
        }

        RecordVoiceCardEntity recordVoiceCardEntity = mVoiceCardFileManager.getVoiceCardEntity(voiceUuid);
        if (recordVoiceCardEntity == null) {
            NotePadLog.error(TAG, "recordVoiceCard is null");
            return;
        }

        // The name is looked up from the entity's template id first; when that id is empty, both
        // the id and the name are replaced with the auto template and its localized name, so they
        // stay matched.
        Consumer<String> itemConsumer = summaryData -> {
            NotePadLog.error(TAG, "summaryData:" + LanguageUtils.format(summaryData));
            String templateId = recordVoiceCardEntity.getSummaryTemplateId();
            String templateName = SummaryUtils.getTemplateName(templateId);
            if (TextUtils.isEmpty(templateId)) {
                templateId = "note-meeting-summary-auto";
                templateName = HnNotePadApplication.getAppContext().getString(R.string.meeting_summary_template_auto_name);
            }

            if (TextUtils.isEmpty(summaryData)) {
                NotePadLog.error(TAG, "summaryData is Empty!");
                return;
            }
            // Unlike the coherence, mind and overview tabs, this one posts through mMainHandler,
            // so after release() the summary is only logged and dropped.
            if (mMainHandler == null) {
                NotePadLog.error(TAG, "requestSummary mMainHandler is null!");
                return;
            }
            String finalTemplateId = templateId;
            String finalTemplateName = templateName;
            mMainHandler.post(() -> {
                if (mVoiceWebBridge != null && mVoiceCardFileManager != null) {
                    // The memo-study flag is read when the task runs and passed along with the
                    // template.
                    boolean isMemo = mVoiceCardFileManager.isFromMemoStudy(voiceUuid);
                    mVoiceWebBridge.syncSummary(voiceUuid, summaryData, finalTemplateId, finalTemplateName, isMemo);
                } else {
                    NotePadLog.error(TAG, "mVoiceWebBridge is null!");
                }
            });
        };
        String saveSummary = recordVoiceCardEntity.getAiSummaryJson();
        NotePadLog.error(TAG, "summaryData," + LanguageUtils.format(saveSummary));
        // 已经有缓存
        if (!TextUtils.isEmpty(saveSummary)) {
            itemConsumer.accept(saveSummary);
        } else {
            recordVoiceCardEntity.addInitConsumer(a -> itemConsumer.accept(recordVoiceCardEntity.getAiSummaryJson()));
        }
    }

    /**
     * Returns true when it has shown a running task's progress, which tells the caller to skip its
     * cached data. Empty ids return false at once, and a null filter matches nothing.
     */
    private boolean tryAttachRunningTask(String voiceUuid, String tabId, Function<AiTask, Boolean> filter) {
        NotePadLog.info(TAG, "tryAttachSummaryTask called，" + voiceUuid + "," + tabId);
        if (TextUtils.isEmpty(voiceUuid) || TextUtils.isEmpty(tabId)) {
            NotePadLog.error(TAG, "tryAttachSummaryTask, but empty input!");
            return false;
        }
        Function<AiTask, Boolean> safeGo;
        if (filter != null) {
            safeGo = filter;
        } else {
            safeGo = aiTask -> false;
        }
        // Uses mVoiceCardFileManager without a null check; every caller returns first when it is
        // null.
        Collection<MeetingTask> tasks = MeetingSummaryManager.getInstance().findRunningTasks(mVoiceCardFileManager.getNoteUuid(), voiceUuid);

        Collection<MeetingTask> voiceCardTasks = new ArrayList<>();

        // 过滤语音卡片
        if (!CollectionUtils.isEmpty(tasks)) {
            // 过滤为空的关联数据
            voiceCardTasks = tasks.stream().filter(Objects::nonNull)
                    // 过滤出语音卡片任务
                    .filter(task -> task.getAiTask() != null && "js_voice_card".equals(task.getAiTask().getDataType()))
                    .collect(Collectors.toList());
        }
        if (CollectionUtils.isEmpty(voiceCardTasks)) {
            return false;
        }

        AiTask aiTask = null;
        long startTime = 0;
        if (!CollectionUtils.isEmpty(voiceCardTasks)) {
            Function<AiTask, Boolean> finalSafeGo = safeGo;
            // When several tasks pass the filter, the first in the order MeetingSummaryManager
            // returned is used.
            MeetingTask chooseOne = voiceCardTasks.stream()
                    // 过滤为空的关联数据
                    .filter(Objects::nonNull)
                    // 按传入条件筛选任务
                    .filter(task -> task.getAiTask() != null && AiResult.isTrue(finalSafeGo.apply(task.getAiTask())))
                    .findFirst().orElse(null);
            if (chooseOne != null) {
                aiTask = chooseOne.getAiTask();
                startTime = chooseOne.getStartTime();
            }
        }
        if (aiTask == null) {
            return false;
        }

        long estimateTimeout = SummaryUtils.estimateTimeoutMs(aiTask.getTemplateId(), aiTask.getInputData());
        // Scaling by 100 and casting truncates, so a progress of 0.427 gives 42, shown as "42%" in
        // the loading text.
        int progressPercentage = (int) (SummaryUtils.calcProgress(startTime, System.currentTimeMillis(), estimateTimeout) * 100);
        String loadingText = HnNotePadApplication.getAppContext().getString(R.string.voice_ai_loading_generating, progressPercentage + "%");
        // The page is given the running task's own template id and name, which can differ from the
        // one stored on the entity.
        restoreVoiceCardAiState(voiceUuid, tabId, true, progressPercentage, aiTask.getTemplateId(), loadingText, SummaryUtils.getTemplateName(aiTask.getTemplateId()));
        return true;
    }

    /**
     * Packs the loading state into a JSON object with fixed keys; disableTemplate is added only
     * for memo-study cards and is otherwise absent rather than false.
     */
    private void restoreVoiceCardAiState(String voiceUuid, String tabId, boolean loading, int loadPercent, String templateId, String loadPercentDes, String templateName) {
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(() -> {
            if (mVoiceWebBridge != null && mVoiceCardFileManager != null) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("loading", loading);
                jsonObject.addProperty("loadPercent", loadPercent);
                jsonObject.addProperty("loadPercentDes", loadPercentDes);
                jsonObject.addProperty("templateId", templateId);
                jsonObject.addProperty("templateName", templateName);
                if (mVoiceCardFileManager.isFromMemoStudy(voiceUuid)) {
                    jsonObject.addProperty("disableTemplate", true);
                }
                mVoiceWebBridge.restoreVoiceCardAiState(voiceUuid, tabId, JsonUtils2.toJson2(jsonObject));
            }
        });
    }

    /**
     * requestVoiceAiTypes
     *
     * @param voiceUuid voiceUuid
     */
    public synchronized void requestVoiceAiTypes(String voiceUuid) {
        if (TextUtils.isEmpty(voiceUuid) || mVoiceCardFileManager == null) {
            return;
        }
        NotePadLog.warn(TAG, "requestVoiceAiTypes voiceUuid is " + voiceUuid);
        if (mMainHandler != null) {
            mMainHandler.post(() -> {
                if (mVoiceWebBridge != null && mVoiceCardFileManager != null) {
                    RecordVoiceCardShowState showState = mVoiceCardFileManager.getVoiceCardShowState(voiceUuid);
                    RecordVoiceCardEntity voiceCardEntity = mVoiceCardFileManager.getVoiceCardEntity(voiceUuid);
                    // A missing entity counts as not from memo.
                    boolean isMemo = voiceCardEntity != null && VoiceCardUtils.isFromMemo(voiceCardEntity.getRecordList());

                    // The default is the summary tab when NotesUtils.isPnmDevice() is true and the
                    // recording is from memo, otherwise the ASR tab; a non-empty tab saved in the
                    // show state overrides it.
                    RenderConfig.ETabKey defaultTabKey = NotesUtils.isPnmDevice() && isMemo ? RenderConfig.ETabKey.SUMMARY : RenderConfig.ETabKey.ASR;
                    String lastClickTab = defaultTabKey.getValue();
                    if (showState != null && !TextUtils.isEmpty(showState.getTabId())) {
                        lastClickTab = showState.getTabId();
                    }
                    // Receives the tab that will be selected, the same call
                    // notifyVoiceCardSwitchTab makes when the user switches tabs.
                    VoiceCardUtils.updateVoiceCardAttachIsFirstShow(lastClickTab, voiceCardEntity, voiceUuid);
                    // With a running task the configs are built with an empty tab id, so no
                    // default tab is chosen; an empty config list sends nothing.
                    boolean hsRunningTask = VoiceCardUtils.isHasVoiceCardTaskRunning(mVoiceCardFileManager.getNoteUuid(), voiceUuid);
                    NotePadLog.warn(TAG, "requestVoiceAiTypes tabId = " + lastClickTab + ",hsRunningTask = " + hsRunningTask);
                    // 有运行任务，清空默认显示
                    List<RenderConfig.TabConfig> tabConfigs = VoiceCardUtils.createRenderTabConfigs(hsRunningTask ? "" : lastClickTab);
                    if (tabConfigs == null || tabConfigs.isEmpty()) {
                        return;
                    }
                    mVoiceWebBridge.syncVoiceAiTypes(voiceUuid, JsonUtils2.toJson2(tabConfigs));
                }
            });
            NotePadLog.warn(TAG, "requestAsrMap updateTextCount");
        }
    }

    /**
     * requestVoiceInfo
     *
     * @param voiceUuid voiceUuid
     */
    public void requestVoiceInfo(String voiceUuid) {
        if (mVoiceCardFileManager == null) {
            NotePadLog.error(TAG, "file manager is null");
            return;
        }
        requestVoiceInfoAndSet(voiceUuid);
    }

    /**
     * Sends the card's section times only once its entity is in the voice map and reports init
     * success; otherwise it returns quietly and the page gets nothing.
     */
    private void requestVoiceInfoAndSet(String voiceUuid) {
        if (voiceUuid == null || mVoiceCardFileManager == null) {
            return;
        }
        Map<String, RecordVoiceCardEntity> voiceMap = mVoiceCardFileManager.getVoiceMap();
        if (voiceMap == null || voiceMap.isEmpty() || !voiceMap.containsKey(voiceUuid)) {
            return;
        }
        RecordVoiceCardEntity voiceCardEntity = voiceMap.get(voiceUuid);
        if (voiceCardEntity == null || !voiceCardEntity.isInitSuccess()) {
            return;
        }
        List timeList = mVoiceCardFileManager.getSectionRecordTime(voiceUuid);
        if (timeList == null) {
            return;
        }
        NotePadLog.info(TAG, "time list size:" + timeList.size());
        // The info is built before posting, so only the send runs on the handler.
        VoiceCardInfo voiceCardInfo = new VoiceCardInfo();
        voiceCardInfo.setUuid(voiceUuid);
        voiceCardInfo.setTimeList(timeList);
        voiceCardInfo.setModel(VoiceCardInfo.MODAL_CARD);
        voiceCardInfo.setNoAsrContents(VoiceCardInfo.REMAIN_ASR_CONTENTS);
        if (mMainHandler != null && mVoiceWebBridge != null) {
            mMainHandler.post(() -> {
                // The field is read once into a local so the null check and the call use the same
                // reference even if release() runs meanwhile.
                JsVoiceWebBridge voiceWebBridge = mVoiceWebBridge;
                if (voiceWebBridge == null) {
                    return;
                }
                voiceWebBridge.syncVoiceCardInfo(voiceUuid, voiceCardInfo);
            });
        }
    }

    /**
     * requestAsrState
     *
     * @param voiceUuid voiceUuid
     */
    public void requestAsrState(String voiceUuid) {
        if (voiceUuid == null || TextUtils.isEmpty(voiceUuid)) {
            return;
        }
        NotePadLog.warn(TAG, "requestAsrState and voiceUuid is " + voiceUuid);

        if (mVoiceCardFileManager == null) {
            return;
        }
        RecordVoiceCardShowState showState = mVoiceCardFileManager.getVoiceCardShowState(voiceUuid);
        if (showState == null || showState.getJsAsrSelection() == null) {
            return;
        }

        // Works on a clone so the stored selection changes only through saveVoiceCardAsrLanguage
        // in switchJsAsr.
        JsAsrTransResult currentResult = showState.getJsAsrSelection().deepClone();

        currentResult.setDisplayName(HnNotePadApplication.getAppContext().getString(R.string.asr_record_to_text));
        // Both languages get the same value and the switch is set off, so isTranslator is false
        // and mapChildAsrToUi recomputes the display name.
        currentResult.setAsrLanguage(String.valueOf(1));
        currentResult.setTranslateLanguage(String.valueOf(1));
        currentResult.setOn(false);

        switchJsAsr(voiceUuid, currentResult);
    }

    /**
     * The display name is set before saving, so the stored copy and the copy sent to the page
     * carry the same name.
     */
    private void switchJsAsr(String voiceUuid, JsAsrTransResult currentResult) {
        if (voiceUuid == null || currentResult == null) {
            return;
        }
        Context context = HnNotePadApplication.getAppContext();
        if (context == null) {
            return;
        }
        // 判断是否是转写语言为原语言的翻译语言，展示内容为转写语言
        if (!isTranslator(currentResult)) {
            mapChildAsrToUi(context, currentResult);
        } else {
            // 开启状态需要特殊展示
            mapChildAsrTransToUi(context, currentResult);
        }
        if (mVoiceCardFileManager != null) {
            mVoiceCardFileManager.saveVoiceCardAsrLanguage(voiceUuid, currentResult);
        }
        if (mMainHandler != null) {
            mMainHandler.post(() -> {
                if (mVoiceWebBridge == null) {
                    return;
                }
                mVoiceWebBridge.switchAsrState(voiceUuid, JsonUtils2.toJson2(currentResult));
            });
        }
    }

    /**
     * Posts the audio method as JSON to the page; a null id or null data sends nothing.
     */
    private void syncAudioMethod(String voiceUuid, JsAudioMethodData data) {
        if (voiceUuid == null || data == null) {
            return;
        }
        if (mMainHandler != null) {
            mMainHandler.post(() -> {
                if (mVoiceWebBridge == null) {
                    return;
                }
                mVoiceWebBridge.syncAudioMethod(voiceUuid, JsonUtils2.toJson2(data));
            });
        }
    }

    /**
     * Languages are parsed with parseIntOrZero, so a non-numeric value is passed on as 0; the
     * resulting text also depends on the on flag.
     */
    private void mapChildAsrTransToUi(Context context, JsAsrTransResult currentResult) {
        if (TextUtils.isEmpty(currentResult.getAsrLanguage())
                || TextUtils.isEmpty(currentResult.getTranslateLanguage())) {
            return;
        }
        String translator = CommonUtils2.getAsrRangeText(context,
                NumberUtils.parseIntOrZero(currentResult.getAsrLanguage()),
                NumberUtils.parseIntOrZero(currentResult.getTranslateLanguage()),
                currentResult.isOn());
        currentResult.setDisplayName(translator);
    }

    /**
     * The name comes from the AsrItem child found for the ASR language. Id 1 uses the
     * record-to-text string and any other item uses its own title; an unknown language leaves the
     * name unchanged.
     */
    private void mapChildAsrToUi(Context context, JsAsrTransResult currentResult) {
        if (TextUtils.isEmpty(currentResult.getAsrLanguage())) {
            return;
        }
        AsrItem item = AsrItem.getChildItem(Integer.parseInt(currentResult.getAsrLanguage()));
        if (item == null) {
            return;
        }
        if (item.mId == 1) {
            currentResult.setDisplayName(context.getResources().getString(R.string.asr_record_to_text));
        } else {
            currentResult.setDisplayName(context.getResources().getString(item.mTitle));
        }
    }

    /**
     * requestAudioMethod
     *
     * @param voiceUuid voiceUuid
     */
    public void requestAudioMethod(String voiceUuid) {
        if (voiceUuid == null) {
            return;
        }
        // "Mic" is used only when there is no file manager; otherwise the stored method replaces
        // it, and a null method or display name sends nothing.
        String voiceMethod = "Mic";
        if (mVoiceCardFileManager != null) {
            voiceMethod = mVoiceCardFileManager.getVoiceCardAudioMethod(voiceUuid);
        }
        if (voiceMethod == null) {
            return;
        }
        String methodDisplayText = VoiceCardUtils.getAudioMethodDisplayName(voiceMethod);
        if (methodDisplayText == null) {
            return;
        }
        syncAudioMethod(voiceUuid, new JsAudioMethodData(methodDisplayText, voiceMethod));
    }
}
