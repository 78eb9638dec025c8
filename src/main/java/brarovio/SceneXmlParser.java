/*
 * Reads an xml resource of this app with the given name into a map from a five-part SceneKey to
 * the raw val text of each parameter. parse resolves the id, parseXmlResource opens the parser and
 * closes it even on failure, and parseScene walks the elements in document order. parseScene keeps
 * one running key whose parts are overwritten as scene, level, target, animator and parameter tags
 * are met. Each tag is checked only against the previous start tag, so groups must follow the
 * order level, target, animator, parameter, and a new group may start after a parameter. A
 * snapshot of the key is stored for each parameter.
 */
package brarovio;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse xml resource / BraroVio xml resource and obtain data stored in the resource.
 */
public class SceneXmlParser {
    public static Map<SceneKey, String> parse(Context context, String xmlName)
        throws SceneParseException {
        try {
            // If no xml resource has this name the id is 0 and getXml fails with
            // Resources.NotFoundException, which reaches the caller unchanged.
            int res = context.getResources().getIdentifier(xmlName, "xml", context.getPackageName());
            return parseXmlResource(context, xmlName, res);
        } catch (XmlPullParserException | IOException e) {
            // Pull-parser and io errors are reported as Resources.NotFoundException rather than
            // SceneParseException; BraroVioLoader catches both kinds.
            throw new Resources.NotFoundException("Can't load animation scene " + xmlName);
        }
    }

    /**
     * Parse xml resource / BraroVio xml resource.
     *
     * @param context Context object.
     * @param xmlName animation name.
     * @param id xml resource id.
     * @return parsed map structure data.
     * @throws SceneParseException parse xml resource / BraroVio xml resource error exception(custom).
     */
    private static Map<SceneKey, String> parseXmlResource(Context context, String xmlName, int id)
        throws SceneParseException, IOException, XmlPullParserException {
        XmlResourceParser parser;
        Map<SceneKey, String> ret = null;
        parser = context.getResources().getXml(id);
        try {
            ret = parseScene(parser, xmlName);
        } finally {
            // Closing in finally releases the parser even when parseScene throws.
            parser.close();
        }
        return ret;
    }

    private static Map<SceneKey, String> parseScene(
        XmlPullParser parser, String xmlName) throws SceneParseException,
        IOException, XmlPullParserException {
        int evt;
        // Taken before the first event. From the document start this is 0, so no end tag stops the
        // loop early and it runs until END_DOCUMENT.
        int depth = parser.getDepth();
        // Starting as scene lets the document open directly with a level element.
        String preTag = "scene";
        Map<SceneKey, String> map = new HashMap<>();
        SceneKey key = new SceneKey();
        while (((evt = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
            && evt != XmlPullParser.END_DOCUMENT) {
            if (evt == XmlPullParser.START_TAG) {
                String name = parser.getName();
                switch (name) {
                    case "scene":
                        key.setScene(xmlName);
                        break;
                    case "level":
                        // Only the previous start tag is checked, not real nesting. After a
                        // parameter, a new level resets only the level part; target and animator
                        // keep their old values until later tags overwrite them.
                        if (preTag.equals("scene") || preTag.equals("parameter")) {
                            String level = readNameAttr(parser);
                            if (level == null) {
                                throw new SceneParseException("parser error, lack of level name attr");
                            }
                            key.setLevel(level);
                        } else {
                            throw new SceneParseException("parser error, invalid structure");
                        }
                        break;
                    case "target":
                        if (preTag.equals("level") || preTag.equals("parameter")) {
                            String target = readNameAttr(parser);
                            if (target == null) {
                                throw new SceneParseException("parser error, lack of target name attr");
                            }
                            key.setTarget(target);
                        } else {
                            throw new SceneParseException("parser error, invalid structure");
                        }
                        break;
                    case "animator":
                        if (preTag.equals("target") || preTag.equals("parameter")) {
                            String animator = readNameAttr(parser);
                            if (animator == null) {
                                throw new SceneParseException("parser error, lack of animator name attr");
                            }
                            key.setAnimator(animator);
                        } else {
                            throw new SceneParseException("parser error, invalid structure");
                        }
                        break;
                    case "parameter":
                        // Accepting a preceding parameter lets several parameters share the
                        // current scene, level, target and animator.
                        if (preTag.equals("animator") || preTag.equals("parameter")) {
                            String paramName = readNameAttr(parser);
                            String value = readValAttr(parser);
                            if (paramName == null || value == null) {
                                throw new SceneParseException("parser error, lack of parameter name or value attr");
                            }
                            key.setParameter(paramName);
                            // A copy is stored because key keeps changing; storing key itself
                            // would let later tags alter entries already in the HashMap. A
                            // repeated five-part combination replaces the earlier value.
                            SceneKey newKey = new SceneKey(key.getScene(), key.getLevel(),
                                key.getTarget(), key.getAnimator(), key.getParameter());
                            map.put(newKey, value);
                        } else {
                            throw new SceneParseException("parser error, invalid structure");
                        }
                        break;
                    default:
                        // Any other element name aborts the whole parse.
                        throw new SceneParseException("parser error, invalid tag");
                }
                // End tags never update preTag, so closing elements do not affect the ordering
                // checks.
                preTag = name;
            }
        }
        // The last start tag in the document must be a parameter. A trailing animator with no
        // parameter, for example, is rejected as an invalid structure.
        if (preTag.equals("parameter")) {
            if (map.isEmpty()) {
                return null;
            } else {
                return map;
            }
        } else {
            throw new SceneParseException("parser error, invalid structure");
        }
    }
    /**
     * Reads the name attribute without a namespace and logs before returning null, leaving the
     * error to the caller.
     */
    private static String readNameAttr(XmlPullParser parser) {
        String name = parser.getAttributeValue(null, "name");
        if (name == null) {
            Log.e("BraroVioUtil", "parser incorrectly, the name attr doesn't exist in this tag " + parser.getName());
        }
        return name;
    }

    /**
     * Same as readNameAttr, but reads the val attribute.
     */
    private static String readValAttr(XmlPullParser parser) {
        String value = parser.getAttributeValue(null, "val");
        if (value == null) {
            Log.e("BraroVioUtil", "parser incorrectly, the val attr doesn't exist in this tag " + parser.getName());
        }
        return value;
    }
}
