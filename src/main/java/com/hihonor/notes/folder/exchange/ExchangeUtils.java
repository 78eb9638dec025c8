package com.hihonor.notes.folder.exchange;

import android.text.TextUtils;

import com.hihonor.notepad.folder.FolderMgmt;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAccount;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.FolderDataController;

import logging2.NotePadLog;

import java.util.List;

/**
 * Helpers that ask FolderMgmt to sync notes or tasks for Exchange accounts, resolving the account
 * from a folder, a data uuid or an account uuid; every entry returns quietly on empty input.
 */
public class ExchangeUtils {
    private static final String TAG = "ExchangeUtils";

    private ExchangeUtils() {}

    /**
     * 发送exchange同步通知
     */
    public static void sendExchangeSync(boolean isNote, List<EntityAccount> accountList) {
        if (accountList == null || accountList.isEmpty()) {
            NotePadLog.info(TAG, "account uuid list is empty, no exchange account.");
            return;
        }
        NotePadLog.info(TAG, "sync by account uuid list");
        // Sends one request per listed account with no type check, so callers must pass only
        // Exchange accounts; a null element would throw here.
        for (EntityAccount account : accountList) {
            NotePadLog.info(TAG, "send exchange sync, account :" + account.uuid);
            FolderMgmt.getInstance(HnNotePadApplication.getAppContext())
                    .sendExchangeRequestSync(isNote, account.accountName);
        }
    }

    /**
     * 发送exchange同步通知，根据账户uuid
     */
    public static void sendExchangeSyncByAccount(boolean isNote, String accountUuid) {
        if (TextUtils.isEmpty(accountUuid)) {
            NotePadLog.info(TAG, "no exchange account.");
            return;
        }
        NotePadLog.info(TAG, "sync by account uuid, is note: " + isNote);
        // An unknown uuid yields a null account, which isExchangeData rejects, so nothing is sent.
        EntityAccount entityAccount = AppDatabase.getDatabase().accountDao().getAccountByUuid(accountUuid);
        if (isExchangeData(entityAccount)) {
            NotePadLog.info(TAG, "send exchange sync, account :" + entityAccount.uuid);
            FolderMgmt.getInstance(HnNotePadApplication.getAppContext())
                    .sendExchangeRequestSync(isNote, entityAccount.accountName);
        }
    }

    /**
     * 发送exchange同步通知，根据数据uuid
     */
    public static void sendExchangeSyncByUuid(boolean isNote, String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error(TAG, "uuid is null.");
            return;
        }

        NotePadLog.info(TAG, "send exchange sync by uuid, is note: " + isNote);
        // Stays empty when the note or task is missing or has no account, which stops the method
        // before the account lookup.
        String accountUuid = "";
        if (isNote) {
            EntityNote entityNote = AppDatabase.getDatabase().noteDao().getNoteByUuid(uuid);
            accountUuid = entityNote != null ? entityNote.accountUuid : "";
        } else {
            EntityTask entityTask = AppDatabase.getDatabase().taskDao().getTaskByUuid(uuid);
            accountUuid = entityTask != null ? entityTask.accountUuid : "";
        }

        if (TextUtils.isEmpty(accountUuid)) {
            NotePadLog.warn(TAG, "account uuid is null.");
            return;
        }

        EntityAccount entityAccount = AppDatabase.getDatabase().accountDao().getAccountByUuid(accountUuid);
        if (isExchangeData(entityAccount)) {
            NotePadLog.info(TAG, "send exchange sync, account :" + entityAccount.uuid);
            FolderMgmt.getInstance(HnNotePadApplication.getAppContext())
                    .sendExchangeRequestSync(isNote, entityAccount.accountName);
        }
    }

    /**
     * 发送exchange同步通知，根据数据uuid列表
     */
    public static void sendExchangeSyncByUuids(boolean isNote, List<String> uuidList) {
        if (uuidList == null || uuidList.isEmpty()) {
            NotePadLog.error(TAG, "uuid list is null.");
            return;
        }

        NotePadLog.info(TAG, "send exchange sync by uuid list, is note: " + isNote);
        // Only accounts of the Exchange type are scanned, so uuids owned by other accounts never
        // trigger a request.
        List<EntityAccount> accountList =
                AppDatabase.getDatabase().accountDao()
                        .getAccountsByType("com.android.email.exchange");
        for (EntityAccount entityAccount : accountList) {
            if (entityAccount == null || TextUtils.isEmpty(entityAccount.uuid)) {
                continue;
            }
            List<String> uuids;
            if (isNote) {
                uuids = AppDatabase.getDatabase().noteDao().getNoteUuidsByAccount(entityAccount.uuid);
            } else {
                uuids = AppDatabase.getDatabase().taskDao().getTaskUuidsByParent(entityAccount.uuid);
            }
            // Break after the first match so each account gets at most one request, however many
            // of the given uuids it owns.
            for (String uuid : uuids) {
                if (uuidList.contains(uuid)) {
                    NotePadLog.info(TAG, "send exchange sync, account :" + entityAccount.uuid);
                    FolderMgmt.getInstance(HnNotePadApplication.getAppContext())
                            .sendExchangeRequestSync(isNote, entityAccount.accountName);
                    break;
                }
            }
        }
    }

    /**
     * 获取folderId对应的accountUuid
     */
    public static String getAccountUuidByFoldId(EntityFolder folder) {
        // Falls back to the default account for a missing folder or a folder without an account,
        // so callers never receive null or empty.
        if (folder == null || TextUtils.isEmpty(folder.accountUuid)) {
            return "default_account_uuid";
        }
        return folder.accountUuid;
    }

    /**
     * 获取folderId对应的accountUuid
     */
    public static String getAccountUuidByFoldId(String folderId) {
        if (TextUtils.isEmpty(folderId)) {
            return "default_account_uuid";
        }
        EntityFolder entityFolder = AppDatabase.getDatabase().folderDao().getFolderByKey(folderId);
        if (entityFolder == null || TextUtils.isEmpty(entityFolder.accountUuid)) {
            return "default_account_uuid";
        }
        return entityFolder.accountUuid;
    }

    /**
     * 判断账户是否为exchange账户
     */
    public static boolean isExchangeData(String accountUuid) {
        if (TextUtils.isEmpty(accountUuid)) {
            return false;
        }
        // Uses queryAccountByUuid, unlike the getAccountByUuid calls elsewhere in this class.
        EntityAccount entityAccount = AppDatabase.getDatabase().accountDao().queryAccountByUuid(accountUuid);
        return isExchangeData(entityAccount);
    }

    /**
     * Null-safe type check shared by the uuid overloads; the type string must match exactly.
     */
    private static boolean isExchangeData(EntityAccount entityAccount) {
        if (entityAccount == null) {
            NotePadLog.warn(TAG, "account is null.");
            return false;
        }
        return TextUtils.equals(entityAccount.type, "com.android.email.exchange");
    }

    /**
     * 发送exchange同步通知
     */
    public static void sendExchangeSync(boolean isNote, String folderId) {
        if (TextUtils.isEmpty(folderId)) {
            NotePadLog.error(TAG, "folder id is null.");
            return;
        }
        EntityFolder entityFolder = AppDatabase.getDatabase().folderDao().getFolderByKey(folderId);
        sendExchangeSync(isNote, entityFolder);
    }

    /**
     * The folder must pass isExChangeFolder and its account must have a non-empty name, because
     * the request is keyed by account name rather than uuid.
     */
    public static void sendExchangeSync(boolean isNote, EntityFolder entityFolder) {
        if (entityFolder == null || TextUtils.isEmpty(entityFolder.accountUuid)) {
            NotePadLog.error(TAG, "account is null.");
            return;
        }
        NotePadLog.info(TAG, "send request sync begin, is note:" + isNote);

        if (FolderDataController.isExChangeFolder(entityFolder)) {
            NotePadLog.info(TAG, "is exchange folder.");
            EntityAccount account = AppDatabase.getDatabase().accountDao()
                    .getAccountByUuid(entityFolder.accountUuid);
            if (account != null && !TextUtils.isEmpty(account.accountName)) {
                NotePadLog.info(TAG, "send request sync.");
                FolderMgmt.getInstance(HnNotePadApplication.getAppContext())
                        .sendExchangeRequestSync(isNote, account.accountName);
            }
        }
    }
}
