/*
 * Converts an HTML string into an Android SpannableStringBuilder by acting as the SAX content
 * handler for an XML parser. tryConvertForUtf16 first rewrites the markup into a form the XML
 * parser accepts and merges decimal surrogate-pair references into single code points. It then
 * parses with this object as the handler. Character data is appended to the shared builder
 * mSpannableStringBuilder, and endElement routes each closing tag by name to abstract start and
 * end hooks that concrete subclasses implement to attach spans. Names the base dispatch does not
 * recognise fall through to overridable handleStartTag and handleEndTag variants that cover
 * hw_font, tab_span and element.
 */
package com.hihonor.penkit.impl.note.richedit.htmlconvert;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;

import com.hihonor.penkit.impl.note.richedit.utils.NotesUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base SAX handler that converts HTML text into spanned text.
 *
 */
public abstract class HnBaseHtmlConverter extends DefaultHandler {
    /**
     * LINE_SEPARATOR
     */
    public static final char LINE_SEPARATOR = '\n';

    /**
     * TAG_HN_FONTSIZE
     */
    public static final String TAG_HN_FONTSIZE = "hw_font";

    /**
     * HEADER_SIZES
     */
    protected static final float[] HEADER_SIZES = {1.5F, 1.4F, 1.3F, 1.2F, 1.1F, 1.0F};

    /**
     * CHAR_SPACE
     */
    static final String CHAR_SPACE = " ";

    /**
     * XML_SPACE
     */
    static final String XML_SPACE = "&nbsp;";

    /**
     * UTF_16_LOW
     */
    private static final int UTF_16_LOW = 1;

    /**
     * UTF_16_LENGTH
     */
    private static final int UTF_16_LENGTH = 2;

    /**
     * UTF_16_REX_STR
     */
    private static final String UTF_16_REX_STR = "&#5[5|6]\\d{3};&#5[6|7]\\d{3};";

    /**
     * UTF_16_HEIGH
     */
    private static final int UTF_16_HEIGH = 0;

    /**
     * TAG
     */
    public static final String TAG = "HnBaseHtmlToSpanned";

    /**
     * COLOR_NAME_MAP
     */
    private static final HashMap<String, Integer> COLOR_NAME_MAP = new HashMap<String, Integer>(16);

    /**
     * Radix for hexadecimal input in convertValueToInt, chosen for both the 0x and # prefixes.
     */
    private static final int SIXTEEN = 16;

    /**
     * Decimal radix in convertValueToInt, and also the 10-bit shift applied to the high surrogate
     * offset in tryConvertForUtf16.
     */
    private static final int TEN = 10;

    /**
     * Radix for octal input, chosen when a leading zero is followed by anything other than x or X.
     */
    private static final int EIGHT = 8;

    /**
     * Length of the 0x prefix skipped in convertValueToInt, and the required length of an h1 to h6
     * tag name.
     */
    private static final int TWO = 2;

    private static final int MAROON = 0xff800000;

    private static final int PURPLE = 0xff800080;

    private static final int LIME = 0xff00ff00;

    private static final int OLIVE = 0xff808000;

    private static final int NAVY = 0xff000080;

    private static final int TEAL = 0xff008080;

    private static final int SILVER = 0xffc0c0c0;

    private static final int AQUA = 0xff00ffff;

    private static final int FUCHSIA = 0xffff00ff;

    private static final float ONE_POINT_TWO_FIVE = 1.25F;

    private static final float ZEOR_POINT_EIGHT = 0.8F;

    static {
        // Names map to opaque ARGB values with alpha 0xff. getHtmlColorLocal lowercases with
        // Locale.ROOT before lookup, so every key here must be lowercase. Several names share a
        // value, for example aqua and cyan are both 0xff00ffff, and both the gray and grey
        // spellings are present.
        COLOR_NAME_MAP.put("black", 0xff000000);
        COLOR_NAME_MAP.put("darkgray", 0xff444444);
        COLOR_NAME_MAP.put("gray", 0xff888888);
        COLOR_NAME_MAP.put("lightgray", 0xffcccccc);
        COLOR_NAME_MAP.put("white", 0xffffffff);
        COLOR_NAME_MAP.put("red", 0xffff0000);
        COLOR_NAME_MAP.put("green", 0xff00ff00);
        COLOR_NAME_MAP.put("blue", 0xff0000ff);
        COLOR_NAME_MAP.put("yellow", 0xffffff00);
        COLOR_NAME_MAP.put("cyan", 0xff00ffff);
        COLOR_NAME_MAP.put("magenta", 0xffff00ff);

        // HTML/CSS color
        COLOR_NAME_MAP.put("aqua", 0xff00ffff);
        COLOR_NAME_MAP.put("fuchsia", 0xffff00ff);
        COLOR_NAME_MAP.put("darkgrey", 0xff444444);
        COLOR_NAME_MAP.put("grey", 0xff888888);
        COLOR_NAME_MAP.put("lightgrey", 0xffcccccc);
        COLOR_NAME_MAP.put("lime", LIME);
        COLOR_NAME_MAP.put("maroon", 0xff800000);
        COLOR_NAME_MAP.put("navy", 0xff000080);
        COLOR_NAME_MAP.put("olive", 0xff808000);
        COLOR_NAME_MAP.put("purple", 0xff800080);
        COLOR_NAME_MAP.put("silver", 0xffc0c0c0);
        COLOR_NAME_MAP.put("teal", 0xff008080);
    }

    /**
     * Local name of the most recently started element, set by startElement; it starts empty and is
     * not reset when an element ends.
     */
    String mTag = "";

    /**
     * convertValueToInt
     *
     * @param charSeq charSeq
     * @param defaultValue defaultValue
     * @return int
     */
    protected static int convertValueToInt(CharSequence charSeq, int defaultValue) {
        // Null yields the caller's default; any other text is parsed with a prefix-chosen radix
        // and the default is not used.
        if (null == charSeq) {
            return defaultValue;
        }

        String nm = charSeq.toString();
        int sign = 1;
        int radix = TEN;
        int index = 0;
        // A leading minus is consumed before any prefix is checked. For "-0x10", sign becomes -1
        // and index 1; the 0x branch then moves index to 3 with radix 16, so "10" is parsed in
        // base 16 and negated.
        if ('-' == nm.charAt(0)) {
            sign = -1;
            index++;
        }
        if ('0' == nm.charAt(index)) {
            // A lone "0" or "-0" returns 0 here, because there is no following character to test
            // for x.
            if (index == (nm.length() - 1)) {
                return 0;
            }
            char ch = nm.charAt(index + 1);
            if ('x' == ch || 'X' == ch) {
                index += TWO;
                radix = SIXTEEN;
            } else {
                // Any other character after a leading zero selects octal, so "010" passes "10"
                // with radix 8 rather than being read as decimal ten.
                index++;
                radix = EIGHT;
            }
        } else if ('#' == nm.charAt(index)) {
            // Hash form: "#ff0000" passes "ff0000" with radix 16.
            index++;
            radix = SIXTEEN;
        } else {
            Log.i(TAG, "do nothing");
        }
        // Parse errors from NotesUtils.parseInt propagate to the caller; getHtmlColorLocal catches
        // NumberFormatException from this call.
        return NotesUtils.parseInt(nm.substring(index), radix) * sign;
    }

    /**
     * getHtmlColorLocal
     *
     * @param colorString colorString
     * @return int
     */
    protected static int getHtmlColorLocal(String colorString) {
        // Named colours are checked before numeric parsing. The lowercase with Locale.ROOT lets
        // "Red" or "RED" hit the "red" entry whatever the device locale.
        Integer colorValue = COLOR_NAME_MAP.get(colorString.toLowerCase(Locale.ROOT));
        if (null != colorValue) {
            return colorValue;
        }
        try {
            // use default white
            return convertValueToInt(colorString, 0xFFFFFFFF);
        } catch (NumberFormatException e) {
            // Text that fails to parse is logged and falls through to opaque white 0xFFFFFFFF.
            Log.e(TAG, "color parse error:" + colorString);
        }
        return 0xFFFFFFFF;
    }

    /**
     * Creates a converter with an empty builder.
     */
    public HnBaseHtmlConverter() {
        // One builder per converter instance, reused across calls; tryConvertForUtf16 clears it
        // before each parse.
        mSpannableStringBuilder = new SpannableStringBuilder();
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        // do nothing
    }

    @Override
    public void startDocument() {
        // do nothing
    }

    @Override
    public void endDocument() {
        // do nothing
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
        // do nothing
    }

    @Override
    public void endPrefixMapping(String prefix) {
        // do nothing
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // With the namespace-aware parser set up in tryConvertForUtf16, localName holds the tag
        // name without any prefix.
        mTag = localName;
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Every closing tag goes through the name dispatch in handleEndTag.
        handleEndTag(localName);
    }

    @Override
    public void characters(char[] chars, int st, int len) {
        // Newlines in text content are dropped so that source line wrapping adds no line breaks to
        // the output. Other whitespace is kept, including spaces produced from &nbsp;. SAX may
        // deliver one text run in several calls, and each chunk is appended in arrival order.
        StringBuilder chs = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = chars[i + st];
            if (ch != LINE_SEPARATOR) {
                chs.append(ch);
            }
        }
        mSpannableStringBuilder.append(chs);
    }

    @Override
    public void ignorableWhitespace(char[] chars, int st, int len) {
        // do nothing
    }

    @Override
    public void processingInstruction(String target, String data) {
        // do nothing
    }

    @Override
    public void skippedEntity(String name) {
        // do nothing
    }

    /**
     * convert
     *
     * @param source source
     * @return Spanned
     */
    public abstract Spanned convert(String source);

    protected abstract void handleBr(SpannableStringBuilder text);

    /**
     * The marker passed to start and the class passed here must be the same type, and the dispatch
     * pairs them: b and strong both use Bold, while em, cite, dfn and i all use Italic.
     */
    protected abstract <T> void end(SpannableStringBuilder text, Class kind, T repl);

    protected abstract <T> T getLast(Spanned text, Class<T> kind);

    protected abstract <T> void start(SpannableStringBuilder text, T mark);

    protected abstract void endA(SpannableStringBuilder text);

    protected abstract void endFont(SpannableStringBuilder text);

    protected abstract void endGravitySpan(SpannableStringBuilder text);

    protected abstract void startImg(SpannableStringBuilder text, Attributes attributes);

    protected abstract void startFont(SpannableStringBuilder text, Attributes attributes);

    private void handleEndTag(String localName) {
        // Every name test here ignores case, so <B> and <b> behave alike. The heading test and the
        // fallback come last.
        if ("br".equalsIgnoreCase(localName)) {
            handleBr(mSpannableStringBuilder);
        } else if ("p".equalsIgnoreCase(localName)) {
            handleP(mSpannableStringBuilder);
        } else if ("div".equalsIgnoreCase(localName)) {
            endGravitySpan(mSpannableStringBuilder);
        } else if ("strong".equalsIgnoreCase(localName)) {
            end(mSpannableStringBuilder, Bold.class, new StyleSpan(Typeface.BOLD));
        } else if ("b".equalsIgnoreCase(localName)) {
            end(mSpannableStringBuilder, Bold.class, new StyleSpan(Typeface.BOLD));
        } else if ("strike".equalsIgnoreCase(localName)) {
            end(mSpannableStringBuilder, Strike.class, new StrikethroughSpan());
        } else if ("em".equalsIgnoreCase(localName)) {
            end(mSpannableStringBuilder, Italic.class, new StyleSpan(Typeface.ITALIC));
        } else if ("cite".equalsIgnoreCase(localName)) {
            end(mSpannableStringBuilder, Italic.class, new StyleSpan(Typeface.ITALIC));
        } else if ("dfn".equalsIgnoreCase(localName)) {
            end(mSpannableStringBuilder, Italic.class, new StyleSpan(Typeface.ITALIC));
        } else if ("i".equalsIgnoreCase(localName)) {
            end(mSpannableStringBuilder, Italic.class, new StyleSpan(Typeface.ITALIC));
        } else if ("big".equalsIgnoreCase(localName)) {
            end(mSpannableStringBuilder, Big.class, new RelativeSizeSpan(1.25f));
        } else if ("small".equalsIgnoreCase(localName)) {
            end(mSpannableStringBuilder, Small.class, new RelativeSizeSpan(0.8f));
        } else if ("font".equalsIgnoreCase(localName)) {
            endFont(mSpannableStringBuilder);
        } else if ("blockquote".equalsIgnoreCase(localName)) {
            // The paragraph step runs before the quote span closes, mirroring the start side,
            // which also calls handleP before opening the Blockquote marker.
            handleP(mSpannableStringBuilder);
            end(mSpannableStringBuilder, Blockquote.class, new QuoteSpan());
        } else if ("tt".equalsIgnoreCase(localName)) {
            end(mSpannableStringBuilder, Monospace.class, new TypefaceSpan("monospace"));
        } else if ("a".equalsIgnoreCase(localName)) {
            endA(mSpannableStringBuilder);
        } else if ("u".equalsIgnoreCase(localName)) {
            end(mSpannableStringBuilder, Underline.class, new UnderlineSpan());
        } else if ("sup".equalsIgnoreCase(localName)) {
            end(mSpannableStringBuilder, Super.class, new SuperscriptSpan());
        } else if ("sub".equalsIgnoreCase(localName)) {
            end(mSpannableStringBuilder, Sub.class, new SubscriptSpan());
        } else if (localName.length() == 2
            && Character.toLowerCase(localName.charAt(0)) == 'h'
            && localName.charAt(1) >= '1'
            && localName.charAt(1) <= '6') {
            // Accepts h1 to h6 with either case of h; names such as h7 or h10 fail the test and
            // reach the fallback dispatch.
            handleP(mSpannableStringBuilder);
            endHeader(mSpannableStringBuilder);
        } else {
            // Unrecognised names go to the overridable two-argument variant so subclasses can
            // handle further tags.
            handleEndTag(localName, mSpannableStringBuilder);
        }
    }

    protected abstract void endHeader(SpannableStringBuilder text);

    protected abstract void endFontSize(SpannableStringBuilder text);

    protected abstract void endElementSpan(SpannableStringBuilder text);

    protected abstract void endTabSpan(SpannableStringBuilder text);

    protected void handleEndTag(String localName, SpannableStringBuilder text) {
        // hw_font is matched ignoring case, while tab_span and element must match exactly; a null
        // name or builder changes nothing.
        if (localName == null || text == null) {
            // do nothing
        } else if (localName.equalsIgnoreCase(TAG_HN_FONTSIZE)) {
            endFontSize(text);
        } else if ("tab_span".equals(localName)) {
            endTabSpan(text);
        } else if ("element".equals(localName)) {
            endElementSpan(text);
        } else {
            // do nothing
        }
    }

    protected void handleP(SpannableStringBuilder text) {
        int len = text.length();
        if (len >= 1 && text.charAt(len - 1) == LINE_SEPARATOR) {
            return;
        } else if (len >= UTF_16_LENGTH && text.charAt(len - UTF_16_LENGTH) == LINE_SEPARATOR) {
            return;
        }
    }

    protected void handleStartTag(String localName, Attributes attributes) {
        // Mirrors handleEndTag branch for branch. img is handled only here, since handleEndTag has
        // no img branch.
        if ("p".equalsIgnoreCase(localName)) {
            handleP(mSpannableStringBuilder);
        } else if ("div".equalsIgnoreCase(localName)) {
            // A div opens through starAlimentSpan and closes through endGravitySpan.
            starAlimentSpan(mSpannableStringBuilder, attributes);
        } else if ("strong".equalsIgnoreCase(localName)) {
            start(mSpannableStringBuilder, new Bold());
        } else if ("b".equalsIgnoreCase(localName)) {
            start(mSpannableStringBuilder, new Bold());
        } else if ("strike".equalsIgnoreCase(localName)) {
            start(mSpannableStringBuilder, new Strike());
        } else if ("em".equalsIgnoreCase(localName)) {
            start(mSpannableStringBuilder, new Italic());
        } else if ("cite".equalsIgnoreCase(localName)) {
            start(mSpannableStringBuilder, new Italic());
        } else if ("dfn".equalsIgnoreCase(localName)) {
            start(mSpannableStringBuilder, new Italic());
        } else if ("i".equalsIgnoreCase(localName)) {
            start(mSpannableStringBuilder, new Italic());
        } else if ("big".equalsIgnoreCase(localName)) {
            start(mSpannableStringBuilder, new Big());
        } else if ("small".equalsIgnoreCase(localName)) {
            start(mSpannableStringBuilder, new Small());
        } else if ("font".equalsIgnoreCase(localName)) {
            startFont(mSpannableStringBuilder, attributes);
        } else if ("blockquote".equalsIgnoreCase(localName)) {
            handleP(mSpannableStringBuilder);
            start(mSpannableStringBuilder, new Blockquote());
        } else if ("tt".equalsIgnoreCase(localName)) {
            start(mSpannableStringBuilder, new Monospace());
        } else if ("a".equalsIgnoreCase(localName)) {
            startA(mSpannableStringBuilder, attributes);
        } else if ("u".equalsIgnoreCase(localName)) {
            start(mSpannableStringBuilder, new Underline());
        } else if ("sup".equalsIgnoreCase(localName)) {
            start(mSpannableStringBuilder, new Super());
        } else if ("sub".equalsIgnoreCase(localName)) {
            start(mSpannableStringBuilder, new Sub());
        } else if (localName.length() == TWO
            && Character.toLowerCase(localName.charAt(0)) == 'h'
            && localName.charAt(1) >= '1'
            && localName.charAt(1) <= '6') {
            handleP(mSpannableStringBuilder);
            // The level is zero-based: "h3" gives '3' - '1' = 2. So h1 to h6 map to 0 to 5, the
            // index range of the six-entry HEADER_SIZES table.
            start(mSpannableStringBuilder, new Header(localName.charAt(1) - '1'));
        } else if ("img".equalsIgnoreCase(localName)) {
            startImg(mSpannableStringBuilder, attributes);
        } else {
            // The fallback also requires non-null attributes, unlike the end-tag fallback.
            handleStartTag(localName, attributes, mSpannableStringBuilder);
        }
    }

    protected abstract void starAlimentSpan(SpannableStringBuilder text, Attributes attributes);

    protected abstract void startElementSpan(SpannableStringBuilder text, Attributes attributes);

    protected abstract void startFontSize(SpannableStringBuilder text, Attributes attributes);

    protected abstract void startTabSpan(SpannableStringBuilder text, Attributes attributes);

    protected abstract void startA(SpannableStringBuilder text, Attributes attributes);

    protected void handleStartTag(String localName, Attributes attributes,
        SpannableStringBuilder text) {
        // A null localName, attributes or builder is ignored without error.
        if (localName == null || attributes == null || text == null) {
            // do nothing
        } else if (localName.equalsIgnoreCase(TAG_HN_FONTSIZE)) {
            startFontSize(text, attributes);
        } else if ("tab_span".equals(localName)) {
            startTabSpan(text, attributes);
        } else if ("element".equals(localName)) {
            startElementSpan(text, attributes);
        } else {
            // do nothing
        }
    }

    protected void tryConvertForUtf16(String source) {
        Log.i(TAG, "start parse fix utf-8");
        // Clearing first means the builder holds only this source's output; text from an earlier
        // conversion on the same instance is lost.
        mSpannableStringBuilder.clear();
        // An XML parser rejects an unclosed <br>, so it is rewritten as an empty element pair.
        // Only the exact lowercase form without attributes is matched.
        String fixPData = source.replaceAll("<br>", "<br></br>");
        // &nbsp; is not one of XML's predefined entities and would make the parse fail, so it
        // becomes a plain space beforehand.
        String fixSpaceData = fixPData.replaceAll("&nbsp;", CHAR_SPACE);
        // Matches two adjacent five-digit decimal character references, the first starting 55 or
        // 56 and the second 56 or 57. This is a loose prefilter for the decimal surrogate ranges
        // 55296–56319 and 56320–57343, and the range test below enforces them exactly.
        Pattern pattern = Pattern.compile(UTF_16_REX_STR);
        Matcher matcher = pattern.matcher(fixSpaceData);
        // The matcher keeps scanning the original string; each replacement creates a new string in
        // fixSpaceData, so the match sequence is not disturbed.
        while (matcher.find()) {
            String rawString = matcher.group();
            // Splitting "&#55357;&#56832;" on ";" gives "&#55357" and "&#56832", because split
            // drops the trailing empty piece.
            String[] tmpArray = rawString.split(";");
            if (tmpArray.length < UTF_16_LENGTH
                || TextUtils.isEmpty(tmpArray[UTF_16_HEIGH])
                || TextUtils.isEmpty(tmpArray[UTF_16_LOW])) {
                continue;
            }
            // Removing &, # and ; leaves only the decimal digits of each reference.
            final String high = tmpArray[UTF_16_HEIGH].replaceAll("&|#|;", "");
            final String low = tmpArray[UTF_16_LOW].replaceAll("&|#|;", "");
            int highInt = NotesUtils.string2Int(high, 0);
            int lowInt = NotesUtils.string2Int(low, 0);
            int charCode = 0;
            // combine a surrogate pair into one code point
            if (highInt >= 0xD800 && highInt < 0xDC00 && lowInt >= 0xDC00 && lowInt <= 0xDFFF) {
                // Worked example: high 55357 is 0xD83D and low 56832 is 0xDE00, so 0x10000 + (0x3D
                // << 10) + 0x200 = 0x1F600, and the pair becomes "&#128512;".
                charCode += (0x10000 + ((highInt - 0xD800) << TEN) + (lowInt - 0xDC00));
                // String.replace swaps every occurrence of this pair at once, so later matches of
                // the same pair find nothing left to change. Pairs outside the ranges stay as two
                // references.
                fixSpaceData = fixSpaceData.replace(rawString, "&#" + charCode + ";");
            }
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes the parser fill localName, which both tag dispatches
            // compare against.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            StringReader stringReaderNew = new StringReader(fixSpaceData);
            InputSource inputSourceNew = new InputSource(stringReaderNew);
            // Passing this as the handler means characters and endElement write into
            // mSpannableStringBuilder during the parse.
            parser.parse(inputSourceNew, this);
        } catch (ParserConfigurationException e) {
            // Failures are only logged; text appended before the error stays in the builder.
            Log.e(TAG, "tryConvertForUtf16 ParserConfigurationException");
        } catch (SAXException e) {
            Log.e(TAG, "tryConvertForUtf16 SAXException");
        } catch (IOException e) {
            Log.e(TAG, "tryConvertForUtf16 IOException");
        }
    }

    /**
     * Marker types carry no data. An instance is handed to start when a tag opens, and the same
     * class is handed to end when it closes.
     */
    public static class Bold {}

    public static class Strike {}

    public static class Italic {}

    public static class Underline {}

    protected static class Big {}

    protected static class Small {}

    protected static class Monospace {}

    protected static class Blockquote {}

    protected static class Sub {}

    protected static class Super {}

    /**
     * Holds the zero-based heading level computed in handleStartTag from the tag's digit.
     */
    protected static class Header {
        public int mLevel;

        public Header(int level) {
            mLevel = level;
        }
    }

    /**
     * Colour and face are kept as unparsed attribute strings.
     */
    protected static class Font {
        private String mColor;
        private String mFace;

        public Font(String color, String face) {
            mColor = color;
            mFace = face;
        }

        public String getColor() {
            return mColor;
        }

        public String getFace() {
            return mFace;
        }
    }

    /**
     * Holds the link target string exactly as given.
     */
    protected static class Href {
        private String mHref;

        public Href(String href) {
            mHref = href;
        }

        public String getHref() {
            return mHref;
        }
    }

    /**
     * Holds a type string supplied by whoever creates the marker.
     */
    public static class Element {
        private String mType;

        public Element(String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }
    }

    /**
     * HnTab
     */
    public static class HnTab {
        /**
         * An HnTab built with the no-argument constructor has type, level and number all equal to
         * 1.
         */
        private int mType = 1;
        private int mLevel = 1;
        private int mNumber = 1;

        /**
         * HnTab
         */
        public HnTab() {}

        /**
         * HnTab
         *
         * @param type type
         * @param level level
         * @param number number
         */
        public HnTab(int type, int level, int number) {
            mType = type;
            mLevel = level;
            mNumber = number;
        }

        /**
         * getLevel
         *
         * @return int
         */
        public int getLevel() {
            return mLevel;
        }

        /**
         * getNumber
         *
         * @return int
         */
        public int getNumber() {
            return mNumber;
        }

        /**
         * getType
         *
         * @return int
         */
        public int getType() {
            return mType;
        }
    }

    /**
     * FontSize
     */
    public static class FontSize {
        /**
         * The size is stored as text and is not parsed here.
         */
        private String mSize;

        /**
         * FontSize
         *
         * @param text text
         */
        public FontSize(String text) {
            mSize = text;
        }

        /**
         * getSize
         *
         * @return String
         */
        public String getSize() {
            return mSize;
        }
    }

    /**
     * Output buffer shared by characters and every start and end hook; it is assigned in the
     * constructor and cleared at the start of each tryConvertForUtf16 call.
     */
    protected SpannableStringBuilder mSpannableStringBuilder;
}
