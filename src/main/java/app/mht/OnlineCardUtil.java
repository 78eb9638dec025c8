/*
 * Builds and maintains the HTML for collected-link cards in notes. buildHtml turns a CollectTask
 * into card markup: attribute values are HTML-encoded, text has angle brackets removed, and the
 * summary is capped at 300 characters. It then joins that markup with the task's own HTML, in an
 * order set by the collect type. loadCardImage fetches a banner or favicon bitmap, tints the task
 * background from its dominant colour, and then either saves the bitmap or builds image-less HTML
 * at once. updateCollectCards rewrites older image-only card markup in stored notes through
 * replaceOldCard, and calculateCardHeight sizes a card by measuring single-line StaticLayouts,
 * with 192 as the floor.
 */
package app.mht;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.hihonor.android.hwcolorpicker.HwColorPicker;
import com.hihonor.android.text.StaticLayoutEx;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CalendarEventUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.offlinecollect.bean.ImageBean;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging2.NotePadLog;
import notes.database.NoteDbUtils;
import picdownload.CollectionPersistence;
import picdownload.PicsDownloadManager;
import app.collect2.CollectTask;
import app.collect.CardType;

/**
 * 在线卡片的工具类
 * 1.构建在线卡片的方法
 * 2.判断在线卡片类型
 */
public class OnlineCardUtil {
    private static final String TAG = "OnlineCardUtil";

    /**
     * The outer div carries the source URL in hurl, and the inner div holds title, summary, domain
     * and, when entityAttach is non-null, an image placeholder keyed by the attachment uuid.
     */
    public static String buildHtml(CollectTask collectTask, EntityAttach entityAttach) {
        StringBuilder strbf = new StringBuilder();
        strbf.append("<div class=").append("\"No h_n\"").append(" hurl=\"");
        // The URL sits inside an attribute, so it is HTML-encoded rather than tag-stripped; a null
        // URL is encoded as the text "null".
        strbf.append(encodeAttribute(collectTask.getOriginUrl())).append("\">");
        // A null background colour gives a plain inner div; loadCardImage sets the colour only for
        // bitmaps that are dark enough.
        if (collectTask.getBackgroundColor() == null) {
            strbf.append("<div>");
        } else {
            strbf.append("<div")
                    .append(" style=\"background-color:")
                    .append(encodeAttribute(collectTask.getBackgroundColor()))
                    .append(";\">");
        }
        // Title text is only stripped of < and >, so it cannot open tags; a null title becomes an
        // empty paragraph.
        strbf.append("<p class=\"collect-title\">").append(stripTags(collectTask.getTitle()));
        strbf.append("</p>");
        strbf.append("<p class=\"collect-summary\">").append("");
        // Summaries longer than 300 characters are cut to their first 300; a 450-character summary
        // keeps characters 0 to 299.
        if (!TextUtils.isEmpty(collectTask.getSummary())) {
            //截断超长摘要，这里选择约300个字符
            strbf.append(stripTags(collectTask.getSummary().length() > 300 ?
                    collectTask.getSummary().substring(0, 300) : collectTask.getSummary()));
        }
        strbf.append("</p>");
        strbf.append("<p class=\"collect-domain\">")
                .append(CollectUtils.getHostName(collectTask.getOriginUrl()))
                .append("");
        if (entityAttach != null) {
            //有图片
            strbf.append("<div class=\"collect-img\" data-src=\"");
            String uuid = "" + entityAttach.uuid;
            strbf.append(uuid)
                    .append(uuid)
                    .append("\"></div>");
        }
        strbf.append("</div>").append("</div>");
        // Plain text content goes in its own paragraph after the card's closing divs.
        if (!TextUtils.isEmpty(collectTask.getTextContent())) {
            strbf.append("<p class=\"Nb h_n\">")
                    .append("<h-text>")
                    .append("<font>")
                    .append(stripTags(collectTask.getTextContent()))
                    .append("</font>")
                    .append("</h-text>")
                    .append("</p>");
        }
        // For offline collects the card comes first and the task HTML follows; for other types the
        // task HTML comes first.
        if (!TextUtils.isEmpty(collectTask.getHtml())) {
            if (collectTask.getCollectType() == CardType.OFFLINE_COLLECT) {
                return strbf.toString() + collectTask.getHtml();
            } else {
                return collectTask.getHtml() + strbf.toString();
            }
        }
        return strbf.toString();
    }

    /**
     * Removes only the angle brackets themselves and leaves entities such as &amp; untouched; null
     * becomes "".
     */
    private static String stripTags(String input) {
        if (input != null) {
            return input.replace("<", "").replace(">", "");
        }
        return "";
    }

    /**
     * String.valueOf turns null into "null" before encoding, so the result is never null.
     */
    private static String encodeAttribute(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * 计算卡片的高度
     *
     * @param context     上下文
     * @param title       标题
     * @param domain      域名
     * @param contentStr  内容
     * @return 计算好的卡片高度
     */
    public static int calculateCardHeight(Context context, String title, String domain, String contentStr) {
        // 初始化testPaint
        final float SPACE_LINESPACING_MULTIPLIER = 1.2f;
        // The three sizes are in the same units as StaticLayout heights: 96 is the extra height
        // when title and content are both empty, 192 is the minimum card height, and 768 is the
        // layout width.
        int singleLineHeight = 96;
        int defaultCardHeight = 192;
        int cardWidth = 768;
        TextPaint testPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        CalendarEventUtils.applyFontFamily(testPaint, Typeface.NORMAL, "?androidhnext:attr/textFontFamilyMedium");
        testPaint.setColor(CommonUtils2.getAttrColor(context, android.R.attr.textColorPrimary));
        testPaint.setTextSize(CommonUtils2.getAttrDimension(context, 33620195));
        StaticLayout titleLayout = createStaticLayout(domain,
                cardWidth,
                testPaint,
                SPACE_LINESPACING_MULTIPLIER,
                1);
        // The same paint is reconfigured for secondary text; earlier layouts are unaffected
        // because createStaticLayout copies the paint.
        CalendarEventUtils.applyFontFamily(testPaint, Typeface.NORMAL, "?androidhnext:attr/textFontFamilyRegular");
        testPaint.setColor(CommonUtils2.getAttrColor(context, android.R.attr.textColorSecondary));
        testPaint.setTextSize(CommonUtils2.getAttrDimension(context, 33620196));
        StaticLayout domainLayout = createStaticLayout(domain,
                cardWidth,
                testPaint,
                SPACE_LINESPACING_MULTIPLIER,
                1);
        // Three cases. With both title and content, the height is three layouts plus a 120 gap;
        // with both empty, one layout plus 96; with exactly one, two layouts plus 108. Example:
        // 40-high layouts with both present give 40+120+40+40 = 240, which beats 192.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(contentStr)) {
            StaticLayout contentLayout = createStaticLayout(contentStr,
                    cardWidth,
                    testPaint,
                    SPACE_LINESPACING_MULTIPLIER,
                    1);
            int height = titleLayout.getHeight() + 120 + contentLayout.getHeight() + domainLayout.getHeight();
            if (height > defaultCardHeight) {
                return height;
            }
        } else if (TextUtils.isEmpty(title) && TextUtils.isEmpty(contentStr)) {
            int height = titleLayout.getHeight() + singleLineHeight;
            if (height > defaultCardHeight) {
                return height;
            }
        } else {
            int height = titleLayout.getHeight() + 108 + domainLayout.getHeight();
            if (height > defaultCardHeight) {
                return height;
            }
        }
        // Any computed height of 192 or less falls back to 192, so a card is never shorter than
        // that.
        return defaultCardHeight;
    }



    private static String buildWwwUrl(String url) {
        if (url == null) {
            return null;
        }

        String lastMatch = null;

        Pattern pattern = Pattern.compile("", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);

        // 遍历所有匹配项，保留最后一个
        while (matcher.find()) {
            lastMatch = matcher.group();
        }

        // 拼接最后一个匹配项和前缀
       return "https://www." + lastMatch;
    }

    /**
     * Each layout is limited to maxLine lines and ellipsized at the end within the full width, so
     * every call here adds one line of height. text must be non-null, because its length is read
     * directly.
     */
    private static StaticLayout createStaticLayout(String text, int width, TextPaint testPaint, float lineSpacing, int maxLine) {

        return StaticLayoutEx.getStaticLayout(text,
                0,
                text.length(),
                new TextPaint(testPaint),
                width,
                Layout.Alignment.ALIGN_NORMAL,
                TextDirectionHeuristics.FIRSTSTRONG_LTR,
                lineSpacing,
                0f,
                false,
                TextUtils.TruncateAt.END,
                width,
                maxLine);

    }

    public static boolean isOfflineCollect(String cardType) {
        return "offline-collect".equals(cardType);
    }

    /**
     * Null or empty names return false; otherwise only the "onlinecard.jpg" suffix is checked.
     */
    public static boolean isOnlineCardImage(String fileName) {
        return !TextUtils.isEmpty(fileName) && fileName.endsWith("onlinecard.jpg");
    }

    /**
     * 替换旧格式图片收藏卡片
     *
     * @param html 笔记内容
     * @param attach 卡片Attach数据实体
     */
    private static String replaceOldCard(String html, EntityAttach attach) {
        // attachDetails must be at least 13 characters long: the first 12 and the last character
        // are cut off before JSON parsing, and a shorter string throws.
        String json = attach.attachDetails;
        json = json.substring(12, json.length() - 1);
        // If the JSON does not parse into MhtPartInfo, the note HTML is returned unchanged.
        MhtPartInfo mhtPartInfo = JsonUtils2.fromJson2(json, MhtPartInfo.class);
        if (mhtPartInfo == null) {
            return html;
        }
        // oldCard is the exact old markup for this uuid; the replace at the end only matches when
        // the note contains this text verbatim.
        String oldCard = "" + attach.uuid
                + "\" hcardtype=\"collect\""
                + ">"
                + "<div class=\"Ai\">"
                + "<img src=\"cid:" + attach.uuid + "\">"
                + "</div>"
                + "</div>";
        StringBuilder strbf = new StringBuilder();
        // The old card's data comes from MhtPartInfo: the file name is used as the title, the
        // content type as the summary and the content id as the URL.
        String title = mhtPartInfo.getFileName();
        String summary = mhtPartInfo.getContentType();
        String url = mhtPartInfo.getContentId();
        strbf.append("<div class=\"No h_n\" hurl=\"")
                .append(encodeAttribute(url))
                .append("\">")
                .append("<div>")
                .append("<p class=\"collect-title\">")
                .append(stripTags(title))
                .append("</p>")
                .append("<p class=\"collect-summary\">")
                .append("");
        if (!TextUtils.isEmpty(summary)) {
            //截断超长摘要，这里选择约300个字符
            strbf.append(stripTags(summary.length() > 300 ?
                    summary.substring(0, 300) : summary));
        }
        strbf.append("</p>")
                .append("<p class=\"collect-domain\">")
                .append(CollectUtils.getHostName(url))
                .append("</p>")
                .append("<div class=\"collect-img\" data-src=\"");
        String fileName = mhtPartInfo.getFileName();
        // Keeps the text between the last "/" and the first "_": "/dir/abc_1.jpg" gives "abc". If
        // there is no "_", or it comes before the last "/", substring throws.
        fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.indexOf("_"));
        strbf.append("" + fileName)
                .append("" + fileName)
                .append("\"></div>")
                .append("</div>")
                .append("</div>");
        // Every occurrence of the old markup is replaced.
        return html.replace(oldCard, strbf.toString());
    }

    /**
     * 载入卡片Banner图片
     *
     * @param context 上下文
     * @param task 收藏任务数据实体
     */
    public static void loadCardImage(Context context, CollectTask task) {
        // A null task does nothing and builds no HTML.
        if (task == null) {
            return;
        }
        String imageUrl = null;
        // Only the first image's URL is used; if the image list is null or empty, the favicon
        // fallback below is tried.
        if (task.getImages() != null && task.getImages().size() != 0
                && task.getImages().get(0) != null) {
            imageUrl = task.getImages().get(0).getUrl();
        }
        // Each task gets its own folder named by its unique id; mkdir creates only that last
        // level, and its result is ignored.
        String cardImageDir = NotesUtils.getNotesDir(context) + "/" + task.getUniqueId();
        File cardImageDirFile = new File(cardImageDir);
        cardImageDirFile.mkdir();
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            // 下载banner小图
            bitmap = PicsDownloadManager.loadBitmapFromUrl(context, imageUrl, task);
        }
        // The favicon path is tried both when there is no banner URL and when the banner download
        // gives no bitmap.
        if (bitmap == null) {
            //获取https://www.域名/favicon.ico小图下载
            String wwwUrl = buildWwwUrl(imageUrl);
            if (wwwUrl != null) {
                String iconUrl = wwwUrl + "/favicon.ico";
                if (!TextUtils.isEmpty(imageUrl) && context != null
                        && wwwUrl.contains(context.getString(R.string.favorite_domain_theat))) {
                    String extention = ".png";
                    if (imageUrl.contains(".png") || imageUrl.contains(".jpg")) {
                        extention = imageUrl.contains(".png") ? ".png" : ".jpg";
                        int index = imageUrl.indexOf(extention) + extention.length();
                        if (index < imageUrl.length()) {
                            iconUrl = imageUrl.substring(0, index);
                        }
                    }
                }
                // 下载Icon小图
                bitmap = PicsDownloadManager.loadBitmapFromUrl(context, iconUrl, task);
            }
        }
        if (bitmap != null) {
            HwColorPicker.PickedColor pickedColor = null;
            try {
                // Colour extraction failures are logged and only skip the tint; the bitmap is
                // still saved below.
                pickedColor = HwColorPicker.processBitmap(bitmap);
            } catch (Exception e) {
                NotePadLog.error(TAG, "HwColorPicker.processBitmap occurs exception");
            }
            if (null != pickedColor) {
                int colorValue = pickedColor.getDomainColor();
                String strColor = String.format(Locale.ROOT, "", colorValue).substring(2);
                if (null != strColor && strColor.length() >= 6) {
                    //grayVal = 0.2126 * R + 0.7152 * G + 0.0722 * B
                    final double grayVal = 0.2126d * (double) Color.red(colorValue)
                            + 0.7152d * (double) Color.green(colorValue)
                            + 0.0722d * (double) Color.blue(colorValue);
                    final double grayValLimit = 225d;
                    NotePadLog.debug(TAG, "grayScale = " + grayVal + ", color = " + strColor);
                    if (grayVal < grayValLimit) {
                        // 设置banner图片主色调
                        task.setBackgroundColor("#" + strColor + "20");
                    }
                }
            }
            // 保存Banner小图片到本地文件
            CollectionPersistence.saveOnlineCardBitmap(context, task, bitmap, cardImageDir, imageUrl);
        } else {
            // 没有图片时直接构造卡片HTML
            task.setHtmlContent(buildHtml(task, null));
        }
    }

    /**
     * 更新笔记收藏卡片
     */
    public static void updateCollectCards() {
        //查询图片列表
        AppDatabase roomManager = AppDatabase.getDatabase();
        // Loads every attachment row and scans them all on the calling thread.
        List<EntityAttach> attachList = roomManager.attachDao().getAll();
        if (attachList == null || attachList.size() == 0) {
            return;
        }
        //遍历替换旧格式收藏卡片
        for (EntityAttach attach : attachList) {
            // Only attachments whose file name contains "onlinecard" and that have details are
            // converted.
            if (attach.fileName.contains("onlinecard") && attach.attachDetails != null) {
                EntityNote localNote = NoteDbUtils.getNote(attach.parentUuid,
                        "updateCollectCard");
                if (localNote != null
                        && !TextUtils.isEmpty(localNote.htmlContent)) {
                    String newContent = replaceOldCard(localNote.htmlContent, attach);
                    localNote.htmlContent = newContent;
                    //标记内容已更改
                    localNote.dirty = 1;
                    localNote.modifyTime++;
                    roomManager.noteDao().update(localNote);
                    // The note is saved before its attachment row is deleted; the deletion happens
                    // even when replaceOldCard left the HTML unchanged.
                    roomManager.attachDao().delete(attach);
                    NotePadLog.info(TAG, "update collect card : " + localNote.uuid);
                }
            }
        }
    }

}
