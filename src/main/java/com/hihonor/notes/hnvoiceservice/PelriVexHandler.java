/*
 * Handles voice-assistant requests that arrive as a Bundle. parseBundle reads the call parameters,
 * either as comma-separated key:value text or as JSON, into shared fields, then dispatches on the
 * command to create a note, list notes, or list notes with a spoken summary. Note creation runs
 * through a background executor and replies from onPostExecute, while queries read the database on
 * the calling thread. Every path ends in sendReply. sendReply builds a card of at most 15 items,
 * wraps it in a reply JSON whose shape depends on the parameter form, and sends it to the
 * Messenger and what code captured by setReplyMessenger and setMessageWhat, so those should be set
 * before a reply is built.
 */
package com.hihonor.notes.hnvoiceservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NoteDataListener;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-request state lives in the fields below and is overwritten by the next parseBundle, so an
 * instance handles one request at a time.
 */
public class PelriVexHandler implements NoteDataListener {
    private static final String TAG = "PelriVexInteraction";

    /**
     * The three command values recognised by dispatchIntent; any other value is logged and
     * ignored.
     */
    private static final String NOTEPAD_VIEW = "memo.view";

    private static final String NOTEPAD_CREATE = "memo.create";

    private static final String NOTEPAD_READ = "memo.read";

    /**
     * Sent as the dateType parameter in the finalLink of each note item built by putNoteItem.
     */
    private static final String NOTEPAD_DATATYPEA = "entityNote";

    /**
     * Sent as the dateType parameter in the finalLink of each task item built by putTaskItem.
     */
    private static final String NOTEPAD_DATATYPEB = "entityTask";

    /**
     * Assigned as folderUuid to every note created from a voice request.
     */
    private static final String NOTEPAD_IDEAR = "eda801b5$0e24$4835$9288$cad0a537274a";

    /**
     * A callParamsType equal to this selects JSON parsing, whatever the region.
     */
    private static final String JSON = "json";

    /**
     * Stored as titleType on created notes.
     */
    private static final String AUTO = "auto";

    /**
     * Key under which a JSON request carries its command; key:value requests use "intent" instead.
     */
    private static final String COMMAND = "command";

    /**
     * These codes serve two roles: each is written as errorCode in the reply, and each is the
     * resultCode key used to pick a response template from responsesByCode.
     */
    private static final int PELRIVEX_NORMAL_ERROR_CODE = 0;

    /**
     * Used when a query returns exactly one result.
     */
    private static final int PELRIVEX_EXCESSIVE_ERROR_CODE = 1;

    /**
     * Used when a query returns two or more results, and also when a create request saved nothing.
     */
    private static final int PELRIVEX_LONG_TEXT_ERROR_CODE = 2;

    /**
     * Looked up only by getNoteResponse.
     */
    private static final int PELRIVEX_NO_REPLY_ERROR_CODE = 3;

    private Context context;

    private Messenger replyMessenger;

    /**
     * Parsed request parameters, cleared at the start of every parseBundle; replies read "event",
     * "picUrl" and "language" from it.
     */
    private Map<String, String> stringParams = new HashMap<>();

    /**
     * Reply templates from the JSON "response" array, keyed by their resultCode; each carries
     * "displayText" and "ttsText". Legacy key:value requests never fill it.
     */
    private Map<Integer, JSONObject> responsesByCode = new HashMap<>();

    /**
     * cardId and cardUrl are copied from the request and echoed back unchanged in the card and in
     * the reply.
     */
    private String cardId;

    private String cardUrl;

    private String command;

    /**
     * Copied into the reply Message so the caller can match the reply to its request; it stays 0
     * if setMessageWhat is never called.
     */
    private int messageWhat;

    /**
     * Device locale captured in parseBundle and used for upper-casing card texts.
     */
    private Locale locale;

    /**
     * True selects both key:value parsing and the shorter legacy reply built by
     * fillNoteSearchResponse.
     */
    private boolean isLegacyParams;

    /**
     * Set by every recognised command; it picks note links over task links and selects the
     * template branch in getNoteResponse and getResponse.
     */
    private boolean isNoteIntent;

    public PelriVexHandler(Context context) {
        this.context = context;
    }

    /**
     * The order of steps matters: locale and the cleared params must be ready before parsing, and
     * dispatch only runs after a parse that did not throw.
     */
    public void parseBundle(Bundle event) {
        if (event == null || context == null) {
            NotePadLog.info(TAG, "parseBundle paramters invalid");
            return;
        }
        // Locale is read before the early returns below, so it is refreshed even for requests that
        // carry no parameters.
        locale = context.getResources().getConfiguration().locale;
        stringParams.clear();
        // An absent key yields "", so a missing callParams and an empty one both end here without
        // dispatch.
        String callParamsMessage = event.getString("callParams", "");
        if (TextUtils.isEmpty(callParamsMessage)) {
            NotePadLog.warn(TAG, "parseBundle callParams no message");
            return;
        }
        // Example: type "json" gives JSON parsing anywhere; type "" gives key:value parsing in the
        // China region and JSON parsing elsewhere.
        isLegacyParams = isNotJsonParamType(event.getString("callParamsType", ""));
        try {
            if (isLegacyParams) {
                parseKeyValueParams(callParamsMessage);
            } else {
                parseJsonParams(callParamsMessage);
            }
        } catch (IndexOutOfBoundsException e) {
            NotePadLog.error(TAG, "IndexOutOfBoundsException happen");
            stringParams.clear();
            return;
        } catch (JSONException e) {
            NotePadLog.error(TAG, "the input is error");
            return;
        }
        dispatchIntent();
    }

    private void dispatchIntent() {
        // A key:value request without an "intent" entry leaves command null. A JSON request
        // without a command gets "" and falls to the default branch.
        if (command == null) {
            return;
        }
        switch (command) {
            // Each recognised command records its report event after starting the work. For
            // create, the save is still running in the background at that point.
            case NOTEPAD_CREATE:
                isNoteIntent = true;
                saveVoiceNote();
                NotePadReporter.reportCreateNoteFromPelriVex(context);
                break;
            case NOTEPAD_VIEW:
                isNoteIntent = true;
                queryNotes(false);
                NotePadReporter.reportQueryNoteFromPelriVex(context);
                break;
            case NOTEPAD_READ:
                isNoteIntent = true;
                queryNotes(true);
                NotePadReporter.reportReadNoteFromPelriVex(context);
                break;
            default:
                NotePadLog.error(TAG, "error intent from pelrivex");
                break;
        }
    }

    /**
     * optString returns "" for absent keys, so in JSON mode all seven keys exist in stringParams,
     * possibly empty.
     */
    private void parseJsonParams(String callParamsMessage) throws JSONException {
        JSONObject eventJson = new JSONObject(callParamsMessage);
        stringParams.put("startTime", eventJson.optString("startTime"));
        stringParams.put("endTime", eventJson.optString("endTime"));
        stringParams.put("event", eventJson.optString("event"));
        stringParams.put("index", eventJson.optString("index"));
        stringParams.put("selected", eventJson.optString("selected"));
        stringParams.put("language", eventJson.optString("language"));
        stringParams.put("picUrl", eventJson.optString("picUrl"));
        JSONArray json = eventJson.optJSONArray("response");
        // A missing or non-array "response" gives length 0 and leaves responsesByCode as it was.
        int length = json != null ? json.length() : 0;

        // An entry without resultCode gets optInt's default 0 and becomes the code-0 template.
        // When two entries share a code, the later one wins.
        for (int i = 0; i < length; i++) {
            this.responsesByCode.put(
                    json.optJSONObject(i).optInt("resultCode"), json.optJSONObject(i));
        }

        this.command = eventJson.optString(COMMAND);
        this.cardId = eventJson.optString("cardId");
        this.cardUrl = eventJson.optString("cardURL");
    }

    /**
     * Example: "intent:memo.view,event:milk,a:b:c" gives intent=memo.view, event=milk and a="b:c".
     * Only the first colon splits, so values may contain colons but never commas.
     */
    private void parseKeyValueParams(String eventList) {
        String[] items = eventList.split(",");
        for (String item : items) {
            int index = item.indexOf(":");
            // Pieces with no colon are skipped, and ":x" is dropped because its key is empty.
            if (index == -1) {
                continue;
            }
            String key = item.substring(0, index);
            String value = item.substring(index + 1, item.length());
            if (!TextUtils.isEmpty(key)) {
                stringParams.put(key, value);
            }
        }
        // Keys that were not sent stay null here, unlike the "" produced by the JSON path.
        command = stringParams.get("intent");
        cardId = stringParams.get("cardId");
        cardUrl = stringParams.get("cardURL");
    }

    public void setReplyMessenger(Message msg) {
        // A null replyTo makes sendReply build the reply but skip sending it.
        replyMessenger = msg.replyTo;
    }

    public void setMessageWhat(Message msg) {
        messageWhat = msg.what;
    }

    /**
     * Saves the request's "event" text as a new note off the calling thread, then replies with a
     * list of one EntityListNote on success. An empty event saves nothing and replies with an
     * empty list, which makes setCreateResponse send the code-2 template.
     */
    public void saveVoiceNote() {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<String, String, EntityNote>(new String[0]) {
            @Override
            protected EntityNote doInBackground(String... vert) {
                EntityNote entityNote = createEventNote();
                if (entityNote != null) {
                    // The note is written to the database before it is added to the search index,
                    // so the index never refers to a note that is missing from the database.
                    AppDatabase.getDatabase().noteDao().insertOrReplace(entityNote);
                    MagicSearchDispatcher.getInstance().getIndexManager().insert(entityNote, null, null);
                }
                return entityNote;
            }

            @Override
            protected void onPostExecute(EntityNote result) {
                ArrayList<EntityListNote> list = new ArrayList<EntityListNote>();
                if (result != null) {
                    EntityListNote entityListNote = new EntityListNote();
                    entityListNote.syncFrom(result);
                    list.add(entityListNote);
                }
                // The flags mean: no spoken summary, create mode, no updateTodoResult field.
                sendReply(list, false, true, false);
            }
        });
    }

    /**
     * Returns null when "event" is empty. Otherwise it returns a new note whose body, summary and
     * search text all come from the event text, with its modify time equal to its create time.
     */
    private EntityNote createEventNote() {
        String event = stringParams.get("event");
        if (TextUtils.isEmpty(event)) {
            return null;
        }
        EntityNote entityNote = new EntityNote();
        entityNote.htmlContent = NotesUtils.wrapInParagraph(event);
        entityNote.summary = NotesUtils.getSummaryLine(event);
        entityNote.folderUuid = NOTEPAD_IDEAR;
        entityNote.searchContent = event;
        entityNote.titleType = AUTO;
        entityNote.uuid = NotesUtils.generateNoteUuid();
        entityNote.createTime = System.currentTimeMillis();
        entityNote.modifyTime = entityNote.createTime;
        entityNote.dirty = 1;
        entityNote.accountUuid = "default_account_uuid";
        return entityNote;
    }

    /**
     * True means the key:value format; see the example in parseBundle.
     */
    private boolean isNotJsonParamType(String callParamsType) {
        return !JSON.equals(callParamsType) && CommonUtils2.isChinaRegion();
    }

    /**
     * Builds the card first because both reply styles embed it. Returns the Bundle that was sent,
     * or an empty Bundle when JSON building or sending throws.
     */
    protected Bundle sendReply(ArrayList<?> results, boolean read, boolean isCreate, boolean needTodoInfo) {
        try {
            JSONObject cardParams = buildResultCard(results, isCreate);
            // A null target is enough here, because the message is only delivered through
            // replyMessenger.
            Message msg = Message.obtain(null, messageWhat);
            JSONObject jsonObject = new JSONObject();
            if (isLegacyParams) {
                fillNoteSearchResponse(results, read, isCreate, cardParams, jsonObject);
            } else {
                fillReplyByMode(results, read, isCreate, cardParams, jsonObject);
            }
            Bundle bundle = new Bundle();
            bundle.putString("serviceReply", jsonObject.toString());
            // "0" when the reply JSON got any field, "1" when it stayed empty, for example when
            // the needed response template was absent.
            if (needTodoInfo) {
                if (jsonObject.length() != 0) {
                    bundle.putString("updateTodoResult", "0");
                } else {
                    bundle.putString("updateTodoResult", "1");
                }
            }
            msg.setData(bundle);
            if (replyMessenger != null) {
                replyMessenger.send(msg);
            }
            return bundle;
        } catch (JSONException | RemoteException e) {
            NotePadLog.error(TAG, e instanceof RemoteException ? "RemoteException" : "JSONException");
        }

        return new Bundle();
    }

    /**
     * Does nothing when context is null, which leaves the reply JSON empty. Reads the card items
     * here so the query path can voice them.
     */
    private void fillReplyByMode(ArrayList<?> results, boolean read, boolean isCreate, JSONObject cardParams, JSONObject jsonObject) throws JSONException {
        if (context == null) {
            return;
        }
        JSONArray items = cardParams.getJSONObject("cardParams").getJSONArray("items");
        if (isCreate) {
            setCreateResponse(results, cardParams, jsonObject);
        } else {
            fillQueryResponse(results, read, cardParams, jsonObject, items);
        }
    }

    /**
     * Legacy reply. Results give errorCode 0, a count or success text and the card; no results
     * give the localized no-results text for both display and speech. A null argument leaves
     * jsonObject empty.
     */
    private void fillNoteSearchResponse(ArrayList<?> results, boolean read, boolean isCreate, JSONObject cardParams, JSONObject jsonObject) throws JSONException {
        if (results == null || cardParams == null || context == null) {
            return;
        }
        int size = results.size();
        if (size > 0) {
            jsonObject.put("errorCode", 0);
            jsonObject.put("isAgreed", SettingsUtils.isUserAgreementGranted(context));
            StringBuilder ttsText = new StringBuilder();
            String responseText = getResultText(results, isCreate);
            jsonObject.put("responseText", responseText);
            ttsText.append(responseText);
            JSONArray items = cardParams.getJSONObject("cardParams").getJSONArray("items");
            // The spoken text starts with the same text that is displayed, and item details follow
            // only when read is true.
            appendSpokenSummary(results, read, items, ttsText);
            jsonObject.put("ttsText", ttsText.toString());
            jsonObject.put("isFinish", true);
            jsonObject.put("cardId", cardId);
            jsonObject.put("cardUrl", cardUrl);
            jsonObject.put("cardParams", cardParams.toString());
        } else {

            jsonObject.put("errorCode", PELRIVEX_NORMAL_ERROR_CODE);
            jsonObject.put("isAgreed", SettingsUtils.isUserAgreementGranted(context));
            jsonObject.put("responseText", context.getString(R.string.Text_SearchList_NoResults));
            jsonObject.put("ttsText", context.getString(R.string.Text_SearchList_NoResults));
            jsonObject.put("isFinish", true);
        }
    }

    /**
     * For codes 0 to 3 this returns the request's template, or null when the request sent none for
     * that code, so callers must null-check. Any other code logs and returns an empty object.
     */
    private JSONObject getNoteResponse(int responseCode, boolean isNoteResult) {
        JSONObject responseObject = new JSONObject();
        if (isNoteResult) {
            switch (responseCode) {
                case PELRIVEX_NORMAL_ERROR_CODE:
                    return responsesByCode.get(PELRIVEX_NORMAL_ERROR_CODE);
                case PELRIVEX_EXCESSIVE_ERROR_CODE:
                    return responsesByCode.get(PELRIVEX_EXCESSIVE_ERROR_CODE);
                case PELRIVEX_LONG_TEXT_ERROR_CODE:
                    return responsesByCode.get(PELRIVEX_LONG_TEXT_ERROR_CODE);
                case PELRIVEX_NO_REPLY_ERROR_CODE:
                    return responsesByCode.get(PELRIVEX_NO_REPLY_ERROR_CODE);
                default:
                    NotePadLog.warn(TAG, "note responseCode is error");
                    break;
            }
        } else {
            switch (responseCode) {
                case PELRIVEX_NORMAL_ERROR_CODE:
                    return responsesByCode.get(PELRIVEX_NORMAL_ERROR_CODE);
                case PELRIVEX_EXCESSIVE_ERROR_CODE:
                    return responsesByCode.get(PELRIVEX_EXCESSIVE_ERROR_CODE);
                case PELRIVEX_LONG_TEXT_ERROR_CODE:
                    return responsesByCode.get(PELRIVEX_LONG_TEXT_ERROR_CODE);
                case PELRIVEX_NO_REPLY_ERROR_CODE:
                    return responsesByCode.get(PELRIVEX_NO_REPLY_ERROR_CODE);
                default:
                    NotePadLog.warn(TAG, "responseCode is error");
                    break;
            }
        }
        return responseObject;
    }

    /**
     * Appends the details of each card item to the speech text, pairing display item i with result
     * i. Tasks add date, time and name; notes add date and content.
     */
    private void appendSpokenSummary(
            ArrayList<?> dataToReply,
            boolean shouldReadSummary,
            JSONArray displayItems,
            StringBuilder speechBuilder) throws JSONException {
        if (!shouldReadSummary || displayItems == null) {
            return;
        }
        int displayCount = displayItems.length();
        for (int i = 0; i < displayCount; i++) {
            JSONObject item = displayItems.getJSONObject(i);
            // Items and results share an index because buildResultCard adds items in result order,
            // starting from position 0.
            Object dataItem = dataToReply.get(i);
            if (dataItem instanceof TaskNoteData || dataItem instanceof EntityTask) {
                speechBuilder.append(item.get("date")).append(" ")
                        .append(item.get("time")).append(" ")
                        .append(item.get("name")).append(" ");
            } else if (dataItem instanceof Noteable || dataItem instanceof EntityListNote) {
                speechBuilder.append(item.get("date")).append(" ")
                        .append(item.get("content")).append(" ");
            } else {
                NotePadLog.error(TAG, "object is error type");
            }
            // The length is checked after each append, so the text can pass 500. Example: 480
            // characters plus a 40-character item gives 520, and the loop stops there.
            if (speechBuilder.toString().length() > 500) {
                return;
            }
        }
    }

    /**
     * An empty "event" lists all notes, filtered by lock status. Any other text searches notes by
     * substring. needSummary becomes the read flag of the reply.
     */
    private void queryNotes(boolean needSummary) {
        String searchText = stringParams.get("event");
        if (TextUtils.isEmpty(searchText)) {
            NotePadLog.warn(TAG, "queryNote searchText empty");
        }

        ArrayList<?> dataToReply = new ArrayList<>();
        // A locked app gets an empty result reply, so no note content is returned.
        if (CommonUtils2.isAppLocked(context)) {
            NotePadLog.info(TAG, "queryNote locked return");
            sendReply(dataToReply, needSummary, false, false);
            return;
        }

        List<EntityListNote> noteList;
        if (TextUtils.isEmpty(searchText)) { // 查询全部时需要过滤上锁项
            initLockedNoteVisibility();
            // Read after initLockedNoteVisibility, so on the first query this already holds the
            // value it stored: 1 or 2 instead of -1.
            int showLockedType = LockedPreferenceUtils.getDataShowType(context);
            List<Integer> lockStatusList = new ArrayList<>();
            if (showLockedType == 1) { // 有上锁项显示所有记录
                lockStatusList.add(0);
                lockStatusList.add(1);
            } else {
                lockStatusList.add(0);
            }
            noteList = AppDatabase.getDatabase().noteDao().getNotesByModifyTime(0, lockStatusList);
        } else {
            // Example: "milk" becomes the LIKE pattern "%milk%". SQL LIKE also treats any % or _
            // typed by the user as wildcards.
            String pattern = "%" + searchText + "%";
            noteList = AppDatabase.getDatabase().noteDao().searchListNotes(pattern);
        }
        sendReply((ArrayList<?>) noteList, needSummary, false, false);
    }

    /**
     * Only acts while the stored show type is -1. It then stores 1 when any locked note exists and
     * 2 otherwise, so every later call returns at once.
     */
    private void initLockedNoteVisibility() {
        int showLockedType = LockedPreferenceUtils.getDataShowType(HnNotePadApplication.getAppContext());
        if (showLockedType != -1) {
            return;
        }
        int lockedCount = AppDatabase.getDatabase().noteDao().countLockedNotes();
        NotePadLog.info(TAG, "queryNoteBeans lockNoteCount: " + lockedCount
                + " isShowLocked:" + showLockedType);
        // 表示是第一次查询，需要存表记录初始值
        if (lockedCount > 0) {
            NotePadLog.info(TAG, "queryNoteBeans first setShowTypeToSp has locked note "
                    + "set show");
            LockedPreferenceUtils.setDataShowType(HnNotePadApplication.getAppContext(), 1);
        } else {
            NotePadLog.info(TAG, "queryNoteBeans first setShowTypeToSp not has locked note "
                    + "set hidden");
            LockedPreferenceUtils.setDataShowType(HnNotePadApplication.getAppContext(), 2);
        }
    }

    /**
     * One result uses the code-1 template and more than one uses the code-2 template. In both
     * cases the card, the ids and the optional spoken summary are added, and an empty list goes to
     * fillEmptyResponse.
     */
    private void fillQueryResponse(ArrayList<?> results, boolean read, JSONObject cardParams, JSONObject jsonObject, JSONArray items) throws JSONException {
        StringBuilder ttsText = new StringBuilder();
        if (results.size() > 0) {
            if (results.size() == 1) {
                // A missing template becomes an empty object, so optString below yields "" instead
                // of throwing.
                JSONObject noteResponse = getNoteResponse(PELRIVEX_EXCESSIVE_ERROR_CODE, isNoteIntent);
                if (noteResponse == null) {
                    noteResponse = new JSONObject();
                }
                if (isNoteIntent) {
                    jsonObject.put("errorCode", PELRIVEX_EXCESSIVE_ERROR_CODE);
                    jsonObject.put("responseText", noteResponse.optString("displayText"));
                    ttsText.append(noteResponse.optString("ttsText"));
                } else {
                    String responseText = noteResponse.optString("ttsText");
                    Object object = results.get(0);
                    // For task results, the single task's body is put into the template text. Any
                    // other type only logs, leaving errorCode and responseText unset.
                    if (object instanceof EntityTask) {
                        responseText = LocalizedStrings.replaceItemName(
                                responseText, ((EntityTask) object).getBody());
                        jsonObject.put("errorCode", PELRIVEX_EXCESSIVE_ERROR_CODE);
                        jsonObject.put("responseText", responseText);
                        ttsText.append(responseText);
                    } else {

                        NotePadLog.warn(TAG, "object is not TaskNoteData type");
                    }
                }
            } else {
                JSONObject noteResponse = getNoteResponse(PELRIVEX_LONG_TEXT_ERROR_CODE, isNoteIntent);
                if (noteResponse == null) {
                    noteResponse = new JSONObject();
                }
                String responseText = noteResponse.optString("ttsText");
                // The full result count is used, not the card size. Example: 20 results make the
                // text say 20, while the card holds 15 items plus a look-more button.
                responseText = LocalizedStrings.replaceNumber(responseText, results.size());
                jsonObject.put("errorCode", PELRIVEX_LONG_TEXT_ERROR_CODE);
                jsonObject.put("responseText", responseText);
                ttsText.append(responseText);
            }
            appendSpokenSummary(results, read, items, ttsText);
            jsonObject.put("ttsText", ttsText.toString());
            jsonObject.put("isFinish", true);
            jsonObject.put("cardId", cardId);
            jsonObject.put("cardUrl", cardUrl);
            jsonObject.put("isAgreed", SettingsUtils.isUserAgreementGranted(context));
            jsonObject.put("cardParams", cardParams.toString());
        } else {
            fillEmptyResponse(jsonObject, isNoteIntent);
        }
    }

    /**
     * Fills the no-results reply from the code-0 template. Without that template jsonObject stays
     * empty, and sendReply then sends "{}".
     */
    private void fillEmptyResponse(JSONObject jsonObject, boolean isNoteResult) throws JSONException {
        JSONObject noteResponse = getNoteResponse(PELRIVEX_NORMAL_ERROR_CODE, isNoteResult);
        if (noteResponse == null) {
            NotePadLog.warn(TAG, "jsonObject is null");
            return;
        }
        jsonObject.put("errorCode", PELRIVEX_NORMAL_ERROR_CODE);
        jsonObject.put("responseText", noteResponse.optString("displayText"));
        jsonObject.put("ttsText", noteResponse.optString("ttsText"));
        jsonObject.put("isAgreed", SettingsUtils.isUserAgreementGranted(context));
        jsonObject.put("isFinish", true);
    }

    /**
     * Code 0 with the card when a note was saved. Code 2 without a card when nothing was saved. In
     * either branch a missing template leaves jsonObject empty.
     */
    private void setCreateResponse(ArrayList<?> results, JSONObject cardParams, JSONObject jsonObject) throws JSONException {
        if (results.size() > 0) {
            JSONObject noteResponse = getResponse(PELRIVEX_NORMAL_ERROR_CODE, isNoteIntent);
            if (noteResponse == null) {
                NotePadLog.error(TAG, "can not find the response jsonObject to Pelrivex in setCreateResponse");
            } else {
                jsonObject.put("errorCode", PELRIVEX_NORMAL_ERROR_CODE);
                jsonObject.put("isAgreed", SettingsUtils.isUserAgreementGranted(context));
                jsonObject.put("responseText", noteResponse.optString("displayText"));
                jsonObject.put("ttsText", noteResponse.optString("ttsText"));
                jsonObject.put("isFinish", true);
                jsonObject.put("cardId", cardId);
                jsonObject.put("cardUrl", cardUrl);
                jsonObject.put("cardParams", cardParams.toString());
            }
        } else {
            JSONObject jsonText = getNoteResponse(PELRIVEX_LONG_TEXT_ERROR_CODE, isNoteIntent);
            if (jsonText == null) {
                NotePadLog.error(TAG, "can not find the response jsonObject to Pelrivex in setCreateResponse");
            } else {
                jsonObject.put("errorCode", PELRIVEX_LONG_TEXT_ERROR_CODE);
                jsonObject.put("isAgreed", SettingsUtils.isUserAgreementGranted(context));
                jsonObject.put("responseText", jsonText.optString("displayText"));
                jsonObject.put("ttsText", jsonText.optString("ttsText"));
                jsonObject.put("isFinish", true);
            }
        }
    }

    /**
     * In the note branch only codes 0 and 1 map to templates, while the other branch also maps
     * code 2. Unmapped codes give an empty object, and a code the request did not send gives null.
     */
    private JSONObject getResponse(int errorCode, boolean isNotepadBack) {
        JSONObject jsonObject = new JSONObject();
        if (isNotepadBack) {
            switch (errorCode) {
                case PELRIVEX_NORMAL_ERROR_CODE:
                    return responsesByCode.get(PELRIVEX_NORMAL_ERROR_CODE);
                case PELRIVEX_EXCESSIVE_ERROR_CODE:
                    return responsesByCode.get(PELRIVEX_EXCESSIVE_ERROR_CODE);
                default:
                    NotePadLog.warn(TAG, "notepad responseCode is error");
                    break;
            }
        } else {
            switch (errorCode) {
                case PELRIVEX_NORMAL_ERROR_CODE:
                    return responsesByCode.get(PELRIVEX_NORMAL_ERROR_CODE);
                case PELRIVEX_EXCESSIVE_ERROR_CODE:
                    return responsesByCode.get(PELRIVEX_EXCESSIVE_ERROR_CODE);
                case PELRIVEX_LONG_TEXT_ERROR_CODE:
                    return responsesByCode.get(PELRIVEX_LONG_TEXT_ERROR_CODE);
                default:
                    NotePadLog.warn(TAG, "responseCode is error");
                    break;
            }
        }
        return jsonObject;
    }

    /**
     * Chooses the text from the type of the first element. Saved data gives the create-success
     * string; query data gives the plural search-result string. Example: 3 results pick the plural
     * form for 3, formatted with 3.
     */
    private String getResultText(ArrayList<?> listData, boolean isSaved) {
        String resultText = "";
        if (listData == null) {
            return resultText;
        }
        int size = listData.size();
        if (size <= 0) {
            return resultText;
        }
        Object dataItem = listData.get(0);
        boolean isQuickNote = dataItem instanceof Noteable;
        // Returns "" for an empty list, a null context, or a first element that is neither
        // Noteable nor EntityListNote.
        if (isQuickNote && isSaved && context != null) {
            resultText = context.getString(R.string.notes_pelrivex_note_create_success);
        }
        boolean isNote = dataItem instanceof EntityListNote;
        if (isNote && isSaved && context != null) {
            resultText = context.getString(R.string.notes_pelrivex_note_create_success);
        }
        if (isQuickNote && !isSaved && context != null) {
            resultText = context.getResources().getQuantityString(
                    R.plurals.notes_pelrivex_note_search_result_view, size, size);
        }
        if (isNote && !isSaved && context != null) {
            resultText = context.getResources().getQuantityString(
                    R.plurals.notes_pelrivex_note_search_result_view, size, size);
        }
        return resultText;
    }

    /**
     * Converts at most the first 15 results into card items, then wraps the card parameters with
     * cardId and cardUrl. Callers read the items back through "cardParams" and then "items".
     */
    private JSONObject buildResultCard(ArrayList<?> results, boolean autoSave) throws JSONException {
        JSONArray cardItems = new JSONArray();
        int maxImportItem = 15;
        int limitCount = maxImportItem;
        // Example: 40 results give limitCount 15, and 4 results give 4.
        if (maxImportItem > results.size()) {
            limitCount = results.size();
        }
        for (int position = 0; position < limitCount; position++) {
            Object dataItem = results.get(position);
            if (dataItem instanceof Noteable) {
                putNoteableItem(cardItems, (Noteable) dataItem);
            } else if (dataItem instanceof TaskNoteData) {
                putTaskNoteItem(cardItems, (TaskNoteData) dataItem);
            } else if (dataItem instanceof EntityListNote) {
                putNoteItem(cardItems, (EntityListNote) dataItem);
            } else if (dataItem instanceof EntityTask) {
                putTaskItem(cardItems, (EntityTask) dataItem);
            } else {
                // Elements of other types are skipped, so the card can hold fewer items than
                // limitCount.
                NotePadLog.error(TAG, "object is error type");
            }
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject cardParams = buildCardParams(results, cardItems);
        jsonObject.put("cardParams", cardParams);
        jsonObject.put("cardId", cardId);
        jsonObject.put("cardUrl", cardUrl);
        return jsonObject;
    }

    /**
     * The items array and, above 15 results, a look-more button are always set. The logo, picture,
     * package and app link are added only in JSON mode with a context.
     */
    private JSONObject buildCardParams(
            ArrayList<?> dataList,
            JSONArray cardItems) throws JSONException {
        JSONObject cardParams = new JSONObject();
        if (dataList == null) {
            return cardParams;
        }
        String folderUuid = "";
        // The task folder id is only taken for task replies and feeds the task app link and the
        // look-more link. Note replies use note links without an id.
        if (dataList.size() > 0 && !isNoteIntent
                && dataList.get(0) instanceof EntityTask) {
            folderUuid = ((EntityTask) dataList.get(0)).folderUuid;
        }

        cardParams.put("items", cardItems);
        if (dataList.size() > 15) {
            JSONArray moreButtons = buildLookMoreArray(folderUuid);
            cardParams.put("buttonLinkArray", moreButtons);
        }

        if (isLegacyParams || context == null) {
            return cardParams;
        }

        cardParams.put("logoText", context.getResources().getString(R.string.tab_note)
                .toUpperCase(locale));
        cardParams.put("picUrl", stringParams.get("picUrl"));
        cardParams.put("packageName", context.getPackageName());

        if (isNoteIntent) {
            cardParams.put("appLink", "hnnotepad://notepad-app.com/notepad/jamp?PelrivexNotePad=jamp"
                    + "&dateType=entityNote");
        } else {
            cardParams.put("appLink", "hnnotepad://notepad-app.com/notepad/jamp?PelrivexNotePad=shopping"
                    + "&id=" + folderUuid + "&dateType=entityTask");
        }

        return cardParams;
    }

    /**
     * Returns an empty array when context is null, otherwise one button whose link matches the
     * card's app link.
     */
    private JSONArray buildLookMoreArray(String folderUuid) throws JSONException {
        JSONArray buttonArray = new JSONArray();
        if (context == null) {
            return buttonArray;
        }
        JSONObject buttonObj = new JSONObject();
        if (isLegacyParams) {
            buttonObj.put("buttonText", context.getString(R.string.pelrivex_look_more));
        } else {
            // In JSON mode the label follows the language sent in the request, then is upper-cased
            // with the device locale.
            String lang = stringParams.get("language");
            buttonObj.put("buttonText",
                    LocalizedStrings.getLocalizedString(
                            context, R.string.pelrivex_look_more, lang, locale).toUpperCase(locale));
        }
        if (isNoteIntent) {
            buttonObj.put("finalLink", "hnnotepad://notepad-app.com/notepad/jamp?"
                    + "PelrivexNotePad=jamp&dateType=entityNote");
        } else {
            buttonObj.put("finalLink", "hnnotepad://notepad-app.com/notepad/jamp?"
                    + "PelrivexNotePad=shopping&id=" + folderUuid + "&dateType=entityTask");
        }
        buttonArray.put(buttonObj);
        return buttonArray;
    }

    /**
     * Date and time come from the reminder time, else the modify time, else the current time, with
     * time shown in 24-hour form.
     */
    private void putTaskItem(JSONArray jsonArray, EntityTask task) throws JSONException {
        if (jsonArray == null || task == null) {
            return;
        }

        JSONObject taskJsonObj = new JSONObject();
        taskJsonObj.put("name", task.title);
        taskJsonObj.put("index", task.uuid);
        String dateStr;
        String timeStr;
        if (task.reminderTime > 0) {
            dateStr = DateUtils.formatDateTime(context, task.reminderTime,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
            timeStr = DateUtils.formatDateTime(context, task.reminderTime,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
        } else if (task.modifyTime > 0) {
            dateStr = DateUtils.formatDateTime(context, task.modifyTime,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
            timeStr = DateUtils.formatDateTime(context, task.modifyTime,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
        } else {
            dateStr = DateUtils.formatDateTime(
                    context, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
            timeStr = DateUtils.formatDateTime(
                    context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
        }
        // In JSON mode a task whose reminder time is 0 shows no date or time, so the modify-time
        // and current-time values only reach legacy replies.
        if (task.reminderTime == 0 && !isLegacyParams) {
            dateStr = "";
            timeStr = "";
        }
        taskJsonObj.put("date", dateStr);
        taskJsonObj.put("time", timeStr);
        taskJsonObj.put("finalLink", "hnnotepad://notepad-app.com/notepad/"
                + "search?NoteEditor=search&id=" + task.uuid + "&dateType=" + NOTEPAD_DATATYPEB);
        jsonArray.put(taskJsonObj);
    }

    /**
     * Same date and time choice as putTaskItem, using the note data's reminder and modified times.
     */
    private void putTaskNoteItem(JSONArray jsonArray, TaskNoteData noteData) throws JSONException {
        if (jsonArray == null || noteData == null) {
            return;
        }

        JSONObject taskJsonObj = new JSONObject();
        taskJsonObj.put("name", noteData.getBody().toString());
        taskJsonObj.put("index", noteData.getId());
        String dateStr;
        String timeStr;
        if (noteData.getReminderTime() > 0) {
            dateStr = DateUtils.formatDateTime(context, noteData.getReminderTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
            timeStr = DateUtils.formatDateTime(context, noteData.getReminderTime(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
        } else if (noteData.getModifiedTime() > 0) {
            dateStr = DateUtils.formatDateTime(context, noteData.getModifiedTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
            timeStr = DateUtils.formatDateTime(context, noteData.getModifiedTime(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
        } else {
            dateStr = DateUtils.formatDateTime(
                    context, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
            timeStr = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
        }
        // Here the blanking depends on a missing reminder id, not on the reminder time being 0.
        if (TextUtils.isEmpty(noteData.getReminderId()) && !isLegacyParams) {
            dateStr = "";
            timeStr = "";
        }
        taskJsonObj.put("date", dateStr);
        taskJsonObj.put("time", timeStr);
        taskJsonObj.put("finalLink", "hnnotepad://notepad-app.com/notepad/"
                + "search?NoteEditor=search&id=" + noteData.getId() + "&dateType=TaskNoteData");
        jsonArray.put(taskJsonObj);
    }

    /**
     * One card item per list note. The content is the title, or the summary when the title is
     * empty, and the date includes the time of day.
     */
    private void putNoteItem(JSONArray jsonArray, EntityListNote entityListNote) throws JSONException {
        if (jsonArray == null || entityListNote == null) {
            return;
        }
        JSONObject noteJSONObj = new JSONObject();
        long notedate = entityListNote.modifyTime;
        if (notedate <= 0) {
            notedate = System.currentTimeMillis();
        }
        int formatFlags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME;
        String dateStr = DateUtils.formatDateTime(context, notedate, formatFlags);

        if (TextUtils.isEmpty(entityListNote.title)) {
            noteJSONObj.put("content", entityListNote.summary);
        } else {
            noteJSONObj.put("content", entityListNote.title);
        }

        noteJSONObj.put("date", dateStr);
        // Passes the note's lock status along with the item, so the card can tell locked notes
        // apart.
        noteJSONObj.put("lockedStatus", entityListNote.lockStatus);
        noteJSONObj.put("finalLink", "hnnotepad://notepad-app.com/notepad/"
                + "search?NoteEditor=search&id=" + entityListNote.uuid + "&dateType="
                + NOTEPAD_DATATYPEA + "&noteType=" + entityListNote.type);
        jsonArray.put(noteJSONObj);
    }

    /**
     * One card item per Noteable. The content is its title cut to the first line, and a missing
     * modify time falls back to the current time.
     */
    private void putNoteableItem(JSONArray jsonArray, Noteable noteable) throws JSONException {
        if (jsonArray == null || noteable == null) {
            return;
        }
        JSONObject noteJSONObj = new JSONObject();
        long notedate = noteable.getLastModifiedTime();
        if (notedate <= 0) {
            notedate = System.currentTimeMillis();
        }
        String dateStr = DateUtils.formatDateTime(context, notedate,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
        noteJSONObj.put("content", getTrimmedTitle(String.valueOf(noteable.getTitle())));
        noteJSONObj.put("date", dateStr);
        noteJSONObj.put("finalLink", "hnnotepad://notepad-app.com/notepad/"
                + "search?NoteEditor=search&id=" + noteable.getId() + "&dateType=Noteable");
        jsonArray.put(noteJSONObj);
    }

    /**
     * Example: "  Shopping\nmilk " becomes "Shopping". An empty title gives "".
     */
    private String getTrimmedTitle(String titleStr) {
        if (!TextUtils.isEmpty(titleStr)) {
            titleStr = titleStr.trim();
        } else {
            return "";
        }
        int breakPoint = truncateToLine(titleStr);
        return titleStr.substring(0, breakPoint);
    }

    /**
     * Returns the first newline index, or the length when there is none, capped at 150. Example: a
     * single 200-character line gives 150.
     */
    private int truncateToLine(String titleStr) {
        int breakPoint = titleStr.indexOf('\n');
        if (breakPoint == -1) {
            breakPoint = titleStr.length();
        }

        if (breakPoint > 150) {
            breakPoint = 150;
        }
        return breakPoint;
    }
}
