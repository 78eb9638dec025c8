/*
 * Builds and caches the category lists shown for notes and for to-dos, and maps tag color strings
 * to folder icons, filled folder drawables and tint colors. loadCategories either copies the
 * cached list or rebuilds it: queryTags reads tags through NotesDataHelper, buildCategoryItems
 * turns them into CategoryItem entries while tracking the widest short display name,
 * buildCategoryList appends trailing entries, and buildAndStoreCategories copies the result into
 * the cache. All state is static and shared. Note lists are guarded by the class monitor, to-do
 * lists by lock, and the width, widest-tag and language-key fields by neither. refreshCategoryList
 * empties one side's caches and reloads it on an AsyncTask, whose result only sets selectedIndex.
 */
package com.hihonor.baselib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.text.TextUtils;

import com.hihonor.notepad.CategoryItem;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.baselib.utils.CommonUtils2;

import logging2.NotePadLog;

import java.util.ArrayList;

public class CategorySpinnerUtils {

    private static final String TAG = "CategorySpinnerUtils";

    /**
     * Index picked by the latest asynchronous load; stays -1 until one has finished.
     */
    private static int selectedIndex = -1;

    /**
     * Distinct tag color strings of the note side, in first-seen order; refilled each time the
     * note list is built.
     */
    private static ArrayList<String> noteCategoryNames = new ArrayList(8);

    /**
     * Distinct tag color strings of the to-do side, refilled each time the to-do list is built.
     */
    private static ArrayList<String> toDoCategoryNames = new ArrayList(8);

    /**
     * Cached category lists. The to-do list is read and written under lock, the note list under
     * the class monitor; getters hand out these objects themselves.
     */
    private static ArrayList<CategoryItem> toDoCategories = new ArrayList<>(20);
    private static ArrayList<CategoryItem> noteCategories = new ArrayList<>(20);

    /**
     * Copies of the tag rows from the last query of each side, replaced wholesale by storeToDoTags
     * and storeNoteTags.
     */
    private static ArrayList<TagData> toDoTags = new ArrayList(20);
    private static ArrayList<TagData> noteTags = new ArrayList(20);

    /**
     * Largest measured to-do tag width in whole pixels (rounded up); queryTags sets it back to 0
     * before each rebuild.
     */
    private static int maxToDoWidth = 0;

    private static int maxNoteWidth = 0;

    /**
     * Text of the widest tag on each side, kept in step with the width maxima.
     */
    private static String widestToDoTag = "";
    private static String widestNoteTag = "";

    /**
     * Lowercase language at the time each side was last rebuilt. A cache hit needs both keys to
     * equal the current language, so one side's cache is reused only after both sides have rebuilt
     * under it.
     */
    private static String lastNoteKey = "";

    private static String lastToDoKey = "";

    private static final Object lock = new Object();

    /**
     * Reuses the cache only when it is non-empty and both language keys match the current
     * language. For example, with both keys "en", current language "en" and five cached note
     * items, it returns a new list holding those five items. Otherwise it records the language for
     * this side and rebuilds from the database, so it must run off the main thread.
     */
    public static ArrayList<CategoryItem> loadCategories(Context context, boolean isNotes) {
        ArrayList<CategoryItem> categoryList = isNotes ? getNoteCategories() : getToDoCategories();
        String languageLowercase = CommonUtils2.getLanguageLowerCase();
        boolean isTagListNotEmpty = categoryList != null && categoryList.size() > 0;
        boolean isLanguageSame = lastNoteKey.equals(languageLowercase) && lastToDoKey.equals(languageLowercase);
        if (isTagListNotEmpty && isLanguageSame) {
            NotePadLog.info(TAG, "loadCategoryListTask, categoryList is not null.");
            // A fresh list lets callers add or remove entries without changing the shared cache;
            // the items themselves are shared.
            ArrayList<CategoryItem> categoryShowList = new ArrayList(20);
            categoryShowList.addAll(categoryList);
            return categoryShowList;
        } else {
            // The key is recorded before querying, so a failed query still leaves this side marked
            // as built for this language.
            if (isNotes) {
                lastNoteKey = languageLowercase;
            } else {
                lastToDoKey = languageLowercase;
            }
            ArrayList<TagData> tags = queryTags(context, isNotes);
            ArrayList<CategoryItem> categories = buildAndStoreCategories(context, isNotes, tags);
            NotePadLog.info(TAG, "loadCategoryListTask, doInBackground end");
            return categories;
        }
    }

    /**
     * Returns the cached list object, not a copy; the class monitor is the same one
     * storeNoteCategories locks, but reads made after return are unguarded.
     */
    public static synchronized ArrayList<CategoryItem> getNoteCategories() {
        return noteCategories;
    }

    /**
     * Only meaningful after a note rebuild; reset to an empty string by queryTags.
     */
    public static String getWidestNoteTag() {
        return widestNoteTag;
    }

    /**
     * Passes no base icon, so the default list folder icon is tinted.
     */
    public static Drawable getFolderIcon(Context context, String uuid, boolean ishowBg,
                                         boolean isPad) {
        return getTintedFolderIcon(context, uuid, ishowBg, isPad, null);
    }

    /**
     * A null context yields null. The icon is mutated before tinting so the tint applies to this
     * instance and not to other drawables sharing its constant state. The background flag and an
     * empty uuid both give the bright color; any other value is normalized and resolved through
     * getFolderColor.
     */
    public static Drawable getTintedFolderIcon(Context context, String uuid, boolean ishowBg,
                                            boolean isPad, Drawable baseIcon) {
        if (context == null) {
            return null;
        }

        if (baseIcon == null) {
            baseIcon = context.getDrawable(R.drawable.list_folder_icon);
        }

        if (ishowBg) {
            baseIcon = baseIcon.mutate();
            baseIcon.setTint(context.getColor(R.color.notepad_high_bright_color));
            return baseIcon;
        }

        if (TextUtils.isEmpty(uuid)) {
            baseIcon = baseIcon.mutate();
            baseIcon.setTint(context.getColor(R.color.notepad_high_bright_color));
            return baseIcon;
        } else {
            String colorName = NotesUtils.normalizeColor(uuid);
            baseIcon = baseIcon.mutate();
            baseIcon.setTint(getFolderColor(context, colorName));
            return baseIcon;
        }
    }

    /**
     * Chooses a filled folder drawable, with a dark variant when the configuration's night bits
     * say UI_MODE_NIGHT_YES. The background flag always gives the default filled icon. A non-empty
     * uuid is normalized and tested against eight palette entries in order, and the first match
     * wins. Each entry matches by its normalized hex literal, by listed TagData.parseColor values
     * or, for some, by an extra literal. A null context, resources or configuration yields null.
     */
    public static Drawable getFolderDrawable(Context context, String uuid, boolean ishowBg) {
        if (context == null || context.getResources() == null || context.getResources().getConfiguration() == null) {
            return null;
        }

        // Only the night bits of uiMode are compared, so other mode flags don't affect the choice.
        boolean isNight = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

        if (ishowBg) {
            return context.getDrawable(isNight ? R.drawable.ic_folder_filled_def_dark : R.drawable.ic_folder_filled_def).mutate();
        }

        if (!TextUtils.isEmpty(uuid) || ishowBg) {
            Drawable drawable;
            try {
                try {
                    String colorName = NotesUtils.normalizeColor(uuid);
                    // Both the normalized string and its TagData.parseColor value take part in the
                    // matches below.
                    int colorId = new TagData().parseColor(colorName);
                    // White, either as Color.parseColor returning -1 (0xFFFFFFFF) or as the
                    // literal "#FFFFFFFF", gets the default variant 3 before any palette test.
                    if (Color.parseColor(colorName) == -1 || "#FFFFFFFF".equals(colorName)) {
                        drawable = context.getDrawable(isNight ? R.drawable.ic_folder_filled_3_dark : R.drawable.ic_folder_filled_3);
                    } else if (TextUtils.equals(colorName, NotesUtils.normalizeColor("#FC716A")) || colorId == -382419
                            || colorId == -42936 || colorId == -52448
                            || TextUtils.equals(colorName, "#ffff5848")) {
                        drawable = context.getDrawable(isNight ? R.drawable.ic_folder_filled_1_dark : R.drawable.ic_folder_filled_1);
                    } else if (TextUtils.equals(colorName, NotesUtils.normalizeColor("#FA8E50")) || colorId == -35584) {
                        drawable = context.getDrawable(isNight ? R.drawable.ic_folder_filled_2_dark : R.drawable.ic_folder_filled_2);
                    } else if (TextUtils.equals(colorName, NotesUtils.normalizeColor("#F2B500")) || colorId == -16640
                            || colorId == -151258 || colorId == -17893
                            || TextUtils.equals(colorName, "#fff2b500")) {
                        drawable = context.getDrawable(isNight ? R.drawable.ic_folder_filled_3_dark : R.drawable.ic_folder_filled_3);
                    } else if (TextUtils.equals(colorName, NotesUtils.normalizeColor("#6AD481")) || colorId == -12071865
                            || colorId == -13708897 || colorId == -3934976
                            || TextUtils.equals(colorName, "#ff2ed19f")) {
                        drawable = context.getDrawable(isNight ? R.drawable.ic_folder_filled_4_dark : R.drawable.ic_folder_filled_4);
                    } else if (TextUtils.equals(colorName, NotesUtils.normalizeColor("#4AD1D4")) || colorId == -16728119) {
                        drawable = context.getDrawable(isNight ? R.drawable.ic_folder_filled_5_dark : R.drawable.ic_folder_filled_5);
                    } else if (TextUtils.equals(colorName, NotesUtils.normalizeColor("#93C9F0")) || colorId == -16733458
                            || colorId == -12658433) {
                        drawable = context.getDrawable(isNight ? R.drawable.ic_folder_filled_6_dark : R.drawable.ic_folder_filled_6);
                    } else if (TextUtils.equals(colorName, NotesUtils.normalizeColor("#5CB5FF")) || colorId == -12626198) {
                        drawable = context.getDrawable(isNight ? R.drawable.ic_folder_filled_7_dark : R.drawable.ic_folder_filled_7);
                    } else if (TextUtils.equals(colorName, NotesUtils.normalizeColor("#A37EF7")) || colorId == -7722014
                            || colorId == -56684) {
                        drawable = context.getDrawable(isNight ? R.drawable.ic_folder_filled_8_dark : R.drawable.ic_folder_filled_8);
                    } else {
                        // A parseable color outside every palette entry also falls back to variant
                        // 3.
                        drawable = context.getDrawable(isNight ? R.drawable.ic_folder_filled_3_dark : R.drawable.ic_folder_filled_3);
                    }
                } catch (IllegalArgumentException e) {
                    // Color.parseColor throws IllegalArgumentException on an unparseable string;
                    // leaving drawable null makes the return below use variant 3.
                    NotePadLog.warn(TAG, "parseColor format exception");
                    drawable = null;
                }
            } catch (Throwable e) {
                context.getDrawable(isNight ? R.drawable.ic_folder_filled_3_dark : R.drawable.ic_folder_filled_3).mutate();
                throw e;
            }
            // Without a matched drawable the default folder drawable is used
            return (drawable == null
                    ? context.getDrawable(isNight ? R.drawable.ic_folder_filled_3_dark : R.drawable.ic_folder_filled_3)
                    : drawable).mutate();
        } else {
            // An empty or null uuid gets the default variant 3.
            return context.getDrawable(isNight ? R.drawable.ic_folder_filled_3_dark : R.drawable.ic_folder_filled_3).mutate();
        }
    }

    /**
     * Returns null for a null list or context; buildCategoryList then substitutes an empty list.
     * Items keep query order and carry the short display name, color, id and uuid. Width maxima
     * are only compared here, never reset, so calling this without queryTags first keeps maxima
     * from earlier builds.
     */
    private static ArrayList<CategoryItem> buildCategoryItems(Context context, boolean isNotes, ArrayList<TagData> categories) {
        if (categories == null || context == null) {
            NotePadLog.info(TAG, "getTagAndUsedColor, categories is null or context is null.");
            return null;
        }

        // The color-name list of the side being built is recreated if null, otherwise cleared, so
        // it reflects only this batch of tags.
        if (isNotes) {
            if (noteCategoryNames == null) {
                noteCategoryNames = new ArrayList(8);
            } else {
                noteCategoryNames.clear();
            }
        } else if (toDoCategoryNames == null) {
            toDoCategoryNames = new ArrayList(8);
        } else {
            toDoCategoryNames.clear();
        }

        ArrayList<CategoryItem> categoryListTmp = new ArrayList(20);
        int size = categories.size();
        NotePadLog.info(TAG, "getTagAndUsedColor, categories size is :" + size);

        TextPaint paint = new TextPaint();
        // Widths are measured with the text size taken from this dimension resource, so they are
        // comparable only between tags measured at that size.
        paint.setTextSize(context.getResources().getDimension(34472234));

        for (int i = 0; i < size; i++) {
            TagData item = categories.get(i);
            if (isNotes) {
                // Repeated colors are dropped, so the list holds each color once in the order
                // first seen.
                addIfAbsent(noteCategoryNames, item.getColor());
                updateNoteWidth(paint, item.getShortDisplayName(context));
            } else {
                addIfAbsent(toDoCategoryNames, item.getColor());
                updateToDoWidth(paint, item.getShortDisplayName(context));
            }

            categoryListTmp.add(new CategoryItem(item.getShortDisplayName(context),
                    item.getColor(), item.getId(), item.getUuid()));
        }

        return categoryListTmp;
    }

    /**
     * Ignores a null list or item and keeps entries unique through a linear contains check. For
     * example, [a, b] stays unchanged when b is added and becomes [a, b, c] when c is added.
     */
    public static void addIfAbsent(ArrayList<String> list, String item) {
        if (list == null || item == null) {
            return;
        }
        if (list.contains(item)) {
            return;
        }
        list.add(item);
    }

    /**
     * Takes the reference under lock and returns the shared list, not a copy.
     */
    public static ArrayList<CategoryItem> getToDoCategories() {
        ArrayList<CategoryItem> arrayList;
        synchronized (lock) {
            arrayList = toDoCategories;
        }
        return arrayList;
    }

    /**
     * Appends fixed entries after the tag items. To-dos get an unclassified entry with color
     * "#FFFFFFFF" and id 0, and both sides end with an add-tag entry with a null color and id 0.
     * Three to-do tags give five items: tags at 0–2, unclassified at 3, add-tag at 4.
     */
    private static ArrayList<CategoryItem> buildCategoryList(Context context, boolean isNotes, ArrayList<TagData> tags) {
        ArrayList<CategoryItem> categoryShowList = buildCategoryItems(context, isNotes, tags);
        if (categoryShowList == null) {
            categoryShowList = new ArrayList(20);
            NotePadLog.info(TAG, "initCategoryData, categoryList is null.");
        }

        NotePadLog.info(TAG, "initCategoryData, is notes : " + isNotes + " , categoryList size is :"
                + categoryShowList.size());

        if (!isNotes) {
            CategoryItem unclassifiedItem = new CategoryItem(context.getString(R.string.text_to_dos_unclassified),
                    "#FFFFFFFF", 0L, null);
            categoryShowList.add(unclassifiedItem);
        }

        CategoryItem addTagItem = new CategoryItem(
                context.getString(R.string.ToolBar_AllList_Add_TAG), null, 0L, null);
        categoryShowList.add(addTagItem);
        return categoryShowList;
    }

    /**
     * Builds the list, then copies it into the side's cache; the returned list is a separate
     * object from the cache.
     */
    private static ArrayList<CategoryItem> buildAndStoreCategories(Context context, boolean isNotes, ArrayList<TagData> tags) {
        ArrayList<CategoryItem> categories = buildCategoryList(context, isNotes, tags);
        if (isNotes) {
            storeNoteCategories(categories);
        } else {
            storeToDoCategories(categories);
        }
        return categories;
    }

    /**
     * doInBackground runs loadCategories on a worker thread; onPostExecute runs on the main thread
     * and picks the first item whose id equals categoryKey. With key 0 and to-do tags with ids 11,
     * 12 and 13, the items are [11, 12, 13, 0, 0], so index 3, the unclassified entry, is
     * selected. isAddToDos is not read here.
     */
    public static void loadCategoryListAsync(final Context context, final boolean isNotes, final long categoryKey,
                                             final boolean isAddToDos) {
        new AsyncTask<Void, Void, ArrayList<CategoryItem>>() {
            @Override
            protected ArrayList<CategoryItem> doInBackground(Void... params) {
                return loadCategories(context, isNotes);
            }

            @Override
            public void onPostExecute(final ArrayList<CategoryItem> categoryShowList) {
                if (categoryShowList == null) {
                    return;
                }

                if (context == null) {
                    return;
                }

                int categoryShowListSize = categoryShowList.size();
                NotePadLog.info(TAG, "loadCategoryListTask, categoryShowList size is :"
                        + categoryShowListSize);

                int selectedIndex = -1;
                for (int i = 0; i < categoryShowListSize; i++) {
                    if (categoryShowList.get(i).getId() == categoryKey) {
                        selectedIndex = i;
                        break;
                    }
                }
                // With no id match the index falls back to size − 2, which is the unclassified
                // entry for to-dos; for notes it is the last tag, or -1 when there are no tags.
                if (selectedIndex < 0 || selectedIndex >= categoryShowListSize) {
                    selectedIndex = categoryShowList.size() - 2;
                    NotePadLog.info(TAG, "loadCategoryListTask, category is ths unclassified");
                }
                setSelectedIndex(selectedIndex);

                ArrayList<CategoryItem> arrayList = new ArrayList(20);
                arrayList.addAll(categoryShowList);
            }
        }.execute(new Void[0]);
    }

    /**
     * Same palette order as getFolderColorRes, but compared on the raw uuid without normalizing
     * it, and the chosen color then gets the mode-dependent alpha from withAlpha. A null context
     * returns opaque white; the background flag, a null uuid or no match give the bright color.
     */
    public static int getFolderTintColor(Context context, String uuid, boolean ishowBg) {
        if (context == null) {
            return 0xffffffff;
        }

        if (ishowBg) {
            return withAlpha(context, context.getColor(R.color.notepad_high_bright_color));
        }

        if (uuid == null) {
            return withAlpha(context, context.getColor(R.color.notepad_high_bright_color));
        }

        // The parsed value is matched against the listed ints in every branch alongside the hex
        // literals.
        int iConColor = new TagData().parseColor(uuid);

        if (TextUtils.equals(uuid, NotesUtils.normalizeColor("#FC716A")) || iConColor == -382419 || iConColor == -42936
                || iConColor == -52448) {
            return withAlpha(context, context.getColor(R.color.folder_tag_color_1));
        }

        if (TextUtils.equals(uuid, NotesUtils.normalizeColor("#FA8E50")) || iConColor == -35584) {
            return withAlpha(context, context.getColor(R.color.folder_tag_color_2));
        }

        if (TextUtils.equals(uuid, NotesUtils.normalizeColor("#F2B500")) || iConColor == -16640
                || iConColor == -151258 || iConColor == -17893) {
            return withAlpha(context, context.getColor(R.color.folder_tag_color_3));
        }

        if (TextUtils.equals(uuid, NotesUtils.normalizeColor("#6AD481")) || iConColor == -12071865
                || iConColor == -13708897 || iConColor == -3934976) {
            return withAlpha(context, context.getColor(R.color.folder_tag_color_4));
        }

        if (TextUtils.equals(uuid, NotesUtils.normalizeColor("#4AD1D4")) || iConColor == -16728119) {
            return withAlpha(context, context.getColor(R.color.folder_tag_color_5));
        }

        if (TextUtils.equals(uuid, NotesUtils.normalizeColor("#93C9F0")) || iConColor == -16733458
                || iConColor == -12658433) {
            return withAlpha(context, context.getColor(R.color.folder_tag_color_6));
        }

        if (TextUtils.equals(uuid, NotesUtils.normalizeColor("#5CB5FF")) || iConColor == -12626198) {
            return withAlpha(context, context.getColor(R.color.folder_tag_color_7));
        }

        if (TextUtils.equals(uuid, NotesUtils.normalizeColor("#A37EF7")) || iConColor == -7722014
                || iConColor == -56684) {
            return withAlpha(context, context.getColor(R.color.folder_tag_color_8));
        }

        return withAlpha(context, context.getColor(R.color.notepad_high_bright_color));
    }

    /**
     * Resolves the resource from getFolderColorRes to a color int; a null context returns opaque
     * white.
     */
    public static int getFolderColor(Context context, String uuid) {
        if (context == null) {
            return 0xffffffff;
        }
        return context.getColor(getFolderColorRes(uuid));
    }

    /**
     * Branches run in palette order and the first match wins. Each branch accepts the normalized
     * hex literal or any of its listed TagData.parseColor values. A null uuid, the "#9E000000"
     * case and an unmatched value all map to the bright color.
     */
    public static int getFolderColorRes(String uuid) {
        if (uuid == null) {
            return R.color.notepad_high_bright_color;
        }

        int iConColor = new TagData().parseColor(uuid);

        if (TextUtils.equals(uuid, NotesUtils.normalizeColor("#FC716A")) || iConColor == -382419
                || iConColor == -42936 || iConColor == -52448) {
            return R.color.folder_tag_color_1;
        }

        if (TextUtils.equals(uuid, NotesUtils.normalizeColor("#FA8E50")) || iConColor == -35584) {
            return R.color.folder_tag_color_2;
        }

        if (TextUtils.equals(uuid, NotesUtils.normalizeColor("#F2B500")) || iConColor == -16640
                || iConColor == -151258 || iConColor == -17893) {
            return R.color.folder_tag_color_3;
        }

        if (TextUtils.equals(uuid, NotesUtils.normalizeColor("#6AD481")) || iConColor == -12071865
                || iConColor == -13708897 || iConColor == -3934976) {
            return R.color.folder_tag_color_4;
        }

        if (TextUtils.equals(uuid, NotesUtils.normalizeColor("#4AD1D4")) || iConColor == -16728119) {
            return R.color.folder_tag_color_5;
        }

        if (TextUtils.equals(uuid, NotesUtils.normalizeColor("#93C9F0")) || iConColor == -16733458
                || iConColor == -12658433) {
            return R.color.folder_tag_color_6;
        }

        if (TextUtils.equals(uuid, NotesUtils.normalizeColor("#5CB5FF")) || iConColor == -12626198) {
            return R.color.folder_tag_color_7;
        }

        if (TextUtils.equals(uuid, NotesUtils.normalizeColor("#A37EF7")) || iConColor == -7722014
                || iConColor == -56684) {
            return R.color.folder_tag_color_8;
        }

        if (TextUtils.equals(uuid, NotesUtils.normalizeColor("#9E000000"))) {
            return R.color.notepad_high_bright_color;
        }

        return R.color.notepad_high_bright_color;
    }

    /**
     * Resets the width tracking for the side before the rebuild measures names. Notes read every
     * tag and to-dos read the typed query. The rows are also copied into the side's tag cache.
     */
    private static ArrayList<TagData> queryTags(Context context, boolean isNotes) {
        NotesDataHelper notesDataHelper = new NotesDataHelper(context);
        ArrayList<TagData> tagList;
        if (isNotes) {
            maxNoteWidth = 0;
            widestNoteTag = "";
            tagList = notesDataHelper.queryAllTAG();
            storeNoteTags(tagList);
        } else {
            maxToDoWidth = 0;
            widestToDoTag = "";
            tagList = notesDataHelper.queryTagsByType(3);
            storeToDoTags(tagList);
        }
        return tagList;
    }

    /**
     * Keeps the red, green and blue channels and replaces alpha with 0x27 in dark mode or 0x1a
     * otherwise. For example, 0xFF3366CC becomes 0x1A3366CC in light mode. A null context returns
     * opaque white whatever the input.
     */
    public static int withAlpha(Context context, int color) {
        if (context == null) {
            return 0xffffffff;
        }
        int alpha = CommonUtils2.isDarkMode(context) ? 0x27 : 0x1a;
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Locks the class monitor, as getNoteCategories does. A null argument just empties the cache,
     * and the elements are copied, so later edits to the given list don't reach it.
     */
    private static synchronized void storeNoteCategories(ArrayList<CategoryItem> categoryList) {
        if (noteCategories == null) {
            noteCategories = new ArrayList<>(20);
        }
        noteCategories.clear();
        if (categoryList != null) {
            noteCategories.addAll(categoryList);
        }
    }

    /**
     * Rounds the measured width up to whole pixels and replaces the maximum only when strictly
     * larger, so ties keep the earlier tag. Widths 40.2 then 41.0 both round to 41, and the first
     * tag stays widest. Returns true only when the tag became the new widest.
     */
    public static boolean updateNoteWidth(TextPaint paint, String tag) {
        if (paint == null || tag == null) {
            return false;
        }

        int measuredWidth = (int) Math.ceil(paint.measureText(tag));
        if (measuredWidth > maxNoteWidth) {
            maxNoteWidth = measuredWidth;
            widestNoteTag = tag;
            return true;
        }

        return false;
    }

    /**
     * A null argument empties the cache; otherwise it holds a copy of the queried rows.
     */
    private static synchronized void storeNoteTags(ArrayList<TagData> tagList) {
        if (noteTags == null) {
            noteTags = new ArrayList<>(20);
        }
        noteTags.clear();
        if (tagList != null) {
            noteTags.addAll(tagList);
            NotePadLog.info(TAG, "setNoteTagData, the list size is : " + noteTags.size());
        }
    }

    /**
     * Stores the index without any range check.
     */
    public static void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Uses lock, as getToDoCategories does; a null argument empties the cache.
     */
    private static void storeToDoCategories(ArrayList<CategoryItem> categoryList) {
        synchronized (lock) {
            if (toDoCategories == null) {
                toDoCategories = new ArrayList<>(20);
            }
            toDoCategories.clear();
            if (categoryList != null) {
                toDoCategories.addAll(categoryList);
            }
        }
    }

    /**
     * To-do counterpart of updateNoteWidth, with the same rounding and strict-greater rule.
     */
    public static boolean updateToDoWidth(TextPaint paint, String tag) {
        if (tag == null || paint == null) {
            return false;
        }

        int measuredWidth = (int) Math.ceil(paint.measureText(tag));
        if (measuredWidth > maxToDoWidth) {
            maxToDoWidth = measuredWidth;
            widestToDoTag = tag;
            return true;
        }

        return false;
    }

    /**
     * A null argument empties the cache; otherwise the rows are copied in.
     */
    private static void storeToDoTags(ArrayList<TagData> tagList) {
        if (toDoTags == null) {
            toDoTags = new ArrayList<>(20);
        }
        toDoTags.clear();
        if (tagList != null) {
            toDoTags.addAll(tagList);
            NotePadLog.info(TAG, "setToDoTagData, the list size is : " + toDoTags.size());
        }
    }

    /**
     * Empties the chosen side's category and tag caches so the next loadCategories call sees an
     * empty list and rebuilds even if the language is unchanged. It then reloads on an AsyncTask
     * holding the application context, so no activity is kept. A null context does nothing.
     */
    public static void refreshCategoryList(Context context, boolean isNotes) {
        if (context == null) {
            return;
        }
        NotePadLog.info(TAG, "updateCategoryList");
        if (isNotes) {
            storeNoteCategories(null);
            storeNoteTags(null);
        } else {
            storeToDoCategories(null);
            storeToDoTags(null);
        }
        // Key 0 matches no tag by id here, so the selection follows the first id-0 entry or the
        // size − 2 fallback.
        long categoryKey = 0;
        loadCategoryListAsync(context.getApplicationContext(), isNotes, categoryKey, false);
    }
}
