/*
 * Parses an HTML string as XML with a SAX parser and builds a Spanned in mSpannableStringBuilder,
 * with this class acting as the content handler. Each start hook places a zero-length marker
 * object at the current end of the text with SPAN_MARK_MARK. The matching end hook finds the last
 * marker of that class through getLast and removes it. If text was appended in between, the hook
 * then sets the real Android span over that range: alignment, URL, element, tab, relative size,
 * color, typeface or header. Because the end hooks look up the last marker of a kind, tags are
 * expected to nest, so that marker belongs to the tag now closing. A SAXException passes the
 * rewritten string to tryConvertForUtf16, while other failures are only logged, and convert
 * returns the builder in every case.
 */
package com.hihonor.penkit.impl.note.richedit.htmlconvert;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.util.Log;

import com.hihonor.notepad.notes.richedit.TabStringer;
import com.hihonor.penkit.impl.note.richedit.helper.BulletSpanHelper;
import com.hihonor.penkit.impl.note.richedit.span.ArabicSpan;
import com.hihonor.penkit.impl.note.richedit.span.CellSpan;
import com.hihonor.penkit.impl.note.richedit.span.ElementSpan;
import com.hihonor.penkit.impl.note.richedit.span.HnBulletSpan;
import com.hihonor.penkit.impl.note.richedit.span.LetterSpan;
import com.hihonor.penkit.impl.note.richedit.span.NumberDawnSpan;
import com.hihonor.penkit.impl.note.richedit.span.NumberSpan;
import com.hihonor.penkit.impl.note.richedit.span.TabSpan;
import com.hihonor.baselib.util.IoUtils2;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Converts html text into a Spanned carrying the rich-edit spans.
 */

public class HtmlConverter extends HnBaseHtmlConverter {

    /**
     * Combined with OR into parsed colors so the ForegroundColorSpan is fully opaque; for example
     * 0x00336699 becomes 0xFF336699.
     */
    private static final int OPAQUE_ALPHA_MASK = 0xFF000000;

    /**
     * Picks the TabSpan subclass for the marker's type code (1 to 7), gets an instance from
     * BulletSpanHelper, and copies the marker's level and number onto it. Returns null for a null
     * marker.
     */
    private static TabSpan createFromHnTab(HnTab hnTab) {
        if (hnTab == null) {
            return null;
        }
        Class<? extends TabSpan> typeClass = null;
        switch (hnTab.getType()) {
            case 1:
                typeClass = TabSpan.class;
                break;
            case 2:
                typeClass = NumberSpan.class;
                break;
            case 3:
                typeClass = LetterSpan.class;
                break;
            case 4:
                typeClass = HnBulletSpan.class;
                break;
            case 5:
                typeClass = CellSpan.class;
                break;
            case 6:
                typeClass = ArabicSpan.class;
                break;
            case 7:
                typeClass = NumberDawnSpan.class;
                break;
            default:
                break;
        }
        TabSpan tabSpan = BulletSpanHelper.getTabSpan(typeClass);
        tabSpan.setLevel(hnTab.getLevel());
        tabSpan.setNumber(hnTab.getNumber());

        // only a first-level plain tab is recorded
        if (hnTab.getType() == 1 && hnTab.getLevel() == 1) {
            tabSpan.setRecord(1);
        } else {
            tabSpan.setRecord(0);
        }

        return tabSpan;
    }


    @Override
    public Spanned convert(String string) {
        // Null or empty input skips parsing entirely and returns the builder as it is.
        if (TextUtils.isEmpty(string)) {
            return mSpannableStringBuilder;
        }
        // SAX needs well-formed XML, so a bare <br> is closed as <br></br>; &nbsp; is not a
        // predefined XML entity and would fail the parse, so it becomes a space.
        string = string.replaceAll("<br>", "<br></br>").replaceAll("&nbsp;", " ");
        StringReader stringReader = new StringReader(string);

        // A new factory and parser are created on each call, and parsing is synchronous, so the
        // builder is complete when convert returns.
        SAXParserFactory factories = SAXParserFactory.newInstance();
        // The handlers match tags by localName and read attributes by ("", name), which a parser
        // fills in only when it is namespace aware.
        factories.setNamespaceAware(true);
        try {
            // This Xerces feature makes the parser reject any document that has a DOCTYPE, so no
            // entities can be declared. If the parser does not support the feature, the error is
            // only logged and parsing continues with the factory defaults.
            String disallow = "http://apache.org/xml/features/disallow-doctype-decl";
            factories.setFeature(disallow, true);
        } catch (ParserConfigurationException | SAXNotRecognizedException
                | SAXNotSupportedException e) {
            Log.e("HnBaseHtmlToSpanned", "setSaxFeature exception");
        }
        try {
            SAXParser parser = factories.newSAXParser();
            InputSource inputSource = new InputSource(stringReader);
            // This object receives the SAX callbacks. startElement below sends each tag to the
            // start hooks, and text and end tags are routed through the base class.
            parser.parse(inputSource, this);
        } catch (IOException e) {
            Log.e("HnBaseHtmlToSpanned", "IOException");
        } catch (SAXException e) {
            Log.e("HnBaseHtmlToSpanned", "SAXException");
            // A parse error hands the already rewritten string to tryConvertForUtf16. Its output
            // is then returned through the same mSpannableStringBuilder field.
            tryConvertForUtf16(string);
        } catch (ParserConfigurationException e) {
            Log.e("HnBaseHtmlToSpanned", "ParserConfigurationException");
        } finally {
            // Runs on success and on every caught failure, so the reader is always released.
            IoUtils2.closeQuietly(stringReader);
        }
        return mSpannableStringBuilder;
    }

    @Override
    protected <T> void start(SpannableStringBuilder spannableStringBuilder, T mark) {
        int len = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(mark, len, len, Spanned.SPAN_MARK_MARK);
    }

    @Override
    protected <T> void end(SpannableStringBuilder spannableStringBuilder, Class kind, T repl) {
        // Replaces the open marker of the given kind with repl, covering everything appended since
        // the tag opened.
        int len = spannableStringBuilder.length();
        // Takes the last span of that kind, which is taken to be the innermost open tag of that
        // type. If none exists, lastSpan is null and getSpanStart returns -1.
        Object lastSpan = getLast(spannableStringBuilder, kind);
        int where = spannableStringBuilder.getSpanStart(lastSpan);
        spannableStringBuilder.removeSpan(lastSpan);
        // Example: the marker sits at 5 and three characters are appended, so len is 8 and repl
        // covers 5 to 8. If len is still 5 the element is empty and no span is set.
        if (where != len) {
            spannableStringBuilder.setSpan(repl, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    protected void handleBr(SpannableStringBuilder spannableStringBuilder) {
        // Each <br> contributes exactly one newline to the text.
        spannableStringBuilder.append('\n');
    }

    @Override
    protected <T> T getLast(Spanned spannableStringBuilder, Class<T> kind) {
        T[] objs = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), kind);
        if (objs == null || objs.length == 0) {
            return null;
        }
        // Returns the final element of the array from getSpans over the whole text, or null when
        // no span of that kind exists.
        return kind.cast(objs[objs.length - 1]);
    }

    /**
     * start of an alignment span
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     * @param attributes             attributes
     */
    @Override
    public void starAlimentSpan(SpannableStringBuilder spannableStringBuilder,
            Attributes attributes) {
        // Without a builder or attributes no marker is placed for this tag.
        if (spannableStringBuilder == null || attributes == null) {
            return;
        }
        // A missing align attribute makes getValue return null, which aligns normal like any
        // value other than center or right.
        String align = attributes.getValue("", "align");
        int where = spannableStringBuilder.length();
        // The comparison ignores case, so "CENTER" also centers. "right" maps to ALIGN_OPPOSITE,
        // which is the right edge for left-to-right text.
        if ("center".equalsIgnoreCase(align)) {
            spannableStringBuilder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), where,
                    where, Spanned.SPAN_MARK_MARK);

        } else if ("right".equalsIgnoreCase(align)) {
            spannableStringBuilder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), where,
                    where, Spanned.SPAN_MARK_MARK);
        } else {
            spannableStringBuilder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), where,
                    where, Spanned.SPAN_MARK_MARK);
        }
    }

    /**
     * end of an alignment span
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     */
    @Override
    protected void endGravitySpan(SpannableStringBuilder spannableStringBuilder) {
        if (spannableStringBuilder == null) {
            return;
        }

        // The end offset is read before any changes, so the span ends where the closing tag was
        // reached.
        int where = spannableStringBuilder.length();

        AlignmentSpan lastSpan = getLast(spannableStringBuilder, AlignmentSpan.class);
        if (lastSpan == null) {
            return;
        }

        int start = spannableStringBuilder.getSpanStart(lastSpan);
        spannableStringBuilder.removeSpan(lastSpan);


        // An alignment block with no text leaves no span behind. The marker is still removed, so
        // it cannot pair with a later closing tag.
        if (start != where) {
            // A new AlignmentSpan.Standard carries the marker's alignment. It uses
            // EXCLUSIVE_EXCLUSIVE so that text inserted at either edge later does not pick up the
            // alignment.
            spannableStringBuilder.setSpan(new AlignmentSpan.Standard(lastSpan.getAlignment()), start,
                    where, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * start tag <a>
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     * @param attributes             attributes
     */
    @Override
    protected void startA(SpannableStringBuilder spannableStringBuilder, Attributes attributes) {
        // href is null when the attribute is missing. The marker is still placed so endA can pair
        // with it, but no link results.
        String href = attributes.getValue("", "href");
        int where = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new HnBaseHtmlConverter.Href(href), where, where,
                Spanned.SPAN_MARK_MARK);
    }

    /**
     * end of an element span
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     */
    @Override
    public void endElementSpan(SpannableStringBuilder spannableStringBuilder) {
        if (spannableStringBuilder == null) {
            return;
        }
        int where = spannableStringBuilder.length();

        // Looks up the Element marker from startElementSpan, not the ElementSpan objects that
        // earlier elements already produced.
        HnBaseHtmlConverter.Element lastSpan = getLast(spannableStringBuilder, HnBaseHtmlConverter.Element.class);
        if (lastSpan == null) {
            return;
        }

        int start = spannableStringBuilder.getSpanStart(lastSpan);
        spannableStringBuilder.removeSpan(lastSpan);

        // A non-empty element gets an ElementSpan with the marker's type, ending exactly where the
        // closing tag arrived.
        if (start < where) {
            spannableStringBuilder.setSpan(new ElementSpan(lastSpan.getType()), start, where,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (start == where) {
            // Unlike the other end hooks, an empty element is kept. It becomes a zero-length
            // SPAN_MARK_MARK ElementSpan, which stays at that offset when text is inserted there.
            spannableStringBuilder.setSpan(new ElementSpan(lastSpan.getType()), start, where,
                    Spanned.SPAN_MARK_MARK);
        }
    }

    /**
     * start of an element span
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     * @param attributes             attributes
     */
    @Override
    public void startElementSpan(SpannableStringBuilder spannableStringBuilder,
            Attributes attributes) {
        if (spannableStringBuilder == null || attributes == null) {
            return;
        }
        // type may be null if the attribute is missing; it is stored unchanged in the Element
        // marker.
        String type = attributes.getValue("", "type");
        int where = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new HnBaseHtmlConverter.Element(type), where, where,
                Spanned.SPAN_MARK_MARK);
    }

    /**
     * start of a tab span
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     * @param attributes             attributes
     */
    @Override
    public void startTabSpan(SpannableStringBuilder spannableStringBuilder,
            Attributes attributes) {
        if (spannableStringBuilder == null || attributes == null) {
            return;
        }
        String styleAttr = attributes.getValue("", "style");
        int where = spannableStringBuilder.length();
        // The marker is whatever TabStringer.toHnTab builds from the raw style string. endTabSpan
        // finds it again by looking up HnTab.class.
        spannableStringBuilder.setSpan(TabStringer.toHnTab(styleAttr), where, where,
                Spanned.SPAN_MARK_MARK);
    }

    /**
     * end of a tab span
     */
    @Override
    public void endTabSpan(SpannableStringBuilder spannableStringBuilder) {
        if (spannableStringBuilder == null) {
            return;
        }

        int where = spannableStringBuilder.length();

        // Finds the HnTab marker set by startTabSpan. Its type, level and number decide which
        // TabSpan replaces it.
        HnTab lastSpan = getLast(spannableStringBuilder, HnTab.class);
        if (lastSpan == null) {
            return;
        }

        int start = spannableStringBuilder.getSpanStart(lastSpan);
        spannableStringBuilder.removeSpan(lastSpan);

        if (start != where) {
            // createFromHnTab is only reached with a non-null lastSpan, so tabSpan comes from
            // BulletSpanHelper.
            TabSpan tabSpan = createFromHnTab(lastSpan);
            spannableStringBuilder.setSpan(tabSpan, start, where,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The base class handler runs first, then handleStartTag sends the tag's local name and
        // attributes to the start hooks in this class.
        super.startElement(uri, localName, qName, attributes);
        handleStartTag(localName, attributes);
    }

    /**
     * end of a font size span, the size is a relative scale
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     */
    @Override
    public void endFontSize(SpannableStringBuilder spannableStringBuilder) {
        if (spannableStringBuilder == null) {
            return;
        }

        int where = spannableStringBuilder.length();

        // Pairs with the FontSize marker that startFontSize placed, which still holds the unparsed
        // size string.
        FontSize lastSpan = getLast(spannableStringBuilder, FontSize.class);
        if (lastSpan == null) {
            return;
        }

        int start = spannableStringBuilder.getSpanStart(lastSpan);
        spannableStringBuilder.removeSpan(lastSpan);

        // size is not empty, but maybe not right
        if (start != where && !TextUtils.isEmpty(lastSpan.getSize())) {
            float scaleMul = 1.0f;
            try {
                // The size is a multiplier, not a point size. For example "1.5" gives
                // RelativeSizeSpan(1.5f), so text is drawn at 1.5 times the base size.
                scaleMul = Float.valueOf(lastSpan.getSize());
            } catch (NumberFormatException e) {
                Log.e("HnBaseHtmlToSpanned", "endFontSize: "
                        + "fontSize.getSize: " + lastSpan.getSize());
                // A size that is not a number, such as "large", is logged and leaves no span. The
                // marker has already been removed, so nothing else is left behind either.
                return;
            }
            spannableStringBuilder.setSpan(new RelativeSizeSpan(scaleMul), start, where,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * start of a font size span
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     * @param attributes             attributes
     */
    @Override
    public void startFontSize(SpannableStringBuilder spannableStringBuilder,
            Attributes attributes) {
        if (spannableStringBuilder == null || attributes == null) {
            return;
        }
        // The raw attribute text is stored; parsing waits until endFontSize, when the covered
        // range is known.
        String size = attributes.getValue("", "size");
        int where = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new FontSize(size), where, where, Spanned.SPAN_MARK_MARK);
    }

    /**
     * inserts an image placeholder with an image span
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     * @param attributes             attributes
     */
    @Override
    protected void startImg(SpannableStringBuilder spannableStringBuilder, Attributes attributes) {
        // The src attribute is not loaded. It is only stored on the ImageSpan as its source
        // string.
        String src = attributes.getValue("", "src");

        // The placeholder picture is the system drawable named unknown_image, looked up by name in
        // the android package and sized to its intrinsic bounds.
        Resources resources = Resources.getSystem();
        Drawable drawable = resources.getDrawable(
                resources.getIdentifier("unknown_image", "drawable", "android"));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        int where = spannableStringBuilder.length();
        // U+FFFC is the object replacement character; the ImageSpan covers just this one
        // character. There is no end hook, so the image span is complete as soon as the tag opens.
        spannableStringBuilder.append("\uFFFC");
        spannableStringBuilder.setSpan(new ImageSpan(drawable, src), where,
                spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * end tag <a>
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     */
    @Override
    protected void endA(SpannableStringBuilder spannableStringBuilder) {
        int where = spannableStringBuilder.length();

        Href lastSpan = getLast(spannableStringBuilder, Href.class);
        if (lastSpan == null) {
            return;
        }
        int start = spannableStringBuilder.getSpanStart(lastSpan);
        spannableStringBuilder.removeSpan(lastSpan);

        // An empty link body, or a missing href, removes the marker without adding a URLSpan.
        if (start != where && lastSpan.getHref() != null) {
            URLSpan urlSpan = new URLSpan(lastSpan.getHref());
            spannableStringBuilder.setSpan(urlSpan, start, where, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * start tag <font>
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     * @param attributes             attributes
     */
    @Override
    protected void startFont(SpannableStringBuilder spannableStringBuilder, Attributes attributes) {
        // Both attributes are optional; endFont applies whichever of the two is present.
        String color = attributes.getValue("", "color");
        String face = attributes.getValue("", "face");
        int where = spannableStringBuilder.length();
        Font font = new Font(color, face);
        spannableStringBuilder.setSpan(font, where, where, Spanned.SPAN_MARK_MARK);
    }

    /**
     * end tag <font>
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     */
    @Override
    protected void endFont(SpannableStringBuilder spannableStringBuilder) {
        int where = spannableStringBuilder.length();

        Font font = getLast(spannableStringBuilder, Font.class);
        if (font == null) {
            return;
        }
        int start = spannableStringBuilder.getSpanStart(font);
        spannableStringBuilder.removeSpan(font);

        // An empty font range produces neither a color span nor a typeface span.
        if (start == where) {
            return;
        }

        if (!TextUtils.isEmpty(font.getColor())) {
            // A value such as "@white" is read as a color resource name in the android package. If
            // no such resource exists, getIdentifier returns 0 and no span is added.
            if (font.getColor().startsWith("@")) {
                Resources res = Resources.getSystem();
                String name = font.getColor().substring(1);
                int colorRes = res.getIdentifier(name, "color", "android");
                if (colorRes != 0) {
                    // Only the color list is passed; a null family, style 0 and size 0 leave the
                    // typeface and text size unchanged.
                    ColorStateList colors = res.getColorStateList(colorRes);
                    spannableStringBuilder.setSpan(
                            new TextAppearanceSpan(null, 0, 0, colors, null), start, where,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                int foreColor = HnBaseHtmlConverter.getHtmlColorLocal(font.getColor());
                // getHtmlColorLocal yielding -1 means the text gave no usable color, and no
                // ForegroundColorSpan is added.
                if (foreColor != -1) {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(OPAQUE_ALPHA_MASK | foreColor),
                            start, where, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // The face is applied separately from the color. Any non-null face, even one that names no
        // real font, gets a TypefaceSpan.
        if (font.getFace() != null) {
            spannableStringBuilder.setSpan(new TypefaceSpan(font.getFace()), start, where,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * end of a header, trailing line breaks are left out of the span
     *
     * @param spannableStringBuilder SpannableStringBuilder obj
     */
    @Override
    protected void endHeader(SpannableStringBuilder spannableStringBuilder) {
        int where = spannableStringBuilder.length();

        Header header = getLast(spannableStringBuilder, Header.class);
        if (header == null) {
            return;
        }
        int start = spannableStringBuilder.getSpanStart(header);
        spannableStringBuilder.removeSpan(header);

        // Example: a header starting at 10 that holds "Title\n\n" ends at 17. The loop backs where
        // down to 15, so the span covers only "Title".
        while (where > start) {
            if (spannableStringBuilder.charAt(where - 1) == '\n') {
                where--;
            } else {
                break;
            }
        }

        if (start != where) {
            // Header styling is a relative size taken from HEADER_SIZES at the header's level,
            // plus bold. Both spans cover the same trimmed range.
            spannableStringBuilder.setSpan(
                    new RelativeSizeSpan(HEADER_SIZES[header.mLevel]), start,
                    where, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                    start, where, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
