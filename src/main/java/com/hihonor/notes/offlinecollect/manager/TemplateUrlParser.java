/*
 * Builds collect results from a live Activity by following configured parameter rules.
 * collectByUrl sends each rule to getValueByRuleType, which picks an extractor by the rule's
 * numeric type. Extractors read intent extras, the data URI, JSON text or bundles, or use
 * reflection on fields and methods of the activity, its views or objects reached from them. The
 * values fill the "%s" slots of the rule set's URL template. collectByHtmlUri instead finds a
 * content view and turns its subtree into an HTML page of paragraphs and images, plus a title.
 * Extractors report failure as "" or sometimes null, and callers treat both alike through
 * TextUtils.isEmpty.
 */
package com.hihonor.notes.offlinecollect.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;

import app.mht.CollectUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.utils.AudioDurationUtils;
import com.hihonor.notepad.notes.note.DefaultContentHandler;
import com.hihonor.notes.offlinecollect.config.AppParseRuleInfo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logging2.NotePadLog;

public class TemplateUrlParser {
    private static final String TAG = "TemplateUrlParser";

    /**
     * This is exactly what buildHtmlPage returns when no view in the subtree appended anything.
     * getHtmlContentByKey compares against it to turn an empty page into "".
     */
    private static final String YZ_HTML_EMPTY = "<html><body></body></html>";

    /**
     * KEY_QUESTION, KEY_ANSWER and KEY_PIN are prefixes in rule-22 values that
     * getResourceUrlFromBundleFields builds and collectByUrl takes apart. Their lengths (8, 6 and
     * 3) are the substring offsets used there.
     */
    private static final String KEY_QUESTION = "question";

    private static final String KEY_ANSWER = "answer";

    private static final String KEY_PIN = "pin";

    /**
     * Shared state: buildHtmlPage writes the display size before each traversal, and
     * appendViewHtml reads it for its 10% image size threshold. appendViewHtml therefore depends
     * on buildHtmlPage having run first.
     */
    private static int sScreenWidth;

    private static int sScreenHeight;

    // 从原始URL中截取参数的规则类型
    private static final int PARAM_RULE_LOCAL_RETURN = 100;

    // 反射获取成员变量，返回一段HTML文本及title文本
    public static List<String> collectByHtmlUri(AppParseRuleInfo appParseRuleInfo,
                                                Activity activity, ViewGroup view) {
        // Every guard below returns null, not an empty list, so callers must null-check the
        // result. When a list is returned it holds exactly two entries: the HTML, then the title.
        List<String> resultList = new ArrayList<>();
        if (appParseRuleInfo == null) {
            NotePadLog.info(TAG, "collectByHtmlUri,appParseRuleInfo is null");
            return null;
        }
        if (activity == null) {
            NotePadLog.info(TAG, "collectByHtmlUri,activity is null");
            return null;
        }
        if (view == null) {
            NotePadLog.info(TAG, "collectByHtmlUri,view is null");
            return null;
        }
        AppParseRuleInfo.NativeUrlRule nativeUrlRule = appParseRuleInfo.getNativeUrlRule();
        if (nativeUrlRule == null) {
            NotePadLog.info(TAG, "collectByHtmlUri,nativeUrlRule is null");
            return null;
        }
        List<AppParseRuleInfo.ParamRule> paramRuleList = nativeUrlRule.getParamRuleList();
        if (paramRuleList == null || paramRuleList.isEmpty()) {
            return null;
        }
        // This one-element array is an out-parameter. appendViewHtml fills titles[0] with the
        // first non-empty text it meets during traversal.
        String[] titles = {null};
        for (int i = 0; i < paramRuleList.size(); i++) {
            AppParseRuleInfo.ParamRule rule = paramRuleList.get(i);
            if (rule == null) {
                return null;
            }
            // Rules here must all be type 23, which has no case in getValueByRuleType and is only
            // handled by this method. The first null rule or rule of another type ends the whole
            // call with null, even if a later rule would match.
            if (rule.getType() != 23) {
                return null;
            }
            List<String> keyPath = rule.getKeyPath();
            // getHtmlContentByKey reads indices 0 to 5 without its own size check, so at least six
            // entries are required here.
            if (keyPath == null || keyPath.size() < 6) {
                NotePadLog.info(TAG, "keyPath == null or keyPath.size() < 6");
                return null;
            }
            // The first rule whose page is non-empty wins, and later rules are not tried. A rule
            // yielding "" moves the loop on to the next rule.
            String htmlValue = getHtmlContentByKey(keyPath, activity, view, titles);
            if (!TextUtils.isEmpty(htmlValue)) {
                resultList.add(htmlValue);
                // A page can have no title when no article or text node had a non-empty
                // description, so null becomes "" to keep the list free of nulls.
                resultList.add(titles[0] == null ? "" : titles[0]);
                return resultList;
            }
        }
        // Reached when every rule passed the checks but none produced HTML.
        return null;
    }

    private static String getValueByRuleType(AppParseRuleInfo.ParamRule rule, Activity activity, String pageUrl) {
        if (rule == null) {
            return "";
        }
        // Type 100 (PARAM_RULE_LOCAL_RETURN) works on pageUrl alone, so it is the only type
        // allowed with a null activity. Type 1000 needs no activity either, yet still gets "" here
        // when activity is null.
        if ((activity == null) && (rule.getType() != PARAM_RULE_LOCAL_RETURN)) {
            return "";
        }
        int ruleType = rule.getType();
        // Each case hands the rule to one extractor. The keyPath entries mean different things per
        // type, as described on each extractor. Types without a case, including 23, give "".
        switch (ruleType) {
            case 0:
                return getActivityMethodValue(rule, activity);
            case 1:
                Intent curIntent = activity.getIntent();
                return getIntentExtraValue(rule, curIntent);
            case 2:
                return getActivityFieldValue(rule, activity);
            case 3:
                Intent urlIntent = activity.getIntent();
                return getFieldFromSerializableExtra(rule, urlIntent);
            case 4:
                Intent jsonIntent = activity.getIntent();
                return getJsonValueFromSerializableExtra(rule, jsonIntent);
            case 5:
                return getQueryParamFromIntent(rule, activity.getIntent());
            case 6:
                Intent intent = activity.getIntent();
                return getJsonValueFromBundleExtra(rule, intent);
            case 7:
                return getAndParseActivityMethod(rule, activity);
            case 8:
                return getValueFromViewObjectChain(rule, activity);
            case 9:
                return getStringFromViewChain(rule, activity);
            case 10:
                return getFieldValueFromView(rule, activity);
            case 11:
                Intent resURLIntent = activity.getIntent();
                return getLastPathSegmentFromIntent(rule, resURLIntent);
            case 12:
                Intent bundleIntent = activity.getIntent();
                return getBundleExtraString(rule, bundleIntent);
            case 13:
                Intent serializableIntent = activity.getIntent();
                return invokeSerializableMethod(rule, serializableIntent);
            case 14:
                Intent strIntent = activity.getIntent();
                return getIntentExtraString(rule, strIntent);
            case 15:
                Intent mrPacketIntent = activity.getIntent();
                return getIntentExtraProcessed(rule, mrPacketIntent);
            case 16:
                return getNetworkUrlFromView(rule, activity);
            case 17:
                return getRegexMatchedFieldValue(rule, activity);
            case 18:
                return getChainedFieldValue(rule, activity);
            case 19:
                return getSuperclassFieldValue(rule, activity);
            case 20:
                return getChainedStringField(rule, activity);
            case 21:
                Intent garbageIntent = activity.getIntent();
                return getPathSegmentAfterSplit(rule, garbageIntent);
            case 22:
                return getResourceUrlFromBundleFields(rule, activity.getIntent());
            // pageUrl is the url argument of collectByUrl. Only this case uses it.
            case PARAM_RULE_LOCAL_RETURN:
                return getSubstringFromOriginUrl(rule, pageUrl);
            // Types 1000 and 1001 ignore keyPath entirely and produce the current epoch seconds
            // and the activity's own version name.
            case 1000:
                return getCurrentTimeSeconds();
            case 1001:
                return getAppVersionName(activity);
            default:
                return "";
        }
    }

    /**
     * 主调方法
     */
    public static String collectByUrl(AppParseRuleInfo appParseRuleInfo, Activity activity, String url) {
        if (appParseRuleInfo == null) {
            NotePadLog.info(TAG, "collectByUrl,appParseRuleInfo is null");
            return "";
        }
        AppParseRuleInfo.NativeUrlRule nativeUrlRule = appParseRuleInfo.getNativeUrlRule();
        if (nativeUrlRule == null) {
            NotePadLog.info(TAG, "collectByUrl,nativeUrlRule is null");
            return "";
        }
        List<AppParseRuleInfo.ParamRule> paramRuleList = nativeUrlRule.getParamRuleList();
        if (appParseRuleInfo.getNativeUrlRule().getUrlTemplate() == null ||
            paramRuleList == null || paramRuleList.isEmpty()) {
            return "";
        }
        // Values are appended in rule order, so the i-th collected value fills the i-th "%s" in
        // the template. Empty values are not added, which shifts later values left; the
        // placeholder count check at the end catches the resulting mismatch.
        List<Object> values = new ArrayList<>();
        String urlTemplate = appParseRuleInfo.getNativeUrlRule().getUrlTemplate();
        for (int i = 0; i < paramRuleList.size(); i++) {
            AppParseRuleInfo.ParamRule rule = paramRuleList.get(i);
            // rule is used without a null check, unlike in getValueByRuleType. The url argument
            // only matters for type 100 rules.
            String value = getValueByRuleType(rule, activity, url);
            // Type 14 short-circuits: the first non-empty value is returned as the whole result,
            // bypassing the template. An empty value is skipped and not added to values.
            if (rule.getType() == 14) {
                if (TextUtils.isEmpty(value)) {
                    continue;
                } else {
                    return value;
                }
            } else if (rule.getType() == 22) {
                String[] keySplit = urlTemplate.split("###");
                // A value that is already an http or https URL is returned as is. Anything else
                // must start with one of the known prefixes, with enough "###" parts present.
                if (TextUtils.isEmpty(value) || !URLUtil.isNetworkUrl(value)) {
                    // "article" is seven characters long, so substring(7) keeps only the id. For
                    // example, "article123" adds "123" and selects template part 0.
                    if (!TextUtils.isEmpty(value) && value.startsWith("article") && keySplit.length > 0) {
                        urlTemplate = keySplit[0];
                        values.add(value.substring(7));
                        continue;
                    } else if (!TextUtils.isEmpty(value) && value.startsWith(KEY_QUESTION) && keySplit.length > 1) {
                        // For a value such as "question12answer34", indexQuestion is 0 and
                        // indexAnswer is 10. The question id is then substring(8, 10), which is
                        // "12", and the answer id is substring(16), which is "34". indexOf finds
                        // the first "answer", so the question part ends there.
                        int indexQuestion = value.indexOf(KEY_QUESTION);
                        int indexAnswer = value.indexOf(KEY_ANSWER);
                        if (indexQuestion != -1 && indexAnswer != -1 && indexQuestion < indexAnswer) {
                            String question = value.substring(indexQuestion + 8, indexAnswer);
                            String answer = value.substring(indexAnswer + 6);
                            if (!TextUtils.isEmpty(question) && !TextUtils.isEmpty(answer)) {
                                // With a third template part both ids are used. With only two
                                // parts, part 1 is used with the answer id alone, and the question
                                // id is dropped.
                                if (keySplit.length > 2) {
                                    urlTemplate = keySplit[2];
                                    values.add(question);
                                    values.add(answer);
                                    continue;
                                } else {
                                    urlTemplate = keySplit[1];
                                    values.add(answer);
                                    continue;
                                }
                            } else {
                                NotePadLog.error(TAG, "PARAM_RULE_22, question or answer is empty");
                                return "";
                            }
                        } else {
                            NotePadLog.error(TAG, "PARAM_RULE_22, question param not right");
                            return "";
                        }
                    } else if (!TextUtils.isEmpty(value) && value.startsWith(KEY_ANSWER) && keySplit.length > 1) {
                        // An "answer" value without a question prefix, such as "answer34", adds
                        // "34" and selects template part 1.
                        urlTemplate = keySplit[1];
                        values.add(value.substring(6));
                        continue;
                    } else if (!TextUtils.isEmpty(value) && value.startsWith(KEY_PIN) && keySplit.length > 3) {
                        // "pin" is three characters long, so "pin7" adds "7" and selects template
                        // part 3, which needs at least four "###" parts.
                        urlTemplate = keySplit[3];
                        values.add(value.substring(3));
                        continue;
                    } else {
                        // This also covers a null or empty value, for example when
                        // getResourceUrlFromBundleFields found no usable bundle. Type 22 never
                        // lets the loop go on without a value.
                        NotePadLog.error(TAG, "PARAM_RULE_22, url or param is null or template error");
                        return "";
                    }
                } else {
                    // A network URL wins outright, and values gathered from earlier rules are
                    // discarded.
                    return value;
                }
            } else {
                // Every other type just contributes its value when non-empty. null and "" are both
                // skipped.
                if (!TextUtils.isEmpty(value)) {
                    values.add(value);
                }
            }
        }
        // Each "%s" is two characters, so the length drop after removing them, halved, is the
        // placeholder count. For example, "a%sb%s" has length 6, and "ab" has length 2, so (6 - 2)
        // / 2 = 2 slots. Any mismatch with the number of values gives "" instead of a half-filled
        // URL.
        if ((urlTemplate.length() - urlTemplate.replace("%s", "").length()) / 2
            != values.size()) {
            return "";
        }
        // The values are all strings, so each %s receives one of them in order.
        return String.format(urlTemplate, values.toArray());
    }

    private static String buildHtmlPage(View targetView, String articleClassName, String imageClassName,
                                        String textClassName, String imageViewClassName, String[] titles) {
        // The page body is filled by appendViewHtml between the opening and closing tags. When
        // nothing matches, the result equals YZ_HTML_EMPTY.
        StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("<html><body>");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) targetView.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // The display size is stored before traversal because appendViewHtml reads these statics
        // to skip small images. For example, on a 1080x2400 display an image must be wider than
        // 108 and taller than 240 pixels.
        sScreenWidth = displayMetrics.widthPixels;
        sScreenHeight = displayMetrics.heightPixels;
        // getHtmlContentByKey passes keyPath entries 2, 3, 4 and 5 into the article, image, text
        // and image-view parameters in that order. Each parameter is compared by exact runtime
        // class name.
        appendViewHtml(targetView, htmlBuilder, articleClassName, imageClassName, textClassName, imageViewClassName, titles);
        htmlBuilder.append("</body></html>");
        return htmlBuilder.toString();
    }

    private static void appendViewHtml(View view, StringBuilder htmlBuilder, String articleClassName, String imageClassName, String textClassName, String imageViewClassName, String[] titles) {
        // Exactly one branch can match per view, chosen by its exact runtime class name. The
        // view's children are visited afterwards in every case, so output follows the view tree in
        // pre-order.
        String viewClassName = view.getClass().getName();
        if (articleClassName.equals(viewClassName)) {
            String textDescription = (view.getContentDescription() != null) ? view.getContentDescription().toString() : "";
            // Newlines become <br>, then any run of <br> tags with whitespace between them
            // collapses to one. For example, "a\n\n b" becomes "a<br><br> b" and then "a<br>b".
            textDescription = textDescription.replace("\n", "<br>");
            String newTextDescription = textDescription.replaceAll("(<br>\\s*)+", "<br>");

            htmlBuilder.append("<p>")
                .append(newTextDescription).append("</p>");
            // An article node supplies the title only when none is set yet, so the first non-empty
            // description in traversal order becomes the title.
            if (TextUtils.isEmpty(titles[0]) && !TextUtils.isEmpty(newTextDescription)) {
                titles[0] = newTextDescription;
            }
        } else if (imageClassName.equals(viewClassName) && view.getVisibility() == View.VISIBLE) {
            try {
                Field field = view.getClass().getDeclaredField("mCurImageRequest");
                field.setAccessible(true);
                Object imageRequest = field.get(view);
                if (imageRequest != null) {
                    // The request object's toString text is parsed for its "uri=" entry, and that
                    // text is written as the img src.
                    String uri = extractImageUri(imageRequest.toString());
                    htmlBuilder.append("<img src=\"").append(uri).append("\" style=\"max-width: 100%; " +
                        "height: auto;\"/>");
                } else {
                    NotePadLog.info(TAG, "mCurImageRequest is null");
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // A missing field or denied access is logged and skips only this view. Its
                // children are still traversed below.
                NotePadLog.error(TAG, "firstArticleImage Field NoSuchFieldException");
            } catch (Exception e) {
                NotePadLog.error(TAG, "firstArticleImage Field other Exception");
            }
        } else if (textClassName.equals(viewClassName)) {
            String textDescription = (view.getContentDescription() != null) ? view.getContentDescription().toString() : "";
            textDescription = textDescription.replace("\n", "<br>");
            String newTextDescription = textDescription.replaceAll("(<br>\\s*)+", "<br>");

            htmlBuilder.append("<p>")
                .append(newTextDescription).append("</p>");
            if (TextUtils.isEmpty(titles[0]) && !TextUtils.isEmpty(newTextDescription)) {
                // Text nodes supply a title cut at the first comma. For example, "Title, more
                // text" gives "Title", while text without a comma is used whole.
                int indexCommon = newTextDescription.indexOf(",");
                titles[0] = indexCommon != -1 ? newTextDescription.substring(0, indexCommon) : newTextDescription;
            }
        } else if (imageViewClassName.equals(viewClassName) && view instanceof ImageView && view.getVisibility() == View.VISIBLE) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null) {
                Rect bounds = drawable.getBounds();
                int width = bounds.width();
                int height = bounds.height();

                // Both dimensions must exceed 10% of the stored display size. The (int) cast
                // truncates, so 1080 * 0.1 gives 108.
                if (width > (int) (sScreenWidth * 0.1) && height > (int) (sScreenHeight * 0.1)) {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The drawable's bounds are reset to the origin at the same size so it draws
                    // fully inside the new bitmap. This also leaves the drawable with those bounds
                    // afterwards.
                    drawable.setBounds(0, 0, width, height);
                    drawable.draw(canvas);
                    String base64String = DefaultContentHandler.bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG);
                    htmlBuilder.append("<img src=\"data:image/png;base64,").append(base64String).append("\" style=\"max-width: 100%; height: auto;\"/>");
                }
            } else {
                NotePadLog.error(TAG, "traverseViews Drawable is null");
            }
        }

        // Recursion passes the same builder and titles array down, so all nodes write into one
        // page and share one title slot.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                appendViewHtml(group.getChildAt(i), htmlBuilder, articleClassName, imageClassName, textClassName, imageViewClassName, titles);
            }
        }
    }

    private static String extractImageUri(String requestString) {
        int startIndex = requestString.indexOf("uri=") + 4;
        int endIndex = requestString.indexOf(",", startIndex);
        if (endIndex == -1) {
            endIndex = requestString.length();
        }
        return requestString.substring(startIndex, endIndex).trim();
    }

    /**
     * Depth-first search for the first descendant whose exact runtime class name equals
     * targetClassName. parentView itself is never compared. Callers pass null as targetView; a
     * non-null value is returned immediately as an already-found result.
     */
    private static View findViewByClassName(ViewGroup parentView, String targetClassName, View targetView) {
        if (targetView != null) {
            return targetView;
        }
        int childCount = parentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parentView.getChildAt(i);
            if (childView == null) {
                continue;
            }
            String currentClassName = childView.getClass().getName();
            // A matching child is returned before its own children are searched, and a child's
            // subtree is searched fully before the next sibling.
            if (currentClassName.equals(targetClassName)) {
                return childView;
            }
            if (childView instanceof ViewGroup && targetView == null) {
                targetView = findViewByClassName((ViewGroup) childView, targetClassName, targetView);
                if (targetView != null) {
                    return targetView;
                }
            }
        }
        return null;
    }

    /**
     * Finds at most one content view: the first visible, on-screen descendant, in depth-first
     * order, whose class name matches. The list holds zero or one view and is never null.
     */
    private static ArrayList<View> findArticleViews(Activity activity, ViewGroup parentView, String contentClassName,
                                                    String contentKey) {
        int childCount = parentView.getChildCount();
        NotePadLog.info(TAG, "getArticleNode call");
        ArrayList<View> list = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View childView = parentView.getChildAt(i);
            if (childView == null) {
                continue;
            }
            // A hidden or off-screen view is skipped together with its whole subtree, because the
            // skip happens before recursion.
            if ((childView.getVisibility() == View.GONE) || (childView.getVisibility() == View.INVISIBLE)) {
                continue;
            }
            if (isViewOutOfScreen(activity, childView)) {
                continue;
            }
            String currentClassName = childView.getClass().getName();
            // Matching is by containment: the view's class name only has to appear inside either
            // configured string. One config string can therefore match more than one class, or a
            // class whose name is a substring of it.
            if (contentClassName.contains(currentClassName) || contentKey.contains(currentClassName)) {
                list.add(childView);
                return list;
            }
            if (childView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) childView;
                ArrayList<View> viewList = findArticleViews(activity, viewGroup, contentClassName, contentKey);
                if (viewList != null && !viewList.isEmpty()) {
                    list.addAll(viewList);
                    return list;
                }
            }
        }
        return list;
    }

    /**
     * Returns the first declared field value, on the target's exact class and not superclasses,
     * whose runtime class name equals fieldClassName. Matching is on the value's actual class, not
     * the field's declared type, so null fields never match.
     */
    private static Object findFieldByClassName(Object target, String fieldClassName) {
        if (target == null || TextUtils.isEmpty(fieldClassName)) {
            return null;
        }
        Class objClass = target.getClass();
        Field[] fields = objClass.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            Object fieldObj = null;
            try {
                // A field that cannot be read is logged and treated as null, and the scan moves on
                // to the next field.
                fieldObj = field.get(target);
            } catch (IllegalAccessException e) {
                NotePadLog.error(TAG, "findFieldByClassName,IllegalAccessException");
            }
            if (fieldObj != null && fieldClassName.equals(fieldObj.getClass().getName())) {
                return fieldObj;
            }
        }
        return null;
    }

    /**
     * Invokes each declared method whose return type name matches and returns the first acceptable
     * result. With isNetworkUrl the result must be an http or https URL string; otherwise any
     * non-null result is accepted. The search continues up the superclass chain, and receiver is passed
     * as the receiver at each level.
     */
    private static Object findObjFromMethod(Class objClass, Object receiver, String returnObjClassName,
                                            boolean isNetworkUrl) {
        if (objClass == null || TextUtils.isEmpty(returnObjClassName)) {
            return null;
        }
        Method[] methods = objClass.getDeclaredMethods();
        for (Method method : methods) {
            // Matching is by the exact name of the declared return type, for example
            // "java.lang.String". A method declared with a supertype return does not match even if
            // it returns the wanted class.
            if (returnObjClassName.equals(method.getReturnType().getName())) {
                method.setAccessible(true);
                try {
                    // method.invoke(receiver) passes no arguments, so a matching method that takes
                    // parameters throws, is logged, and is skipped.
                    Object result = method.invoke(receiver);
                    if (isNetworkUrl) {
                        if (result instanceof String && URLUtil.isNetworkUrl((String) result)) {
                            return result;
                        }
                        continue;
                    } else {
                        if (result != null) {
                            return result;
                        }
                        continue;
                    }
                } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
                    NotePadLog.error(TAG, "findObjFromMethod, InvocationTargetException | IllegalAccessException");
                }
            }
        }
        // Methods of superclasses are reached by recursing with the superclass and the same
        // receiver. Private methods declared there still apply to that receiver.
        if (objClass.getSuperclass() != null) {
            return findObjFromMethod(objClass.getSuperclass(), receiver, returnObjClassName, isNetworkUrl);
        }
        return null;
    }

    /**
     * viewClass is only null-checked. The fields scanned are the declared fields of view's own
     * runtime class, so inherited fields are not searched.
     */
    private static Object findNetworkUrlFieldByType(Class viewClass, Object view, String fieldClassType) {
        if (viewClass == null || TextUtils.isEmpty(fieldClassType)) {
            return null;
        }
        Field[] fields = view.getClass().getDeclaredFields();
        for (Field field : fields) {
            // Fields are filtered by declared type name. Only a value that is a String and an http
            // or https URL is returned; other matching fields are passed over.
            if (!TextUtils.equals(field.getType().getName(), fieldClassType)) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object object = field.get(view);
                if (object instanceof String && URLUtil.isNetworkUrl((String) object)) {
                    return object;
                }
            } catch (IllegalAccessException e) {
                NotePadLog.error(TAG, " IllegalAccessException === " + e);
            }
        }
        return null;
    }

    /**
     * getMethod finds only public methods, including inherited ones, that take no parameters. Any
     * failure, such as no such method, gives null after a warning rather than an exception.
     */
    private static Method getNoArgMethod(Class clazz, String methodName) {
        Method method;
        try {
            method = clazz.getMethod(methodName);
        } catch (Throwable t) {
            method = null;
            NotePadLog.warn(TAG, "gesture getMethod Exception");
        }
        return method;
    }

    private static String safeToString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Type 7. Calls the public no-arg method named keyPath[0] on the activity. Its result is used
     * only when the activity's package name equals the one literal checked below; for any other
     * package the result is discarded and "" is returned.
     */
    private static String getAndParseActivityMethod(AppParseRuleInfo.ParamRule rule, Activity activity) {
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() <= 0 || activity == null) {
            return "";
        }
        if (TextUtils.isEmpty(keys.get(0))) {
            return "";
        }
        Method method = getNoArgMethod(activity.getClass(), keys.get(0));
        if (method != null) {
            method.setAccessible(true);
            try {
                Object object = method.invoke(activity);
                String getPkgName = activity.getPackageName();
                NotePadLog.info(TAG, "getAndParseValueFromActMethod getPkgName:" + getPkgName);
                if (getPkgName != null && getPkgName.equals("ctrip.android.view")) {
                    return getArticleIdFromCtrip(safeToString(object));
                }
            } catch (Throwable e) {
                NotePadLog.warn(TAG, "getAndParseValueFromActMethod getUrl Exception");
            }
        }
        return "";
    }

    /**
     * Treats the text as an "&"-separated query string and returns the value of the first pair
     * starting with "id=". For example, "a=1&id=42&b=2" gives "42". No such pair gives "".
     */
    private static String getArticleIdFromCtrip(String result) {
        NotePadLog.info(TAG, "getArticleId4Ctrip content:" + result);
        String[] pairs = result.split("&");
        for (String pair : pairs) {
            if (pair.startsWith("id=")) {
                return pair.substring("id=".length());
            }
        }
        return "";
    }

    /**
     * Type 16. keyPath[0] is the exact class name of a view under the content root, and keyPath[1]
     * is a field type name. The result is the first such field of that view holding a network URL
     * string.
     */
    private static String getNetworkUrlFromView(AppParseRuleInfo.ParamRule rule, Activity activity) {
        if (rule == null || activity == null) {
            return "";
        }
        Window window = activity.getWindow();
        // All view-based extractors start from android.R.id.content inside the decor view, so only
        // the activity's own content tree is searched.
        ViewGroup view = window.getDecorView().findViewById(android.R.id.content);
        if (view == null) {
            return "";
        }
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() < 2) {
            return "";
        }
        View targetView = findViewByClassName(view, keys.get(0), null);
        if (targetView == null) {
            return "";
        }
        Class objClass = targetView.getClass();
        Object fieldObj = findNetworkUrlFieldByType(objClass, targetView, keys.get(1));
        if (fieldObj instanceof String) {
            return (String) fieldObj;
        }
        return "";
    }

    /**
     * 反射获取对象字段，按字段类型名匹配并检查是否包含关键字
     */
    private static String getRegexMatchedFieldValue(AppParseRuleInfo.ParamRule rule, Activity activity) {
        if (rule == null || activity == null) {
            return "";
        }
        Window window = activity.getWindow();
        ViewGroup view = window.getDecorView().findViewById(android.R.id.content);
        if (view == null) {
            return "";
        }
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() < 4) {
            return "";
        }
        View targetView = findViewByClassName(view, keys.get(0), null);
        if (targetView == null) {
            return "";
        }
        Object fieldObj = findFieldByClassName(targetView, keys.get(1));
        if (fieldObj == null) {
            return "";
        }
        return getFieldValueMatchingRegex(fieldObj.getClass(), fieldObj, keys.get(2), keys.get(3));
    }

    /**
     * regex is compared with equals against each field's type name, not used as a pattern.
     * className is a substring the value's string form must contain. Only public fields are
     * scanned, including inherited ones, because getFields is used.
     */
    private static String getFieldValueMatchingRegex(Class urlClassName, Object urlClassInstance, String regex,
                                                     String className) {
        if (TextUtils.isEmpty(regex) || TextUtils.isEmpty(className)) {
            return "";
        }
        Field[] fields = urlClassName.getFields();
        try {
            for (Field field : fields) {
                if (field == null) {
                    continue;
                }
                field.setAccessible(true);
                Object result = field.get(urlClassInstance);
                Type type = field.getType();
                String typeClassName = type.getTypeName();
                // For example, with regex "java.lang.String" and className "share", the first
                // public String field whose text contains "share" is returned whole.
                if (result != null && regex.equals(typeClassName)) {
                    if (!TextUtils.isEmpty(result.toString()) && result.toString().contains(className)) {
                        return result.toString();
                    }
                }
            }
        } catch (IllegalAccessException e) {
            NotePadLog.error(TAG, "getReflexFieldValueAndMatchRex,IllegalAccessException");
        } catch (Throwable e) {
            NotePadLog.error(TAG, "getReflexFieldValueAndMatchRex,Throwable catch");
        }
        return "";
    }

    /**
     * PARAM_RULE_18
     */
    private static String getChainedFieldValue(AppParseRuleInfo.ParamRule rule, Activity activity) {
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() <= 1 || activity == null ||
            TextUtils.isEmpty(keys.get(0)) || TextUtils.isEmpty(keys.get(1))) {
            return "";
        }
        try {
            // getDeclaredField here does not search superclasses, so a field inherited by the
            // activity throws NoSuchFieldException and gives "".
            Field field = activity.getClass().getDeclaredField(keys.get(0));
            field.setAccessible(true);
            Object targetObj = field.get(activity);
            if (targetObj == null) {
                return "";
            }
            return getFieldStringValue(targetObj.getClass(), targetObj, keys.get(1));
        } catch (NoSuchFieldException e) {
            NotePadLog.error(TAG, "occur NoSuchFieldException");
        } catch (IllegalAccessException e) {
            NotePadLog.error(TAG, "occur IllegalAccessException");
        } catch (IllegalArgumentException ee) {
            NotePadLog.error(TAG, "occur IllegalArgumentException");
        }
        return "";
    }

    /**
     * Looks up fieldName on clazz and, when it is not declared there, on each superclass in turn.
     * target stays the same object throughout. A found field whose value is not a String gives "",
     * and so does running out of superclasses.
     */
    private static String getFieldStringValue(Class clazz, Object target, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            Object result = field.get(target);
            if (result instanceof String) {
                return (String) result;
            }
        } catch (NoSuchFieldException e) {
            // NoSuchFieldException is the signal to climb one level. The recursion ends at a class
            // with no superclass.
            Class superClazz = clazz.getSuperclass();
            if (superClazz != null) {
                return getFieldStringValue(superClazz, target, fieldName);
            }
        } catch (IllegalAccessException e) {
            NotePadLog.error(TAG, "getReflexFieldValue,IllegalAccessException");
        } catch (Throwable e) {
            NotePadLog.error(TAG, "getReflexFieldValue,Throwable catch");
        }
        return "";
    }

    /**
     * Type 4. keyPath[0] names a Serializable extra that must be a JSON string. keyPath[1] is a
     * key looked up only at the top level, unlike the recursive search in getJsonValue.
     */
    private static String getJsonValueFromSerializableExtra(AppParseRuleInfo.ParamRule rule, Intent intent) {
        if (rule == null || intent == null) {
            return "";
        }
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() < 2) {
            return "";
        }
        Serializable serializableObj = AudioDurationUtils.getSerializableExtra(intent, keys.get(0));
        if (serializableObj == null) {
            return "";
        }
        if (!(serializableObj instanceof String)) {
            return "";
        }
        try {
            // Non-object JSON or a missing key gives "". Only syntax errors are caught here.
            JsonElement root = JsonParser.parseString((String) serializableObj);
            if (!root.isJsonObject()) {
                return "";
            }
            JsonObject object = root.getAsJsonObject();
            JsonElement jsonElement = object.get(keys.get(1));
            if (jsonElement == null) {
                return "";
            }
            return jsonElement.getAsString();
        } catch (JsonSyntaxException e) {
            NotePadLog.error(TAG, "getValueFromJson,JsonSyntaxException");
        }
        return "";
    }

    /**
     * Type 3. keyPath[0] names a Serializable extra, and keyPath[1] names a String field read from
     * it, searched up its superclass chain.
     */
    private static String getFieldFromSerializableExtra(AppParseRuleInfo.ParamRule rule, Intent intent) {
        if (rule == null || intent == null) {
            return "";
        }
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() < 2) {
            return "";
        }
        Serializable serializableObj = AudioDurationUtils.getSerializableExtra(intent, keys.get(0));
        if (serializableObj == null) {
            return "";
        }
        return getFieldStringValue(serializableObj.getClass(), serializableObj, keys.get(1));
    }

    /**
     * PARAM_RULE_8
     */
    private static String getValueFromViewObjectChain(AppParseRuleInfo.ParamRule rule, Activity activity) {
        if (rule == null || activity == null) {
            return "";
        }

        Window window = activity.getWindow();
        ViewGroup view = window.getDecorView().findViewById(android.R.id.content);
        if (view == null) {
            return "";
        }
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() < 4) {
            return "";
        }

        View targetView = findViewByClassName(view, keys.get(0), null);
        if (targetView == null) {
            return "";
        }
        Object urlObj = findFieldByClassName(targetView, keys.get(1));
        if (urlObj == null) {
            return "";
        }
        Object urlClassInstance = findObjFromMethod(urlObj.getClass(), urlObj, keys.get(2), false);
        if (urlClassInstance == null) {
            return "";
        }
        return getFieldStringValue(urlClassInstance.getClass(), urlClassInstance, keys.get(3));
    }

    /**
     * PARAM_RULE_9
     */
    private static String getStringFromViewChain(AppParseRuleInfo.ParamRule rule, Activity activity) {
        if (rule == null || activity == null) {
            return "";
        }

        Window window = activity.getWindow();
        ViewGroup view = window.getDecorView().findViewById(android.R.id.content);
        if (view == null) {
            return "";
        }
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() < 3) {
            return "";
        }

        View targetView = findViewByClassName(view, keys.get(0), null);
        if (targetView == null) {
            return "";
        }

        // The first step accepts any non-null result, while the second step (isNetworkUrl true)
        // keeps searching until a method returns a network URL.
        Object urlObj = findObjFromMethod(targetView.getClass(), targetView, keys.get(1), false);
        if (urlObj == null) {
            return "";
        }

        Object valueObj = findObjFromMethod(urlObj.getClass(), urlObj, keys.get(2), true);
        if (valueObj instanceof String) {
            return (String) valueObj;
        } else {
            return "";
        }
    }

    /**
     * PARAM_RULE_10
     */
    private static String getFieldValueFromView(AppParseRuleInfo.ParamRule rule, Activity activity) {
        if (rule == null || activity == null) {
            return "";
        }

        Window window = activity.getWindow();
        ViewGroup view = window.getDecorView().findViewById(android.R.id.content);
        if (view == null) {
            return "";
        }
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() < 3) {
            return "";
        }

        View targetView = findViewByClassName(view, keys.get(0), null);
        if (targetView == null) {
            return "";
        }

        Object targetObj = findFieldByClassName(targetView, keys.get(1));
        if (targetObj == null) {
            return "";
        }

        return getFieldStringValue(targetObj.getClass(), targetObj, keys.get(2));
    }

    /**
     * Type 2. Reads the String field named keyPath[0] from the activity, starting at its runtime
     * class and climbing superclasses. rule must be non-null here.
     */
    private static String getActivityFieldValue(AppParseRuleInfo.ParamRule rule, Activity activity) {
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() <= 0 || activity == null) {
            return "";
        }
        if (TextUtils.isEmpty(keys.get(0))) {
            return "";
        }
        return getFieldStringValue(activity.getClass(), activity, keys.get(0));
    }

    /**
     * Type 0. Calls the public no-arg method named keyPath[0] on the activity and returns its
     * result's string form. A null result or any thrown error gives "".
     */
    private static String getActivityMethodValue(AppParseRuleInfo.ParamRule rule, Activity activity) {
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() <= 0 || activity == null) {
            return "";
        }
        if (TextUtils.isEmpty(keys.get(0))) {
            return "";
        }
        Method method = getNoArgMethod(activity.getClass(), keys.get(0));
        if (method != null) {
            method.setAccessible(true);
            try {
                Object object = method.invoke(activity);
                return safeToString(object);
            } catch (Throwable e) {
                NotePadLog.warn(TAG, "gesture getUrl Exception");
            }
        }
        return "";
    }

    /**
     * PARAM_RULE_5
     */
    private static String getQueryParamFromIntent(AppParseRuleInfo.ParamRule rule, Intent intent) {
        if (rule == null || intent == null) {
            return "";
        }
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() <= 0) {
            return "";
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return "";
        }
        return uri.getQueryParameter(keys.get(0));
    }

    /**
     * Type 1. Returns the string form of the extra named keyPath[0], whatever its type, so a
     * number extra such as 42 becomes "42".
     */
    private static String getIntentExtraValue(AppParseRuleInfo.ParamRule rule, Intent intent) {
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() <= 0 || intent == null) {
            return "";
        }
        String key = keys.get(0);
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (intent.getExtras() == null) {
            return "";
        }
        Object extra = null;
        try {
            // Reading the extra is guarded because unparcelling the extras can throw. Any error is
            // treated as a missing extra.
            extra = intent.getExtras().get(key);
        } catch (Throwable throwable) {
            extra = null;
        }
        return safeToString(extra);
    }

    /**
     * PARAM_RULE_11
     */
    private static String getLastPathSegmentFromIntent(AppParseRuleInfo.ParamRule rule, Intent intent) {
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() < 1 || intent == null) {
            return "";
        }
        String key = keys.get(0);
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (intent.getExtras() == null) {
            return "";
        }
        Object extra = null;
        try {
            extra = intent.getExtras().get(key);
        } catch (Throwable throwable) {
            extra = null;
        }

        if (extra instanceof String) {
            Uri uri = Uri.parse((String) extra);
            if (uri == null) {
                return "";
            }
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                return "";
            }
            // split drops trailing empty strings, so "/a/b/" gives "b". A path of just "/" splits
            // into a zero-length array, which the check below turns into "".
            String[] splitPath = path.split("/");
            int pathSize = splitPath.length;
            if (pathSize < 1) {
                return "";
            }
            return splitPath[pathSize - 1];
        }
        return "";
    }

    /**
     * PARAM_RULE_21
     */
    private static String getPathSegmentAfterSplit(AppParseRuleInfo.ParamRule rule, Intent intent) {
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() < 2 || intent == null) {
            return "";
        }
        String key = keys.get(0);
        String split = keys.get(1);
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(split)) {
            return "";
        }
        if (intent.getExtras() == null) {
            return "";
        }
        Object extra = null;
        try {
            extra = intent.getExtras().get(key);
        } catch (Throwable throwable) {
            extra = null;
        }

        if (extra instanceof String) {
            Uri uri = Uri.parse((String) extra);
            if (uri == null) {
                return "";
            }
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                return "";
            }
            String[] splitPath = path.split(split);
            int pathSize = splitPath.length;
            if (pathSize < 1) {
                return "";
            }
            return splitPath[pathSize - 1];
        }
        return "";
    }

    /**
     * Type 14. Same lookup as type 1. collectByUrl returns the first non-empty type-14 value
     * directly as the whole result.
     */
    private static String getIntentExtraString(AppParseRuleInfo.ParamRule rule, Intent intent) {
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() <= 0 || intent == null) {
            return "";
        }
        String key = keys.get(0);
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (intent.getExtras() == null) {
            return "";
        }
        Object extra = null;
        try {
            extra = intent.getExtras().get(key);
        } catch (Throwable throwable) {
            extra = null;
        }
        return safeToString(extra);
    }

    /**
     * Type 15. The extra's string form is passed through CollectUtils.processUrl. Any error,
     * either from reading the extra or from processing it, gives "".
     */
    private static String getIntentExtraProcessed(AppParseRuleInfo.ParamRule rule, Intent intent) {
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() <= 0 || intent == null) {
            return "";
        }
        String key = keys.get(0);
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (intent.getExtras() == null) {
            return "";
        }
        try {
            Object extra = intent.getExtras().get(key);
            String mrpacketUrl = safeToString(extra);
            return CollectUtils.processUrl(mrpacketUrl);
        } catch (Throwable throwable) {
            return "";
        }
    }

    // PARAM_RULE_6
    private static String getJsonValueFromBundleExtra(AppParseRuleInfo.ParamRule rule, Intent intent) {
        if (rule == null || intent == null) {
            return "";
        }
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() < 3) {
            return "";
        }
        Bundle bundleParent = intent.getBundleExtra(keys.get(0));
        if (bundleParent != null) {
            Object objChild = bundleParent.get(keys.get(1));
            if (!(objChild instanceof String)) {
                return "";
            }
            try {
                // getAsJsonObject is used directly here. Only JsonSyntaxException is caught, so
                // the JSON text is expected to be an object.
                JsonObject object = JsonParser.parseString((String) objChild).getAsJsonObject();
                return getJsonValue(object, keys.get(2));
            } catch (JsonSyntaxException e) {
                NotePadLog.error(TAG, "getValueFromIntentExtraBundleJson, JsonSyntaxException");
            }
        }
        return "";
    }

    /**
     * Returns the first value of key found depth-first, searching nested objects but not arrays.
     * For example, {"a":{"id":"1"},"id":"2"} with key "id" gives "1", because the nested object
     * comes first in the iteration order.
     */
    private static String getJsonValue(JsonObject object, String key) {
        NotePadLog.info(TAG, "getJsonValue key:" + key);
        if (object == null || TextUtils.isEmpty(key)) {
            return "";
        }
        // Search order matters: a matching key returns its value, while a nested object found
        // before the key is searched first, and the scan goes on when nothing is found inside it.
        Set<Map.Entry<String, JsonElement>> entrySet = object.entrySet();
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            String entryKey = entry.getKey();
            JsonElement entryValue = entry.getValue();
            if (key.equals(entryKey) && (entryValue != null)) {
                // A matching key whose value is an object or array ends the whole search with "".
                // Later entries are not tried, and at a nested level the caller then continues its
                // own scan.
                if (!entryValue.isJsonPrimitive()) {
                    return "";
                }
                NotePadLog.info(TAG, "getJsonValue value:" + entryValue.getAsString());
                return entryValue.getAsString();
            } else if (entryValue instanceof JsonObject) {
                String nestedValue = getJsonValue((JsonObject) entryValue, key);
                if (!TextUtils.isEmpty(nestedValue)) {
                    return nestedValue;
                }
            }
        }
        return "";
    }

    // PARAM_RULE_12
    private static String getBundleExtraString(AppParseRuleInfo.ParamRule rule, Intent intent) {
        if (rule == null || intent == null) {
            return "";
        }
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() < 2) {
            return "";
        }
        Bundle bundle = intent.getBundleExtra(keys.get(0));
        if (bundle == null) {
            return "";
        }
        return bundle.getString(keys.get(1));
    }

    // PARAM_RULE_13
    private static String invokeSerializableMethod(AppParseRuleInfo.ParamRule rule, Intent intent) {
        if (rule == null || intent == null) {
            return "";
        }
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() < 2) {
            return "";
        }
        Serializable serializableObj = AudioDurationUtils.getSerializableExtra(intent, keys.get(0));
        if (serializableObj == null) {
            return "";
        }
        Method method = getNoArgMethod(serializableObj.getClass(), keys.get(1));
        if (method != null) {
            method.setAccessible(true);
            try {
                Object eventsObject = method.invoke(serializableObj);
                return safeToString(eventsObject);
            } catch (Throwable e) {
                NotePadLog.warn(TAG, "gesture getUrl Exception");
            }
        }
        return "";
    }

    // PARAM_RULE_20
    private static String getChainedStringField(AppParseRuleInfo.ParamRule rule, Activity activity) {
        if (activity == null || rule == null) {
            return "";
        }
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() < 2) {
            return "";
        }
        if (TextUtils.isEmpty(keys.get(0)) || TextUtils.isEmpty(keys.get(1))) {
            return "";
        }
        try {
            Field field = activity.getClass().getDeclaredField(keys.get(0));
            field.setAccessible(true);
            Object fieldObj = field.get(activity);
            if (fieldObj == null) {
                return "";
            }
            Field childField = fieldObj.getClass().getDeclaredField(keys.get(1));
            childField.setAccessible(true);
            Object childValue = childField.get(fieldObj);
            if (childValue instanceof String) {
                return (String) childValue;
            }
        } catch (NoSuchFieldException e) {
            NotePadLog.error(TAG, "occur NoSuchFieldException");
        } catch (IllegalAccessException e) {
            NotePadLog.error(TAG, "occur IllegalAccessException");
        }
        return "";
    }

    /**
     * Type 22. keyPath[0] names an extra object. Its declared fields are scanned for the first one
     * holding a Bundle, and that Bundle alone decides the result. keyPath[1] names a fallback URL
     * entry in it. The result is decoded by collectByUrl.
     */
    private static String getResourceUrlFromBundleFields(AppParseRuleInfo.ParamRule rule, Intent intent) {
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() < 2 || intent == null) {
            NotePadLog.error(TAG, "getAndParseValueFromIntentObjFields key path error");
            return "";
        }
        String keyBundle = keys.get(0);
        String keyAddress = keys.get(1);
        if (TextUtils.isEmpty(keyBundle) || TextUtils.isEmpty(keyAddress)) {
            NotePadLog.error(TAG, "getAndParseValueFromIntentObjFields key error");
            return "";
        }
        if (intent.getExtras() == null) {
            NotePadLog.error(TAG, "getAndParseValueFromIntentObjFields intent extras is null");
            return "";
        }

        try {
            Object extra = intent.getExtras().get(keyBundle);
            if (extra == null) {
                NotePadLog.error(TAG, "getAndParseValueFromIntentObjFields obj field is null");
                return "";
            }
            Field[] fields =  extra.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field == null) {
                    continue;
                }
                field.setAccessible(true);
                Object fieldValue = field.get(extra);
                if (fieldValue == null || !(fieldValue instanceof Bundle)) {
                    continue;
                }
                String type = ((Bundle) fieldValue).getString("resource_type");
                String id = ((Bundle) fieldValue).getString("resource_id");
                String token = ((Bundle) fieldValue).getString("question_token");
                // The result is type and id joined. For example, type "article" and id "123" give
                // "article123", and type "pin" gives "pin" plus the id.
                String url = type + id;
                // Without both type and id, the fallback entry is used, but only if it is an http
                // or https URL. Otherwise null is returned, and collectByUrl rejects it.
                if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) {
                    url = ((Bundle) fieldValue).getString(keyAddress);
                    if (!URLUtil.isNetworkUrl(url)) {
                        url = null;
                    }
                } else {
                    // An answer with a question token is encoded as "question" + token + "answer"
                    // + id. For example, token "12" and id "34" give "question12answer34", which
                    // collectByUrl splits back into both ids.
                    if (TextUtils.equals(type, KEY_ANSWER) && !TextUtils.isEmpty(token)) {
                        url = KEY_QUESTION + token + type + id;
                    }
                }
                // The loop returns on the first Bundle field, even when its result is null. Later
                // Bundle fields are never inspected.
                return url;
            }
        } catch (Throwable e) {
            NotePadLog.error(TAG, "getAndParseValueFromIntentObjFields throwable");
            return "";
        }
        return "";
    }

    /**
     * Type 1001. Returns the versionName of the activity's own package from the package manager. A
     * lookup failure gives "".
     */
    private static String getAppVersionName(Activity activity) {
        if (activity == null) {
            return "";
        }
        try {
            PackageManager packageManager = activity.getPackageManager();
            // 获取 PackageInfo 对象
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            // 从 PackageInfo 对象中获取版本名称
            String versionName = packageInfo.versionName;
            // 返回版本名称
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            NotePadLog.error(TAG, "getXHSUrl NameNotFoundException");
            return "";
        }
    }

    // keys 依次为内容容器类名、内容关键类名，以及文章、图片、文字、图片视图节点的类名，可选第 7 项为追加的类名后缀
    private static String getHtmlContentByKey(List<String> keys, Activity activity, ViewGroup view, String[] titles) {
        NotePadLog.info(TAG, "getHtmlContentByKey call");
        // The caller guarantees at least six entries. When a seventh is present, it is appended to
        // both the content class string and the content key before matching.
        String contentElement = keys.get(0);
        String contentKey = keys.get(1);
        String imgElement = keys.get(2);
        String textElement = keys.get(3);
        String textElementRearward = keys.get(4);
        String contentImageKey = keys.get(5);
        if (keys.size() >= 7) {
            String idClassName = keys.get(6);
            contentKey = contentKey + idClassName;
            contentElement = contentElement + idClassName;
        }
        // All six names must be non-empty, because an empty string would fail every exact
        // class-name comparison in appendViewHtml.
        if (TextUtils.isEmpty(contentElement) || TextUtils.isEmpty(contentKey) || TextUtils.isEmpty(imgElement) ||
            TextUtils.isEmpty(textElement) || TextUtils.isEmpty(textElementRearward) || TextUtils.isEmpty(contentImageKey)) {
            return "";
        }
        // Only the first matching content view is used, and its subtree becomes the page.
        ArrayList<View> nodeViews = findArticleViews(activity, view, contentElement, contentKey);
        if (nodeViews.isEmpty()) {
            return "";
        }
        View targetView = nodeViews.get(0);
        String content = buildHtmlPage(targetView, imgElement, textElement, textElementRearward, contentImageKey, titles);
        // A page with no matched nodes is reported as "", so collectByHtmlUri moves on to its next
        // rule.
        if (YZ_HTML_EMPTY.equals(content)) {
            return "";
        }
        return content;
    }

    /**
     * Only the horizontal position in window coordinates is checked, against the display width.
     * For example, on a 1080-pixel-wide display, x = 1080 or x = -1 counts as off screen, while
     * vertical offsets never do.
     */
    private static boolean isViewOutOfScreen(Activity activity, View view) {
        if (view == null) {
            return true;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // 获取屏幕的宽度
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // 判断视图是否不在屏幕显示范围内
        return location[0] < 0 || location[0] >= screenWidth;
    }

    private static String getCurrentTimeSeconds() {
        // Whole seconds since the Unix epoch, truncated by integer division. For example, 1500 ms
        // gives 1.
        long currentTimeSeconds = System.currentTimeMillis() / 1000L;
        return String.valueOf(currentTimeSeconds);
    }

    private static String getSubstringFromOriginUrl(AppParseRuleInfo.ParamRule rule, String originUrl) {
        if (rule == null || TextUtils.isEmpty(originUrl)) {
            NotePadLog.error(TAG, "getValueFromOriginUrl invalid para, return");
            return "";
        }
        if (rule.getKeyPath() == null || rule.getKeyPath().size() != 2) {
            NotePadLog.error(TAG, "getValueFromOriginUrl invalid keyPath");
            return "";
        }

        int beginIndex;
        int endIndex;
        if (TextUtils.isEmpty(rule.getKeyPath().get(0))) {
            beginIndex = 0;
        } else {
            beginIndex = originUrl.indexOf(rule.getKeyPath().get(0));
            if (beginIndex < 0) {
                NotePadLog.error(TAG, "getValueFromOriginUrl begin index invalid, return");
                return "";
            }
            // The start index moves past the marker, so the marker itself is not part of the
            // result.
            beginIndex += rule.getKeyPath().get(0).length();
        }
        if (TextUtils.isEmpty(rule.getKeyPath().get(1))) {
            // 未配置截取规则，则截取整个URL
            endIndex = originUrl.length();
        } else {
            // When the end marker is absent, indexOf gives -1 and the beginIndex >= endIndex check
            // rejects it. The search starts at beginIndex.
            endIndex = originUrl.indexOf(rule.getKeyPath().get(1), beginIndex);
        }
        // An empty match, where begin equals end, is also rejected. So "id=&x" with markers "id="
        // and "&" gives "".
        if (beginIndex >= endIndex) {
            NotePadLog.error(TAG, "getValueFromOriginUrl error, return");
            return "";
        }

        return originUrl.substring(beginIndex, endIndex);
    }

    // PARAM_RULE_19
    private static String getSuperclassFieldValue(AppParseRuleInfo.ParamRule rule, Activity activity) {
        List<String> keys = rule.getKeyPath();
        if (keys == null || keys.size() <= 0 || activity == null) {
            return "";
        }
        if (TextUtils.isEmpty(keys.get(0))) {
            return "";
        }
        return findFieldValueContaining(activity.getClass().getSuperclass(), activity, keys.get(0));
    }

    /**
     * Scans the declared fields of objClass only, reading them from target, and stops at the first
     * String value containing searchString. For example, "xx/share?id=9" with "share" gives
     * "share?id=9".
     */
    private static String findFieldValueContaining(Class objClass, Object target, String searchString) {
        if (objClass == null) {
            return "";
        }
        String fieldValue = "";
        try {
            Field[] fields = objClass.getDeclaredFields();
            if (fields == null || fields.length == 0) {
                return fieldValue;
            }
            for (Field field : fields) {
                if (field == null) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(target);
                if (value instanceof String) {
                    fieldValue = (String) value;
                    if (!TextUtils.isEmpty(fieldValue) && fieldValue.contains(searchString)) {
                        // The suffix starts at the first occurrence of searchString, and the
                        // search string itself is included in the returned text.
                        return fieldValue.substring(fieldValue.indexOf(searchString));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            NotePadLog.error(TAG, "getReflexFieldValue,IllegalAccessException");
        } catch (Throwable e) {
            NotePadLog.error(TAG, "getReflexFieldValue,Throwable catch");
        }
        // When no field matches, "" is returned.
        return "";
    }
}
