package com.hihonor.penkit.impl.note.richedit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Log;

import com.hihonor.android.widget.EditText;
import com.hihonor.penkit.impl.note.richedit.ForegroudColorSearchSpan;

import java.util.List;
import java.util.Locale;

/**
 * rich text utils.
 * 
 */
public class NotesUtils
{

    private static final int STANDARD_FILE_LENGTH_FIVE = 5;

    private static final int STANDARD_FILE_LENGTH_FOUR = 4;

    /**
     * IMAGE_NAME_SEPARATOR.
     */
    public static final String IMAGE_NAME_SEPARATOR = "_";

    /**
     * OTHER_CARD_NOTE_IMAGE_SUFFIX.
     */
    public static final String OTHER_CARD_NOTE_IMAGE_SUFFIX = "_card";

    // 两个char码不一样
    public static final String GREEK_SMALL_FINAL_SIGMA = "\u03C2";
    public static final String GREEK_SMALL_FINAL_SIGMA_TWO = "\u03C3";

    private static final int IMAGE_FILE_LENGTH_THREE = 3;
    private static final String TAG = "NotesUtils";

    /**
     * Holds whichever context init received, for the life of the process; getContext returns null
     * until init is called.
     */
    private static Context mContext;

    private NotesUtils()
    {
    }

    /**
     * 获取状态栏高度和底部导航栏高度
     * @param context context
     * @return status bar and bottom bar high
     */
    public static int getBarHeight(Activity context)
    {
        if (context != null) {
            Resources resources =  context.getResources();
            // getIdentifier returns 0 when the system dimension is absent, and looking up pixel
            // size for id 0 throws.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            int barResourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");

            return resources.getDimensionPixelSize(resourceId) +resources.getDimensionPixelSize(barResourceId);
        }

        return 0;
    }
    /**
     * get context the application or activity context.
     * 
     * @return Context
     */
    public static Context getContext()
    {
        // Logs on every call, and spans call this several times per construction.
        Log.i("RTUtils","mHnColor  = =="+mContext);
        return mContext;
    }

    /**
     * init the context.
     * 
     * @param context context
     */
    public static void init(Context context)
    {
        mContext = context;
    }

    /**
     * to check the file name is legal format, the file name like
     * /sdcard/Notes/version_9_card_pageid_xml or /sdcard/Notes/version_9_card_pageid.
     *
     * @param imageName file name
     * @return is standrd image foramt
     */
    public static boolean isStandardFormat(String imageName)
    {
        // Splitting happens before the emptiness check, so a null name throws here rather than
        // returning false.
        String[] datas = imageName.split(IMAGE_NAME_SEPARATOR);
        // Valid names split into four parts, or five when the name contains "_card".
        return (!TextUtils.isEmpty(imageName)) && (datas.length == STANDARD_FILE_LENGTH_FOUR || (datas.length == STANDARD_FILE_LENGTH_FIVE
                && imageName.contains(OTHER_CARD_NOTE_IMAGE_SUFFIX)));
    }

    /**
     * to parse a string to int.
     * 
     * @param s string
     * @param def defained value
     * @return int value
     */
    public static int string2Int(String s, int def)
    {
        int result;
        if (TextUtils.isEmpty(s))
        {
            return def;
        }
        else
        {
            try
            {
                result = Integer.parseInt(s);
            }
            catch (NumberFormatException e)
            {
                Log.e(TAG," int parse exception ");
                result = def;
            }
        }
        return result;
    }
    /**
     * Parseing Int value.
     * @param s type String.
     * @return parsed int value, 0 on failure.
     */
    public static int parseInt(String s)
    {
        try
        {
            return Integer.parseInt(s);
        }
        catch (NumberFormatException e)
        {
            Log.e(TAG," int parse exception ");
            return 0;
        }
    }
    /**
     * Parseing Int value.
     * @param s type String.
     * @param radix radix.
     * @return parsed int value, 0 on failure.
     */
    public static int parseInt(String s, int radix)
    {
        try
        {
            return Integer.parseInt(s, radix);
        }
        catch (NumberFormatException e)
        {
            Log.e(TAG," int parse exception ");
            return 0;
        }
    }
    /**
     * parse the file name to the array.
     *
     * @param imageName the file name
     * @return the parsed values, or null for an illegal format
     */
    public static long[] resolvImageFileName(String imageName)
    {
        if (TextUtils.isEmpty(imageName) || !isStandardFormat(imageName))
        {
            Log.w(TAG, "Bad file format Exception.");
            return null;
        }
        // Only indexes 0 and 1 are filled, from the second and third underscore parts; the
        // remaining entries stay 0.
        long[] imageNames = new long[8];
        String[] splitNames = imageName.split(IMAGE_NAME_SEPARATOR);
        for (int index = 1; index < IMAGE_FILE_LENGTH_THREE; ++index)
        {
            // Parts are read as long, so a non-numeric or out-of-range part becomes 0.
            try
            {
                imageNames[index - 1] = Long.parseLong(splitNames[index]);
            }
            catch (NumberFormatException e)
            {
                Log.e(TAG," long parse exception ");
                imageNames[index - 1] = 0;
            }
        }
        return imageNames;
    }

    /**
     * set spans for select.
     *
     * @param text text
     * @param selection selection
     * @param hnColor color
     * @param hasColor hasColor
     * @return hand writing note text.
     */
    public static SpannableString setSelect(Spanned text, List<String> selection, int hnColor, boolean hasColor)
    {
        SpannableString result = null;
        if (selection != null && !selection.isEmpty())
        {
            if (TextUtils.isEmpty(text))
            {
                return null;
            }
            result = new SpannableString(text);
            // Lowercases and folds final sigma into ordinary sigma on both the text and the search
            // terms, so either sigma form matches the other.
            String fullText =
                    text.toString().toLowerCase(Locale.getDefault()).replace(GREEK_SMALL_FINAL_SIGMA, GREEK_SMALL_FINAL_SIGMA_TWO);
            for (String select : selection)
            {
                if (TextUtils.isEmpty(select))
                {
                    continue;
                }
                select = select.toLowerCase(Locale.getDefault()).replace(GREEK_SMALL_FINAL_SIGMA,
                        GREEK_SMALL_FINAL_SIGMA_TWO);
                int start = fullText.indexOf(select);
                int len = select.length();
                while (start >= 0)
                {
                    int end = start + len;
                    // Lowercasing can change string length in some locales, so the end is capped
                    // to the original text length.
                    if (end > text.length())
                    {
                        end = text.length();
                    }
                    try
                    {
                        BackgroundColorSpan span;
                        if (hasColor)
                        {
                            span = new BackgroundColorSpan(hnColor);
                            result.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else
                        {
                            ForegroudColorSearchSpan spanForeground = new ForegroudColorSearchSpan(hnColor);
                            result.setSpan(spanForeground, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        Log.e(TAG, "NotesUtils.setSelect() error");
                        break;
                    }
                    // Searching resumes at the end of the previous match, so matches never
                    // overlap.
                    start = fullText.indexOf(select, end);
                }
            }
        }
        // Returns null when the selection is null or empty, as well as when the text is empty.
        return result;
    }

    /**
     * refresh the line spacing to force a relayout, keeping the selection.
     *
     * @param view text view
     */
    public static void refreshLineSpace(EditText view)
    {
        if (null == view)
        {
            return;
        }
        float lineSpace = view.getLineSpacingMultiplier();
        int selStart = view.getSelectionStart();
        int selEnd = view.getSelectionEnd();
        // Changing the spacing and then restoring it forces a relayout; the selection is saved
        // first and put back afterwards.
        view.setLineSpacing(view.getLineSpacingExtra(), lineSpace + 0.2f);
        view.setLineSpacing(view.getLineSpacingExtra(), lineSpace);
        view.setSelection(selStart, selEnd);
    }

    /**
     * substring with the indexes clamped to the string length.
     *
     * @param strInput the input string
     * @param startIndex start index
     * @param endIndex end index
     * @return the substring, or empty for empty input or illegal indexes
     */
    public static String subStringSafely(String strInput, int startIndex, int endIndex)
    {
        if (TextUtils.isEmpty(strInput))
        {
            return "";
        }
        int length = strInput.length();
        // Negative or reversed indexes return "" rather than throwing; indexes past the end are
        // clamped, so ("abc", 1, 9) gives "bc".
        if (startIndex < 0 || endIndex < 0 || startIndex > endIndex)
        {
            return "";
        }
        else
        {
            startIndex = (startIndex > length) ? length : startIndex;
            endIndex = (endIndex > length) ? length : endIndex;
            return strInput.substring(startIndex, endIndex);
        }
    }
}
