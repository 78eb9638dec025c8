/*
 * Looks up typed animation parameters for one named scene, choosing their source once at
 * construction. The constructor calls loadScene, which asks checkSceneXmlExists whether an xml
 * resource with the scene name exists in the androidhnext package. If it does, every getParameter
 * call is forwarded to AnimSceneEx.getParameter. Otherwise the app's own xml is parsed once by
 * SceneXmlParser into sceneMap. Map lookups reuse the single mutable currentKey: its scene and
 * level "0" are fixed at load, and its target, animator and parameter are overwritten on each
 * call, so concurrent calls on one instance would overwrite each other's key. A map value
 * containing a colon, and any interpolator request, is resolved as a resource reference; other
 * values are parsed from their text.
 */
package brarovio;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.animation.AnimationUtils;

import com.hihonor.android.content.res.AnimSceneEx;

import java.security.InvalidParameterException;
import java.util.Map;

/**
 * Parse xml resource / BraroVio xml resource and obtain data stored in the resource.
 */
public class BraroVioLoader {
    private Context context;

    /**
     * Reused lookup key for sceneMap. Scene and level are set once in loadScene, and the other
     * three parts are overwritten by setKeyParts before each lookup. Its hash therefore changes
     * between calls, so it is only used for lookups and must not be stored as a map key itself.
     */
    private SceneKey currentKey;

    /**
     * Filled by SceneXmlParser only when useNativeParams is false; otherwise it stays null, so the
     * map paths must only run in that mode.
     */
    private Map<SceneKey, String> sceneMap;

    private String sceneName;

    /**
     * Set by checkSceneXmlExists during construction and not changed afterwards. It decides which
     * source getParameter uses and, in resolveResourceId, which package a resource reference is
     * looked up in.
     */
    private boolean useNativeParams;

    /**
     * Parse xml resource / BraroVio xml resource.
     *
     * @param context parameter object.
     * @param name animation name.
     * @throws SceneParseException parse xml resource / BraroVio xml resource error exception(custom).
     */
    public BraroVioLoader(Context context, String name) throws SceneParseException {
        this.context = context;
        this.sceneName = name;
        // Loading runs in the constructor, so a missing or malformed scene makes construction fail
        // with SceneParseException instead of failing at the first getParameter call.
        loadScene();
    }

    /**
     * Animation parameter type enumeration, including string, integer, floating-point,
     * Boolean value, and interpolation type.
     */
    public enum SceneParamType {
        TYPE_STRING(0),
        TYPE_INT(1),
        TYPE_FLOAT(2),
        TYPE_BOOLEAN(3),
        TYPE_INTERPOLATOR(4);
        /**
         * Numeric code passed as the type argument to AnimSceneEx.getParameter; for example,
         * TYPE_FLOAT sends 2.
         */
        private int value;
        SceneParamType(int value) {
            this.value = value;
        }
    }

    /**
     * The five cases differ only in the numeric code passed. The returned object is cast unchecked
     * to the caller's T, so asking for the wrong T gives a ClassCastException at the caller's
     * assignment, not here.
     */
    private <T> T getNativeParameter(String target, String animator, String param, SceneParamType type)
        throws SceneParseException {
        switch (type) {
            case TYPE_STRING:
                return (T) AnimSceneEx.getParameter(context, sceneName, target, animator, param,
                    SceneParamType.TYPE_STRING.value);
            case TYPE_INT:
                return (T) AnimSceneEx.getParameter(context, sceneName, target, animator, param,
                    SceneParamType.TYPE_INT.value);
            case TYPE_FLOAT:
                return (T) AnimSceneEx.getParameter(context, sceneName, target, animator, param,
                    SceneParamType.TYPE_FLOAT.value);
            case TYPE_BOOLEAN:
                return (T) AnimSceneEx.getParameter(context, sceneName, target, animator, param,
                    SceneParamType.TYPE_BOOLEAN.value);
            case TYPE_INTERPOLATOR:
                return (T) AnimSceneEx.getParameter(context, sceneName, target, animator, param,
                    SceneParamType.TYPE_INTERPOLATOR.value);
            default:
                throw new SceneParseException("Invalid type value");
        }
    }

    /**
     * Treats the map value for currentKey as a resource reference and loads it in the requested
     * form. A zero id means getIdentifier found nothing, and that is reported as a
     * SceneParseException before any Resources call is made.
     */
    private <T> T getResourceValue(SceneParamType type) throws SceneParseException {
        int resId = resolveResourceId();
        if (resId == 0) {
            throw new SceneParseException("get error resId = 0, please check parameter format");
        }
        switch (type) {
            case TYPE_STRING:
                try {
                    return (T)(context.getResources().getString(resId));
                } catch (Resources.NotFoundException e) {
                    throw new SceneParseException(e.getMessage());
                }
            case TYPE_INT:
                try {
                    int ret = context.getResources().getInteger(resId);
                    return (T)(new Integer(ret));
                } catch (Resources.NotFoundException e) {
                    throw new SceneParseException(e.getMessage());
                }
            case TYPE_FLOAT:
                try {
                    // Both NotFoundException and NumberFormatException are turned into
                    // SceneParseException, keeping the original message.
                    float ret = context.getResources().getFloat(resId);
                    return (T)(new Float(ret));
                } catch (Resources.NotFoundException | NumberFormatException e) {
                    throw new SceneParseException(e.getMessage());
                }
            case TYPE_BOOLEAN:
                try {
                    return (T)(new Boolean(context.getResources().getBoolean(resId)));
                } catch (Resources.NotFoundException e) {
                    throw new SceneParseException(e.getMessage());
                }
            case TYPE_INTERPOLATOR:
                try {
                    // Every interpolator request ends here, even without a colon in the value, so
                    // interpolator values must still split into three parts in resolveResourceId
                    // or they are rejected.
                    return (T)(AnimationUtils.loadInterpolator(context, resId));
                } catch (Resources.NotFoundException e) {
                    throw new SceneParseException(e.getMessage());
                }
            default:
                throw new SceneParseException("Invalid type value");
        }
    }

    /**
     * Converts the raw map text for currentKey into the requested type. Interpolators never reach
     * this method, because resolveFromMap routes them to getResourceValue.
     */
    private <T> T parseMapValue(SceneParamType type) throws SceneParseException {
        String value = sceneMap.get(currentKey);
        switch (type) {
            case TYPE_STRING:
                return (T) value;
            case TYPE_INT:
                try {
                    // Hex is accepted only with a lowercase 0x prefix: "0x1F" gives 31. "0X1F" or
                    // "#1F" fall through to decimal parsing and fail with NumberFormatException.
                    if (value.startsWith("0x")) {
                        int val = Integer.parseInt(sceneMap.get(currentKey).substring(2), 16);
                        return (T)(new Integer(val));
                    } else {
                        return (T)(new Integer(sceneMap.get(currentKey)));
                    }
                } catch (Resources.NotFoundException e) {
                    throw new SceneParseException(e.getMessage());
                } catch (NumberFormatException e) {
                    throw new SceneParseException("NumberFormatException: " + e.getMessage());
                } catch (ClassCastException e) {
                    throw new SceneParseException("ClassCastException: " + e.getMessage());
                }
            case TYPE_FLOAT:
                try {
                    // Accepts any text Float.parseFloat accepts, such as "0.5" or "1e-3". Other
                    // text becomes a SceneParseException whose message starts with
                    // NumberFormatException.
                    return (T)(new Float(sceneMap.get(currentKey)));
                } catch (NumberFormatException e) {
                    throw new SceneParseException("NumberFormatException: " + e.getMessage());
                } catch (ClassCastException e) {
                    throw new SceneParseException("ClassCastException: " + e.getMessage());
                } catch (Resources.NotFoundException e) {
                    throw new SceneParseException(e.getMessage());
                }
            case TYPE_BOOLEAN:
                try {
                    // Only the exact lowercase strings true and false pass. "True" or "1" is
                    // rejected here, even though new Boolean would read "True" as true.
                    if (sceneMap.get(currentKey).equals("true") || sceneMap.get(currentKey).equals("false")) {
                        return (T)(new Boolean(sceneMap.get(currentKey)));
                    } else {
                        throw new SceneParseException("parameter is not a boolean value, please check.");
                    }
                } catch (Resources.NotFoundException e) {
                    throw new SceneParseException(e.getMessage());
                }
            default:
                throw new SceneParseException("Invalid type value");
        }
    }

    private int resolveResourceId() throws SceneParseException {
        // Splits on colons and slashes into package, type and name. For example,
        // "pkg:integer/duration" gives package pkg, type integer and name duration; any value that
        // does not split into exactly three parts is rejected.
        String[] name = sceneMap.get(currentKey).split("[:/]");
        if (name == null || name.length != 3) {
            throw new SceneParseException("Incorrect parameter name.");
        }
        // With native parameters the package part is honoured. For the app's own xml it is ignored
        // and the app's package is used, so "other:integer/duration" resolves to this app's
        // integer named duration.
        if (useNativeParams) {
            return context.getResources().getIdentifier(name[2], name[1], name[0]);
        } else {
            return context.getResources().getIdentifier(name[2], name[1], context.getPackageName());
        }
    }

    /**
     * A zero id from getIdentifier selects the app's own xml; any non-zero id selects the native
     * parameter source.
     */
    private void checkSceneXmlExists() {
        try {
            int res = context.getResources().getIdentifier(sceneName, "xml",
                "androidhnext");
            if (res == 0) {
                useNativeParams = false;
            } else {
                useNativeParams = true;
            }
        } catch (InvalidParameterException e) {
            Log.d("BraroVio", "invalid parameters: " + e.getMessage());
            useNativeParams = false;
        }
    }

    private void loadScene() throws SceneParseException {
        // Level is fixed to "0", so getParameter can only reach level-0 entries; entries for other
        // levels in the xml are parsed but never looked up.
        currentKey = new SceneKey();
        currentKey.setLevel("0");
        currentKey.setScene(sceneName);
        try {
            checkSceneXmlExists();
            if (!useNativeParams) {
                sceneMap = SceneXmlParser.parse(context, sceneName);
                // SceneXmlParser returns null when it collected no entries, so an empty scene
                // fails here instead of at every later lookup.
                if (sceneMap == null) {
                    throw new SceneParseException("The parsed xml content is empty!");
                }
            }
        } catch (SceneParseException | Resources.NotFoundException e) {
            // Both kinds of failure, including the NotFoundException SceneXmlParser throws for
            // unreadable xml, leave the constructor as SceneParseException with only the message
            // kept.
            throw new SceneParseException(e.getMessage());
        }
    }

    private void setKeyParts(String target, String animator, String param) {
        currentKey.setTarget(target);
        currentKey.setAnimator(animator);
        currentKey.setParameter(param);
    }

    private <T> T resolveFromMap(String target, String animator, String param, SceneParamType type)
        throws SceneParseException {
        // The presence check that follows makes a missing combination raise SceneParseException,
        // so a null value never reaches the parsers.
        setKeyParts(target, animator, param);
        if (!sceneMap.containsKey(currentKey)) {
            throw new SceneParseException("No such parameters.");
        }
        // parameter is a resource's refrence
        if (sceneMap.get(currentKey).contains(":") || type == SceneParamType.TYPE_INTERPOLATOR) {
            // Reached for values such as "pkg:integer/duration" and for every interpolator
            // request; plain text like "300" goes to parseMapValue.
            return getResourceValue(type);
        } else {
            return parseMapValue(type);
        }
    }

    /**
     * Return parameter values based on keys such as target, animator, parameter.
     * when the parameter value is a resource reference, the resource will be parsed
     * through resources.getIdentifier.
     *
     * @param target target value.
     * @param animator animator value.
     * @param param parameter name.
     * @param type parameter type.
     * @param <T> generics.
     * @return parameter value.
     * @throws SceneParseException parse the parameter value exception for passing in the parameter type.
     */
    public <T> T getParameter(String target, String animator, String param, SceneParamType type)
        throws SceneParseException {
        // The source chosen at construction does not change, so one instance never mixes native
        // and parsed lookups.
        if (useNativeParams) {
            return getNativeParameter(target, animator, param, type);
        } else {
            return resolveFromMap(target, animator, param, type);
        }
     }
}
