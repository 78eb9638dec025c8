/*
 * Turns recognized text of an ID card into a JSON array of label/value pairs, supplies empty field
 * templates and display names for seven card types, and manages one fixed-uuid folder for scanned
 * cards. getIdCardStructInfo tries a regex that spans all six ID labels in order and slices each
 * value between consecutive labels. When the regex finds nothing, it falls back to
 * getTemplateInfo's looser label-by-label search. Both paths set mIdCardName, which getCardName
 * then uses for type 1. The folder is tracked both as a database row and as a notepad_sp flag, and
 * isFolderExit and isShouldPopMoveDialog may create it when the row is missing.
 */
package com.hihonor.notes.scan;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.folder.FolderDataController;

import logging2.NotePadLog;

import feature.AsrFeatureChecker;

import wps.SignCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardScanManager {
    private static final String HN_OFFICE_PACKAGE_NAME = "com.hihonor.hnoffice";
    /**
     * Generic name: getCardName returns it alone for type 1, and getTemplateInfo stores it in
     * mIdCardName because that path extracts no holder name.
     */
    public static final String ID_CARD = "身份证";
    public static final String ID_CARD_KEY = "ID-card";
    /**
     * Suffix appended to a parsed holder name in getCardName, so a stored name X yields X followed
     * by this suffix.
     */
    public static final String ID_CARDS = "的身份证";
    /**
     * Card type codes 1 to 7 accepted by getCardName and getCardTemplateInfo; those methods
     * compare against the literal values rather than these constants.
     */
    public static final int TYPE_CARD_BANK = 2;
    public static final int TYPE_CARD_BUSINESS_LICENSE = 7;
    public static final int TYPE_CARD_DRIVER_LICENSE = 4;
    public static final int TYPE_CARD_DRIVING_LICENSE = 5;
    public static final int TYPE_CARD_HOUSEHOLD_BOOK = 3;
    public static final int TYPE_CARD_ID = 1;
    public static final int TYPE_CARD_PASSPORT = 6;

    /**
     * The six ID-card labels in card order. Both parsers rely on this order, taking each value
     * from the end of one label to the start of the next.
     */
    private static final List<String> ID_KEYS = new ArrayList<String>() {
        {
            add("姓名");
            add("性别");
            add("民族");
            add("出生");
            add("住址");
            add("公民身份号码");
        }
    };
    /**
     * Requires all six labels in order with bounded gaps: 1-30 characters after the first, 1-2
     * after the second, at most 50 between the later ones, and 18-30 after the last so that a full
     * 18-character number fits. [\w\W] matches any character, including newlines, and the leading
     * [\w\W]* makes a match start at the beginning of the text.
     */
    private static final String ID_CARD_INFO_P =
            "[\\w\\W]*" + ID_KEYS.get(0) + "[\\w\\W]{1,30}" + ID_KEYS.get(1) + "[\\w\\W]{1,2}" + ID_KEYS.get(2)
                    + "[\\w\\W]{1,50}" + ID_KEYS.get(3) + "[\\w\\W]{1,50}" + ID_KEYS.get(4)
                    + "[\\w\\W]{1,50}" + ID_KEYS.get(5) + "[\\w\\W]{18,30}";
    /**
     * Keys in the notepad_sp preferences recording that the card folder was created and its uuid.
     */
    private static final String SP_CARD_SCAN_FOLDER_CREATED = "card_scan_folder_created";
    private static final String SP_CARD_SCAN_FOLDER_UUID = "card_scan_folder_uuid";
    private static final String TAG = "CardScanManager";
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile CardScanManager sInstance = null;

    /**
     * Holder name from the last ID parse, or ID_CARD after the fallback parse; it stays empty
     * until then, and setIdCardName overwrites it.
     */
    private String mIdCardName = "";

    /**
     * Inserts the card folder row and then sets the notepad_sp flag. It returns early, writing
     * nothing, when the context or its resources are null.
     */
    private void createCardScanFolder(Context context) {
        if (context == null || context.getResources() == null) {
            NotePadLog.error(TAG, "createCardScanFolder context is null.");
            return;
        }

        FolderDataController.recreateGlobalCollectFolder();

        // 创建名片夹
        EntityFolder entityFolder = new EntityFolder();
        entityFolder.createTime = System.currentTimeMillis();
        entityFolder.modifyTime = System.currentTimeMillis();
        entityFolder.displayName = "default_card_scan";
        // This fixed uuid is shared with the preference value and with the lookups in isFolderExit
        // and isShouldPopMoveDialog. Changing it here alone would make those lookups never find
        // the folder, so they would create it again on each call.
        entityFolder.uuid = "794640dd$c097$4645$883f$dfa244a38dbe";
        entityFolder.parentUuid = "6221fdbe$1410$47ff$b6cf$8e5c5d5237e0";
        entityFolder.userOrder = 1;
        entityFolder.color = "#fff2b500";
        entityFolder.type = 1;
        entityFolder.accountUuid = "default_account_uuid";
        EntityFolder[] entityFolders = new EntityFolder[1];
        entityFolders[0] = entityFolder;
        AppDatabase.getDatabase().folderDao().insertFolders(entityFolders);

        // 缓存表中，写入是否已创建过
        SharedPreferences baseSharePrefs = context.getSharedPreferences("notepad_sp", Context.MODE_PRIVATE);
        if (baseSharePrefs != null) {
            SharedPreferences.Editor spEditor = baseSharePrefs.edit();
            spEditor.putBoolean(SP_CARD_SCAN_FOLDER_CREATED, true);
            spEditor.putString(SP_CARD_SCAN_FOLDER_UUID, "794640dd$c097$4645$883f$dfa244a38dbe");
            // commit writes synchronously, so the flag is stored before the method returns and a
            // following isFolderExit sees it.
            spEditor.commit();
        }
    }

    /**
     * The lock rechecks for null, so threads racing here share a single instance.
     */
    public static CardScanManager getInstance() {
        if (sInstance == null) {
            synchronized (CardScanManager.class) {
                if (sInstance == null) {
                    sInstance = new CardScanManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Fallback parser. It strips newlines and spaces, then for each label takes the text from the
     * end of that label up to the first occurrence of the next label, and returns the pairs as
     * JSON. Any substring range error returns the input text unchanged instead.
     */
    private String getTemplateInfo(String text) {
        NotePadLog.info(TAG, "getTemplateInfo: ");
        // Only newlines and spaces are removed here; colons and other marks stay in the values,
        // unlike on the regex path.
        String compactText = text.replaceAll("\n", "").replaceAll(" ", "");
        List<String[]> entries = new ArrayList<>();
        int i = 0;
        try {
            while (i < ID_KEYS.size()) {
                String key = ID_KEYS.get(i);
                int keyStart = compactText.indexOf(key);
                int nextIndex = i + 1;
                // If the next key is missing, valueEnd is -1 and this key's value becomes empty.
                int valueEnd = nextIndex < ID_KEYS.size() ? compactText.indexOf(ID_KEYS.get(nextIndex)) : -1;
                // For the last label the value runs to the end of the text, capped at 18
                // characters after the label when the label is not at index 0. For example, a
                // label at 10 of length 6 in a 40-character text gives an end of 34.
                if (i == ID_KEYS.size() - 1) {
                    valueEnd = compactText.length();
                    if (keyStart > 0 && valueEnd > keyStart + key.length() + 18) {
                        valueEnd = keyStart + key.length() + 18;
                    }
                }
                // A missing label, or a missing next label, gives an empty value. When the next
                // label sits before this one, substring throws and the catch returns the raw text.
                String value = (keyStart < 0 || valueEnd < 0)
                        ? ""
                        : compactText.substring(keyStart + key.length(), valueEnd);
                String[] entry = new String[2];
                entry[0] = key;
                entry[1] = value;
                entries.add(entry);
                // Cuts the text after the matched label so later searches start past it; a label
                // at index 0 leaves the text uncut.
                if (keyStart > 0) {
                    compactText = compactText.substring(keyStart + key.length());
                }
                i = nextIndex;
            }
        } catch (StringIndexOutOfBoundsException e) {
            NotePadLog.error(TAG, "getTemplateInfo: substring error");
            return text;
        }
        if (CollectionUtils.isEmpty(entries)) {
            return text;
        }
        // Sets the generic name because this path yields no holder name, so getCardName(1) then
        // returns ID_CARD.
        mIdCardName = ID_CARD;
        return JsonUtil2.toJson(entries.toArray());
    }

    /**
     * Type 6 marks a card attachment; null gives false.
     */
    public static boolean isCardAttach(EntityAttach entityAttach) {
        return entityAttach != null && entityAttach.attachType == 6;
    }

    /**
     * For type 1, an empty or generic stored name returns ID_CARD alone, and a parsed name returns
     * that name plus ID_CARDS. Types 2-7 map to fixed labels, and any other value returns an empty
     * string.
     */
    public String getCardName(int cardType) {
        if (cardType == 1) {
            if (TextUtils.isEmpty(mIdCardName) || TextUtils.equals(mIdCardName, ID_CARD)) {
                return ID_CARD;
            }
            return mIdCardName + ID_CARDS;
        } else if (cardType == 2) {
            return "银行卡";
        } else {
            if (cardType == 3) {
                return "户口本";
            }
            if (cardType == 4) {
                return "驾驶证";
            }
            if (cardType == 5) {
                return "行驶证";
            }
            if (cardType == 6) {
                return "护照";
            }
            if (cardType != 7) {
                return "";
            }
            return "营业执照";
        }
    }

    /**
     * Builds, for each known card type, an array of [label, empty value] pairs and serializes it
     * with Gson as a JSON array of arrays; type 2, for instance, yields three pairs. Unknown types
     * return null rather than JSON, so callers must check.
     */
    public String getCardTemplateInfo(int cardType) {
        String[][] fields;
        if (cardType == 1) {
            fields =
                    new String[][] {
                        new String[] {"姓名", ""},
                        new String[] {"性别", ""},
                        new String[] {"民族", ""},
                        new String[] {"出生", ""},
                        new String[] {"住址", ""},
                        new String[] {"公民身份号码", ""}
                    };
        } else if (cardType == 2) {
            fields =
                    new String[][] {
                        new String[] {"卡片类别", ""}, new String[] {"卡号", ""}, new String[] {"有效期", ""}
                    };
        } else if (cardType == 3) {
            fields =
                    new String[][] {
                        new String[] {"户号", ""},
                        new String[] {"姓名", ""},
                        new String[] {"与户主关系", ""},
                        new String[] {"性别", ""},
                        new String[] {"出生地", ""},
                        new String[] {"民族", ""},
                        new String[] {"出生日期", ""},
                        new String[] {"身份证号", ""},
                        new String[] {"本市县其他住址", ""}
                    };
        } else if (cardType == 4) {
            fields =
                    new String[][] {
                        new String[] {"姓名", ""},
                        new String[] {"性别", ""},
                        new String[] {"国籍", ""},
                        new String[] {"地址", ""},
                        new String[] {"出生日期", ""},
                        new String[] {"初次领证日期", ""},
                        new String[] {"准驾车型", ""},
                        new String[] {"有效期限", ""},
                        new String[] {"驾驶证号", ""},
                        new String[] {"档案编号", ""},
                        new String[] {"记录", ""}
                    };
        } else if (cardType == 5) {
            fields =
                    new String[][] {
                        new String[] {"号码号牌", ""},
                        new String[] {"车辆类型", ""},
                        new String[] {"所有人", ""},
                        new String[] {"住址", ""},
                        new String[] {"使用性质", ""},
                        new String[] {"品牌型号", ""},
                        new String[] {"车辆识别代号", ""},
                        new String[] {"发动机号码", ""},
                        new String[] {"注册日期", ""},
                        new String[] {"发证日期", ""}
                    };
        } else if (cardType == 6) {
            fields =
                    new String[][] {
                        new String[] {"国家码", ""},
                        new String[] {"护照号", ""},
                        new String[] {"姓名", ""},
                        new String[] {"姓名拼音", ""},
                        new String[] {"性别", ""},
                        new String[] {"出生地点", ""},
                        new String[] {"出生日期", ""},
                        new String[] {"签发地点", ""},
                        new String[] {"签发日期", ""},
                        new String[] {"有效期", ""},
                        new String[] {"签发机关", ""},
                        new String[] {"护照类型", ""},
                        new String[] {"国籍", ""},
                        new String[] {"MRZCode1", ""},
                        new String[] {"MRZCode2", ""}
                    };
        } else if (cardType != 7) {
            // Any type outside 1-7 leaves fields null, which becomes the null return below.
            fields = null;
        } else {
            fields =
                    new String[][] {
                        new String[] {"证件编号", ""},
                        new String[] {"社会信用代码", ""},
                        new String[] {"单位名称", ""},
                        new String[] {"地址", ""},
                        new String[] {"法人", ""},
                        new String[] {"类型", ""},
                        new String[] {"成立日期", ""},
                        new String[] {"有效日期", ""},
                        new String[] {"经营范围", ""}
                    };
        }

        return fields != null ? new Gson().toJson(fields) : null;
    }

    public String getIdCardName() {
        return mIdCardName;
    }

    /**
     * Regex path: on a match, each value is cut from the matched text between its label and the
     * next label. The value is then cleaned of newlines, spaces, colons and the ※ mark, and the
     * first value is stored as the holder name. No match falls back to getTemplateInfo.
     */
    public String getIdCardStructInfo(String text) {
        Matcher matcher = Pattern.compile(ID_CARD_INFO_P).matcher(text);
        if (!matcher.find()) {
            return getTemplateInfo(text);
        }
        String group = matcher.group(0);
        if (TextUtils.isEmpty(group)) {
            return text;
        }
        String[][] fields = new String[ID_KEYS.size()][2];
        for (int i = 0; i < ID_KEYS.size(); i++) {
            // indexOf finds each label's first occurrence in the match, which starts at the
            // beginning of the text. If the next label occurs before this one, substring throws
            // StringIndexOutOfBoundsException to the caller.
            String substring =
                    i == ID_KEYS.size() - 1
                            ? group.substring(group.indexOf(ID_KEYS.get(i)) + ID_KEYS.get(i).length())
                            : group.substring(
                                    group.indexOf(ID_KEYS.get(i)) + ID_KEYS.get(i).length(),
                                    group.indexOf(ID_KEYS.get(i + 1)));
            fields[i][0] = ID_KEYS.get(i);
            fields[i][1] =
                    substring
                            .replace("\n", "")
                            .replace(" ", "")
                            .replace(":", "")
                            .replace("※", "");
            // The last value keeps at most 18 characters, the length of the ID number, so trailing
            // text captured by the regex's 18-30 tail is dropped.
            if (i == ID_KEYS.size() - 1 && fields[i][1].length() > 18) {
                fields[i][1] = fields[i][1].substring(0, 18);
            }
        }
        // The value after the first label becomes the holder name that getCardName uses for type
        // 1.
        mIdCardName = fields[0][1];
        return new Gson().toJson(fields);
    }

    /**
     * Reconciles the database row with the notepad_sp flag. A present row returns true and repairs
     * a false flag. A missing row with the flag false creates the folder and returns true, while a
     * missing row with the flag true returns false without creating it. The database is queried
     * before the null-context check.
     */
    public boolean isFolderExit(Context context) {
        boolean isFolderExist =
                AppDatabase.getDatabase()
                                .folderDao()
                                .queryFolderByUuid("794640dd$c097$4645$883f$dfa244a38dbe")
                        != null;
        NotePadLog.info(TAG, "isFolderExit isFolderExist: " + isFolderExist);
        if (context == null) {
            NotePadLog.error(TAG, "isFolderExit context is null.");
            return false;
        }

        // 结合名片表，判断是否已创建
        boolean isFolderCreated = false;
        SharedPreferences baseSharePrefs = context.getSharedPreferences("notepad_sp", Context.MODE_PRIVATE);
        if (baseSharePrefs != null) {
            isFolderCreated = baseSharePrefs.getBoolean(SP_CARD_SCAN_FOLDER_CREATED, false);
            NotePadLog.info(TAG, "isFolderExit isFolderCreated: " + isFolderCreated);
        }
        // 名片夹已存在
        if (isFolderExist) {
            // 缓存表中是否已创建名片夹，异常时需要矫正下
            if (!isFolderCreated && baseSharePrefs != null) {
                NotePadLog.info(TAG, "isFolderExist folder exist and sp is false, update sp.");
                SharedPreferences.Editor spEditor = baseSharePrefs.edit();
                spEditor.putBoolean(SP_CARD_SCAN_FOLDER_CREATED, true);
                spEditor.putString(SP_CARD_SCAN_FOLDER_UUID, "794640dd$c097$4645$883f$dfa244a38dbe");
                spEditor.commit();
            }
            NotePadLog.info(TAG, "isFolderExist folder exist return true.");
            return true;
        } else {
            // 缓存表里没创建，直接走创建流程
            if (!isFolderCreated) {
                NotePadLog.info(
                        TAG,
                        "isFolderExist folder not exist and sp is false, exec createCardFolder and return true.");
                createCardScanFolder(context);
                return true;
            }
        }
        NotePadLog.info(TAG, "isFolderExit folder not exist and sp is true, return false");
        return false;
    }

    /**
     * Ensures the card folder exists, creating it whenever the row is missing regardless of the
     * flag. It then returns true exactly when currentFolderId differs from the card folder uuid; a
     * null currentFolderId also yields true.
     */
    public boolean isShouldPopMoveDialog(Context context, String currentFolderId) {
        if (context == null) {
            NotePadLog.error(TAG, "isShouldPopMoveDialog context is null.");
            return false;
        }
        if (AppDatabase.getDatabase()
                        .folderDao()
                        .queryFolderByUuid("794640dd$c097$4645$883f$dfa244a38dbe")
                == null) {
            NotePadLog.info(TAG, "isShouldPopMoveDialog DEFAULT_FOLDER_CARD_SCAN_UUID.");
            createCardScanFolder(context);
        }
        String cardFolderUUID = "794640dd$c097$4645$883f$dfa244a38dbe";
        NotePadLog.info(
                TAG,
                "isShouldPopMoveDialog cardFolderUuid："
                        + cardFolderUUID
                        + " currentFoldId："
                        + currentFolderId);
        return !TextUtils.isEmpty(cardFolderUUID)
                && !TextUtils.equals(currentFolderId, cardFolderUUID);
    }

    /**
     * True only when card scan is ready, the ValvoNo ability is available,
     * AsrFeatureChecker.isSupported is set and restricted mode is off. Both abilities are queried,
     * and logged, before any of these checks.
     */
    public boolean isShowCardHead(Context context) {
        boolean isSupportCardScan = NotesUtils.isIntelligentAbilityReady(context, "CardScanModePage");
        boolean isSupportValvoNo = NotesUtils.isIntelligentAbilityAvailable(context, "ValvoNoModePage");
        NotePadLog.info(
                TAG,
                "isSupportValvoNo : "
                        + isSupportValvoNo
                        + ", isSupportCardScan: "
                        + isSupportCardScan);
        return isSupportValvoNo && isSupportCardScan && AsrFeatureChecker.isSupported
                && !CommonUtils2.isInRestrictedMode(context);
    }

    /**
     * Adds the SmartValvoNoManager check, the isChinaRegion check, isSupportScan and card-scan
     * readiness; && short-circuits, so later checks are skipped once one fails.
     */
    public boolean isSupportCard(Context context) {
        boolean isSupportCardScan = NotesUtils.isIntelligentAbilityReady(context, "CardScanModePage");
        NotePadLog.info(TAG, "isSupportCard isSupportCardScan: " + isSupportCardScan);
        return SmartValvoNoManager.isSupportSmartValvoNo() && CommonUtils2.isChinaRegion() && !CommonUtils2.isInRestrictedMode(context) && isSupportScan(context) && isSupportCardScan;
    }

    /**
     * Requires restricted mode to be off, AsrFeatureChecker.isSupported to be set and the ValvoNo
     * ability to be available; the ability is queried before these checks.
     */
    public boolean isSupportScan(Context context) {
        boolean isSupportValvoNo = NotesUtils.isIntelligentAbilityAvailable(context, "ValvoNoModePage");
        NotePadLog.info(TAG, "isSupportScan isSupportValvoNo: " + isSupportValvoNo);
        return !CommonUtils2.isInRestrictedMode(context) && AsrFeatureChecker.isSupported
                && !CommonUtils2.isInRestrictedMode(context) && isSupportValvoNo;
    }

    /**
     * HTML table support alone is enough. Otherwise table extraction must be ready, the package in
     * HN_OFFICE_PACKAGE_NAME must be installed, and SignCheck.verifyAppSign with argument 2 must
     * pass. In either case restricted mode must be off and isChinaRegion must hold.
     */
    public boolean isSupportTableGet(Context context) {
        boolean isTableHtmlSupport = NotesUtils.isTableHtmlSupported(context, "TableExtractModePage");
        boolean isTableExtractSupport = NotesUtils.isIntelligentAbilityReady2(context, "TableExtractModePage");
        NotePadLog.info(
                TAG,
                "isSupportTableGet isSupportTableExtract: "
                        + isTableExtractSupport
                        + " isSupportTableHtml: "
                        + isTableHtmlSupport);
        boolean result =
                isTableHtmlSupport
                        || (isTableExtractSupport
                                && CommonUtils2.isPackageInstalled(
                                        HnNotePadApplication.getAppContext(),
                                        HN_OFFICE_PACKAGE_NAME)
                                && SignCheck.verifyAppSign(context, 2));
        return !CommonUtils2.isInRestrictedMode(context) && CommonUtils2.isChinaRegion() && result;
    }

    /**
     * Overwrites the name that getCardName uses; setting it to ID_CARD or to empty makes type 1
     * return ID_CARD alone.
     */
    public void setIdCardName(String name) {
        mIdCardName = name;
    }
}
