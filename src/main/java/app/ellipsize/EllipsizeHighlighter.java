package app.ellipsize;

import android.graphics.Point;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewTreeObserver;

import androidx.core.widget.TextViewCompat;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Ellipsizes the text of a text view around a keyword and highlights the keyword.
 */
public class EllipsizeHighlighter {
    private final String tag = "EllipsizeUtils";
    private final int modeNormal = 0;
    private final int modeStart = 1;
    private final int modeEnd = 2;

    private final String ellipsisText = "\u2026";
    private HwTextView textView;
    private String fullText;
    private String keyword;
    private int highlightColor;

    /**
     * Waits for the first pre-draw, when the view has a width, then ellipsizes and highlights
     * once.
     */
    private class PreDrawTask implements ViewTreeObserver.OnPreDrawListener {
        final HwTextView view;
        final String fullText;
        final String keyword;
        final int color;
        final boolean useEndMode;
        final boolean ignoreCase;
        boolean pending;

        public PreDrawTask(HwTextView view, String fullText, String keyword, int color, boolean useEndMode, boolean ignoreCase) {
            this.view = view;
            this.fullText = fullText;
            this.keyword = keyword;
            this.color = color;
            this.useEndMode = useEndMode;
            this.ignoreCase = ignoreCase;
            pending = true;
            view.getViewTreeObserver().addOnPreDrawListener(this);
        }

        @Override
        public boolean onPreDraw() {
            // Removed first so the listener runs once, even if setText triggers another pre-draw.
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            // pending is set true in the constructor and never cleared, so the highlighting below
            // always runs.
            ellipsizeText(ignoreCase);
            if (!pending) {
                return true;
            }

            int mode;
            // end mode highlights every match of keyword
            if (this.useEndMode) {
                mode = modeEnd;
            } else if (view.getEllipsize() != TextUtils.TruncateAt.START) {
                mode = modeNormal;
            } else {
                mode = modeStart;
            }

            SpannableString text = highlightMatches(view.getText().toString(), 0, mode, ignoreCase);
            view.setText(text);
            return true;
        }
    }

    // Constructor
    public EllipsizeHighlighter(HwTextView textView, String fullText, String keyword, int highlightColor) {
        this.textView = textView;
        this.fullText = fullText;
        this.keyword = keyword;
        this.highlightColor = highlightColor;
    }

    /**
     * Try to ellipsize text before and after keyword.
     *
     * @param ignoreCase if is true, ignore case sensitive.
     */
    private void ellipsizeText(boolean ignoreCase) {
        // A paint is needed to measure text; without one the view is cleared.
        TextPaint paint = textView.getPaint();
        if (paint == null) {
            textView.setText(null);
            return;
        }

        // Lowercasing char by char keeps indices stable; only the search uses it, while
        // fullText is what gets shown.
        String originText = ignoreCase ? toLowerPerChar(fullText) : fullText;
        String keywordText = ignoreCase ? toLowerPerChar(keyword) : keyword;
        int keywordIndex = originText.indexOf(keywordText);
        // No match clears the view rather than showing text without the keyword.
        if (keywordIndex < 0) {
            textView.setText(null);
            return;
        }

        // maxLines of zero or less means no line limit, so the full text is shown as is.
        int maxLines = TextViewCompat.getMaxLines(textView);
        if (maxLines <= 0) {
            textView.setText(fullText);
            return;
        }

        int textWidth = textView.getWidth() - textView.getPaddingStart() - textView.getPaddingEnd();

        // single line text
        if (maxLines < 2) {
            // get and deal single line text
            ellipsizeToMatch(originText, keywordText, textWidth, keywordIndex, paint);
        } else {
            // use full text to calculate lines
            ellipsizeAroundMatch(originText, keywordText, maxLines, textWidth, keywordIndex);
        }
    }

    /**
     * Returns the first line whose end lies past key, and falls back to line 0 when none does.
     */
    private static int findLineIndex(int key, List<Point> list) {
        int size = list.size();
        for (int i = 0; i < size; ++i) {
            if (key < list.get(i).y) {
                return i;
            }
        }
        return 0;
    }

    private static String toLowerPerChar(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private List<Point> splitLines(TextPaint paint, CharSequence subString, int textWidth) {
        // Lays out at the view's inner width so line breaks match what the view shows.
        StaticLayout staticLayout = new StaticLayout(subString, 0, subString.length(), paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true, null, 0);
        int lines = staticLayout.getLineCount();
        List<Point> rangeList = new ArrayList<>();
        for (int i = 0; i < lines; ++i) {
            rangeList.add(new Point(staticLayout.getLineStart(i), staticLayout.getLineEnd(i)));
        }
        return rangeList;
    }

    /**
     * Process and calculate ellipsized text to include keyword with maximum lines.
     *
     * @param originText   origin text.
     * @param keywordText  already formatted keyword with case sensitive comparison.
     * @param maxLines     The maximum number of lines to calculate from textView.
     * @param textWidth    Set text to this width pixel to calculate lines.
     * @param keywordIndex The start index of keyword in full text.
     */
    private void ellipsizeAroundMatch(String originText, String keywordText, int maxLines, int textWidth, int keywordIndex) {
        TextPaint paint = textView.getPaint();

        // Each area represents a line.
        List<Point> rangeList = splitLines(paint, originText, textWidth);

        // The line index of first keyword char.
        int startLine = findLineIndex(keywordIndex, rangeList);
        // The char index of the last keyword char.
        int keywordLastIndex = keywordIndex + keywordText.length() - 1;
        // The max line index of lines index which contain the keyword.
        int endLine = findLineIndex(keywordLastIndex, rangeList);

        // Keeps the window of maxLines around the keyword's start line, starting at line 0 when it
        // fits from the top.
        if (endLine - startLine < maxLines) {
            int middleLine = Math.min(startLine + maxLines / 2, rangeList.size() - 1);
            // E.g. maxLines=3, startLine=4: middleLine 5, topLine 5-2+1=4, so the text starts at
            // the keyword's line.
            int topLine = Math.max(middleLine - (maxLines - 1) + (maxLines % 2), 0);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            if (topLine == 0) {
                textView.setText(fullText);
                return;
            }
            int topRange = rangeList.get(topLine).x;
            textView.setText(ellipsisText + fullText.substring(topRange));
        } else {
            // first to only contain keyword
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // The keyword spans more lines than fit, so the text starts at the keyword.
            textView.setText(ellipsisText + fullText.substring(keywordIndex));
        }
    }

    /**
     * Try to ellipsize text to single line.
     *
     * @param originText   origin text.
     * @param keywordText  already formatted keyword with case sensitive comparison.
     * @param textWidth    The expecting width of text.
     * @param keywordIndex The start index of keyword in full text.
     * @param paint        textView paint.
     */
    private void ellipsizeToMatch(String originText, String keywordText, int textWidth, int keywordIndex, TextPaint paint) {
        // First tries a plain end ellipsis, then a start ellipsis, keeping whichever still shows
        // the keyword.
        String endEllipsize = TextUtils.ellipsize(originText, paint, textWidth, TextUtils.TruncateAt.END).toString();
        int endLength = endEllipsize.length();
        if (endEllipsize.contains(keywordText)) {
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(fullText);
            return;
        }

        String startEllipsize = TextUtils.ellipsize(originText, paint, textWidth, TextUtils.TruncateAt.START).toString();
        // Gives about how many chars fit on one line, used to centre the keyword.
        int singleLineLength = Math.max(startEllipsize.length(), endLength);
        if (startEllipsize.contains(keywordText)) {
            textView.setEllipsize(TextUtils.TruncateAt.START);
            textView.setText(fullText);
            return;
        }

        // When even the keyword barely fits, only the ellipsis and keyword are shown.
        if (singleLineLength <= keyword.length()) {
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(ellipsisText + keyword);
        } else {
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Shifts left by half the spare chars so the keyword sits near the middle; E.g. 30
            // fit, keyword 6, index 50 gives a start of 38.
            int startIndex = keywordIndex - ((singleLineLength - keyword.length()) / 2);
            String processString = ellipsisText + fullText.substring(startIndex < 0 ? 0 : startIndex);
            // Keep the shifted text only if the keyword is still visible after ellipsizing.
            endEllipsize = TextUtils.ellipsize(processString, paint, textWidth, TextUtils.TruncateAt.END).toString();
            if (endEllipsize.contains(keywordText)) {
                textView.setText(processString);
            } else {
                textView.setText(ellipsisText + fullText.substring(keywordIndex));
            }
        }
    }

    /**
     * Find keyword in text and highlight it.
     *
     * @param text          origin text.
     * @param appendIndex   index to start searching from.
     * @param highlightMode Three match mode, normal, start and end.
     * @param ignoreCase    if is true, ignore case sensitive.
     * @return span of text.
     */
    private SpannableString highlightMatches(String text, int appendIndex, int highlightMode, boolean ignoreCase) {
        // Spans use indices into the shown text, which may begin with an ellipsis, not into
        // fullText.
        SpannableString spannableString = new SpannableString(text);
        if (appendIndex >= text.length() || TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return spannableString;
        }

        appendIndex = Math.max(0, appendIndex);
        if (ignoreCase) {
            text = toLowerPerChar(text);
        }
        String formatKeyword = ignoreCase ? toLowerPerChar(keyword) : keyword;
        if (highlightMode == modeStart || highlightMode == modeNormal) {
            int keywordIndex;
            if (highlightMode == modeStart) {
                // Start-ellipsized text hides the beginning, so the last match is the one visible.
                keywordIndex = text.lastIndexOf(formatKeyword);
                if (keywordIndex < appendIndex) {
                    keywordIndex = -1;
                }
            } else {
                keywordIndex = text.indexOf(formatKeyword, appendIndex);
            }
            if (keywordIndex > -1) {
                spannableString.setSpan(new ForegroundColorSpan(highlightColor), keywordIndex, keyword.length() + keywordIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            int keywordIndex = text.indexOf(formatKeyword, appendIndex);
            while (keywordIndex >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(highlightColor), keywordIndex, keyword.length() +
                        keywordIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Continues after the match, so overlapping matches are not highlighted.
                keywordIndex = text.indexOf(formatKeyword, keywordIndex + keyword.length());
            }
        }
        return spannableString;
    }

    /**
     * Recalculation all abbreviations in textview and all highlighted text through keyword.
     */
    public void refresh(boolean useLastKeyword, boolean ignoreCase) {
        if (TextUtils.isEmpty(fullText) || TextUtils.isEmpty(keyword)) {
            textView.setText(null);
            return;
        }

        // in case we get wrong text contents if current layout is not ready
        if (textView.getWidth() <= 0) {
            // if there is not pass layout yet, wait for the next pre-draw to calculate content.
            new PreDrawTask(textView, fullText, keyword, highlightColor, useLastKeyword, ignoreCase);
            return;
        }
        ellipsizeText(ignoreCase);

        int mode;
        // end mode highlights every match of keyword
        if (useLastKeyword) {
            mode = modeEnd;
        } else if (textView.getEllipsize() != TextUtils.TruncateAt.START) {
            mode = modeNormal;
        } else {
            mode = modeStart;
        }
        // Highlighting reads back what ellipsizeText set, so it must run afterwards.
        SpannableString text = highlightMatches(textView.getText().toString(), 0, mode, ignoreCase);
        textView.setText(text);
    }
}
