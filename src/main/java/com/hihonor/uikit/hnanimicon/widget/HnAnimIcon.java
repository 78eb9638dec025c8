/*
 * Inflates an AnimatedVectorDrawable whose XML can redirect to other resources. An iconSrc
 * attribute points at another XML file, and iconRegular or iconBold pick a variant by whether bold
 * icons are wanted. inflate reads the attributes, then either opens iconSrc with the boldIcon flag
 * (default true) or calls inflateIcon directly with true. inflateIcon ANDs that flag with a
 * reflective system query, then inflates the matching variant through inflateFromXmlResource, or
 * falls back to the parser it was given.
 */
package com.hihonor.uikit.hnanimicon.widget;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.util.AttributeSet;
import android.util.Xml;

import com.hihonor.uikit.hnlogger.widget.HnLogger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HnAnimIcon extends AnimatedVectorDrawable {

    private static final String TAG = "HnAnimIcon";
    // typeface helper class
    private static final String TYPEFACE_EX_CLASS = "android.graphics.fonts.HwTypefaceEx";
    // Exception
    private static final String CLASS_NOT_FOUND_ERROR = "ClassNotFoundException";
    private static final String NO_SUCH_METHOD_ERROR = "NoSuchMethodException";
    private static final String ILLEGAL_ACCESS_ERROR = "IllegalAccessException";
    private static final String INVOCATION_TARGET_ERROR = "InvocationTargetException";

    private static final int NO_ID = -1;

    /**
     * boldIcon is read from the caller's attributes, not from the iconSrc file, whose own
     * attributes inflateIcon reads next.
     */
    private void inflateFromIconSrc(Resources res, int resId, TypedArray a, Resources.Theme theme) {
        try (XmlResourceParser parser = res.getXml(resId)) {
            boolean isBold = a.getBoolean(R.styleable.HnAnimIcon_boldIcon, true);

            AttributeSet attrs = Xml.asAttributeSet(parser);

            // Next element is expected to be a tag.
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // Empty loop.
            }
            // A missing start tag is only logged here, and inflateIcon still runs on a parser at
            // end of document.
            if (type != XmlPullParser.START_TAG) {
                HnLogger.error(TAG, "No start tag found in create drawable");
            }

            inflateIcon(res, parser, attrs, theme, isBold);
        } catch (XmlPullParserException | IOException e) {
            // Parse and IO errors are logged and swallowed, so inflate returns normally in that
            // case.
            HnLogger.error(TAG, "XmlPullParserException | IOException");
        }
    }

    @Override
    public void inflate(Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        TypedArray a = obtainAttributes(res, theme, attrs, R.styleable.HnAnimIcon);
        // Without the custom attributes the drawable inflates as a plain AnimatedVectorDrawable.
        if (a == null) {
            super.inflate(res, parser, attrs, theme);
            return;
        }
        int resId = a.getResourceId(R.styleable.HnAnimIcon_iconSrc, NO_ID);
        if (resId != NO_ID) {
            inflateFromIconSrc(res, resId, a, theme);
        } else {
            inflateIcon(res, parser, attrs, theme, true);
        }

        // Recycling must wait until after inflateFromIconSrc, which still reads this array.
        a.recycle();
    }

    private void inflateIcon(Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme, boolean isBold) throws IOException, XmlPullParserException {
        TypedArray a = obtainAttributes(res, theme, attrs, R.styleable.HnAnimIcon);
        // Example: a boldIcon of false selects the regular icon whatever the system reports; true
        // needs the system to agree.
        isBold = isBold && isBoldTextEnabled();

        int regularIconId = a.getResourceId(R.styleable.HnAnimIcon_iconRegular, NO_ID);
        int boldIconId = a.getResourceId(R.styleable.HnAnimIcon_iconBold, NO_ID);

        a.recycle();

        // If bold is wanted but no bold id exists, the given parser is used even when a regular id
        // is present.
        if (isBold && boldIconId != NO_ID) {
            inflateFromXmlResource(res, theme, boldIconId);
        } else if (!isBold && regularIconId != NO_ID) {
            inflateFromXmlResource(res, theme, regularIconId);
        } else {
            super.inflate(res, parser, attrs, theme);
        }
    }

    /**
     * Looks up the system typeface helper by reflection; any caught lookup or call failure leaves
     * the result false, so regular icons are chosen.
     */
    private boolean isBoldTextEnabled() {
        boolean isBoldText = false;
        try {
            Method method = Class.forName(TYPEFACE_EX_CLASS).getDeclaredMethod("isNeedBoldDrawable");
            Object object = method.invoke(null);
            isBoldText = (boolean) object;
        } catch (IllegalAccessException e) {
            HnLogger.error(TAG, "isTextBold error:" + ILLEGAL_ACCESS_ERROR);
        } catch (InvocationTargetException e) {
            HnLogger.error(TAG, "isTextBold error:" + INVOCATION_TARGET_ERROR);
        } catch (ClassNotFoundException e) {
            HnLogger.error(TAG, "isTextBold error:" + CLASS_NOT_FOUND_ERROR);
        } catch (NoSuchMethodException e) {
            HnLogger.error(TAG, "isTextBold error:" + NO_SUCH_METHOD_ERROR);
        }
        return isBoldText;
    }

    /**
     * With no theme, attributes resolve against resources alone, without theme-level styles.
     */
    private static TypedArray obtainAttributes(Resources res, Resources.Theme theme, AttributeSet attrs, int[] attrsId) {
        return theme == null ? res.obtainAttributes(attrs, attrsId) : theme.obtainStyledAttributes(attrs, attrsId, 0, 0);
    }

    private void inflateFromXmlResource(Resources res, Resources.Theme theme, int resId) throws IOException, XmlPullParserException {
        try (XmlResourceParser parser = res.getXml(resId)) {
            AttributeSet attrs = Xml.asAttributeSet(parser);

            // Next element is expected to be a tag.
            int type;
            // super.inflate expects the parser on the root element, so the prolog and whitespace
            // are skipped first; an empty file throws.
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // Empty loop.
            }
            if (type != XmlPullParser.START_TAG) {
                throw new XmlPullParserException("No start tag found");
            }
            super.inflate(res, parser, attrs, theme);
        }
    }
}
