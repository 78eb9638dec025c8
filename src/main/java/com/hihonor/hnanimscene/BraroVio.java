/*
 * Reads animation tuning values for a named scene, returned as a string, int, float, boolean or
 * interpolator. When the class loads, it reads a system string array of "key:value" pairs into a
 * shared map, which gives each scene its animation level and sets a product-wide default. Each
 * instance then checks whether the system "androidhnext" package holds an xml resource named after
 * the scene. If it does, every lookup is passed to AnimSceneEx; otherwise the app's scene xml is
 * parsed once into a map keyed by AnimRequest. All lookups on an instance reuse one request object
 * and overwrite its param, state and direction, so concurrent lookups on the same instance would
 * overwrite each other's keys.
 */
package com.hihonor.hnanimscene;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.animation.AnimationUtils;

import com.hihonor.android.content.res.AnimSceneEx;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

public class BraroVio {
    /**
     * Requested result type; each constant's stored int equals the type code that queryExParameter
     * passes to AnimSceneEx for it.
     */
    public enum TypeValue {
        TYPE_STRING(0),
        TYPE_INT(1),
        TYPE_FLOAT(2),
        TYPE_BOOLEAN(3),
        TYPE_INTERPOLATOR(4);

        private int value;

        private TypeValue(int i) {
            this.value = i;
        }
    }
    private static final String ANDROID_HNEXT = "androidhnext";
    private static final String ANIM_LEVEL_OVERLAY = "anim_level_overlay";
    private static final String ARRAY = "array";
    private static final String LOG_TAG = "BraroVio";
    /**
     * Level used for scenes that have no entry of their own: "product_anim_level" from the overlay
     * when present, otherwise "0".
     */
    private static String defaultLevel;
    /**
     * Maps a scene name, or the key "product_anim_level", to a level string, filled from the
     * system overlay array at class load.
     */
    private static Map<String, String> levelMap;
    private Context context;
    /**
     * True when the system package has an xml for this scene; lookups then go to AnimSceneEx, and
     * parameters is never filled.
     */
    private boolean hasXmlResource;
    /**
     * The single lookup key for this instance: level and scene name are fixed at construction, and
     * param, state and direction are replaced on every local lookup.
     */
    private AnimRequest request;
    /**
     * Parsed scene values keyed by request; a value containing ':' is a resource reference and
     * anything else is a literal.
     */
    private Map<AnimRequest, String> parameters;
    private String sceneName;

    static {
        // Starts at "0" before the overlay is read, so a missing array or a missing product key
        // leaves the default at "0".
        BraroVio.defaultLevel = "0";
        BraroVio.levelMap = new HashMap<>();
        if (BraroVio.levelMap.isEmpty()) {
            initDefaultLevel();
        }
    }

    public BraroVio(Context context, String sceneName) throws com.hihonor.hnanimscene.ParameterInvalidException {
        super();
        this.context = context;
        this.sceneName = sceneName;
        // A scene with its own overlay entry, for example "sceneA:2", uses level "2" in place of
        // the product default.
        String level = BraroVio.defaultLevel;
        if (BraroVio.levelMap.containsKey(sceneName)) {
            level = BraroVio.levelMap.get(sceneName);
        }
        // Throws when the app's xml cannot be parsed; when the system has a scene xml, no parsing
        // happens here.
        this.initParameters(level);
    }

    /**
     * Resolves one value from the parsed map under the current level and scene plus the given
     * keys, sending literals to parseValue and resource references to getResourceValue.
     */
    private <T> T getParameter(String param, String state, String direction, BraroVio.TypeValue typeValue) throws com.hihonor.hnanimscene.ParameterInvalidException {
        this.applyRequestKeys(param, state, direction);
        // A key combination that is not in the parsed xml is an error; it never yields null.
        if (!this.parameters.containsKey(this.request)) {
            throw new ParameterInvalidException("No such parameters.");
        }
        // Values containing ':' are resource references ("package:type/name"); interpolators are always resources
        if (!this.parameters.get(this.request).contains(":") && typeValue != BraroVio.TypeValue.TYPE_INTERPOLATOR) {
            return this.parseValue(typeValue);
        }
        return this.getResourceValue(typeValue);
    }

    /**
     * Passes the raw keys and an int type code from 0 to 4 to the framework lookup. The result is
     * cast to T without a check, so a wrong T surfaces as ClassCastException where the caller
     * assigns the value.
     */
    private <T> T queryExParameter(String param, String state, String direction, BraroVio.TypeValue typeValue) throws com.hihonor.hnanimscene.ParameterInvalidException {
    	 int type = -1;
    	 switch (typeValue) {
            case TYPE_STRING : {
                type = 0;
                break;
            }
            case TYPE_INT : {
                type = 1;
                break;
            }
            case TYPE_FLOAT : {
                type = 2;
                break;
            }
            case TYPE_BOOLEAN : {
                type = 3;
                break;
            }
            case TYPE_INTERPOLATOR : {
                type = 4;
                break;
            }
            default : {
                throw new ParameterInvalidException("Invalid type value");
            }
        }
        return (T) AnimSceneEx.getParameter(this.context, this.sceneName, param, state, direction, type);
    }

    /**
     * Turns the stored reference into a resource id and reads it with the Resources getter for the
     * type; not-found and number errors are rethrown as ParameterInvalidException.
     */
    private <T> T getResourceValue(BraroVio.TypeValue typeValue) throws com.hihonor.hnanimscene.ParameterInvalidException {
    	T result;
    	int temp;
        int resId = this.resolveResourceId();
        // getIdentifier returns 0 when no resource matches the name, type and package.
        if (resId == 0) {
            throw new ParameterInvalidException("get error resId = 0, please check parameter format");
        }
        switch (typeValue) {
            case TYPE_STRING : {
                try {
                    result = (T) this.context.getResources().getString(resId);
                    return result;
                }
                catch (Resources.NotFoundException e) {
                    throw new ParameterInvalidException(e.getMessage());
                }
            }
            case TYPE_INT : {
                try {
                    temp = this.context.getResources().getInteger(resId);
                    result = (T) new Integer(temp);
                    return result;
                }
                catch (Resources.NotFoundException e) {
                    throw new ParameterInvalidException(e.getMessage());
                }
            }
            case TYPE_FLOAT : {
                try {
                    // Resources.getFloat exists only from API level 29, so older devices get this
                    // exception instead of a missing-method error.
                    if (Build.VERSION.SDK_INT < 29) {
                        throw new ParameterInvalidException("Build SDK too old.To use this API,SDK should higher than 29");
                    }
                    float f1 = this.context.getResources().getFloat(resId);
                    result = (T) new Float(f1);
                    return result;
                }
                catch (Resources.NotFoundException e) {
                    throw new ParameterInvalidException(e.getMessage());
                }
                catch (NumberFormatException e) {
                    throw new ParameterInvalidException(e.getMessage());
                }
            }
            case TYPE_BOOLEAN : {
                try {
                    boolean bl = this.context.getResources().getBoolean(resId);
                    result = (T) new Boolean(bl);
                    return result;
                }
                catch (Resources.NotFoundException e) {
                    throw new ParameterInvalidException(e.getMessage());
                }
            }
            // Every interpolator value comes here, even one without ':', so an interpolator entry
            // must still be in "package:type/name" form or resolveResourceId rejects it.
            case TYPE_INTERPOLATOR : {
                try {
                    result = (T) AnimationUtils.loadInterpolator(this.context, resId);
                    return result;
                }
                catch (Resources.NotFoundException e) {
                    throw new ParameterInvalidException(e.getMessage());
                }
            }
            default : {
                throw new ParameterInvalidException("Invalid type value");
            }
            
        }
    }

    /**
     * Converts the stored literal string for the current request into the requested type.
     */
    private <T> T parseValue(BraroVio.TypeValue typeValue) throws com.hihonor.hnanimscene.ParameterInvalidException {
        String result = this.parameters.get(this.request);
        switch (typeValue) {
            case TYPE_STRING : {
                return (T) result;
            }
            case TYPE_INT : {
                try {
                    // "0x1F" drops the prefix and parses "1F" in base 16 to 31, while "12" parses
                    // as decimal 12; only a lowercase "0x" prefix selects hex, so "0X1F" fails
                    // with NumberFormatException.
                    if (result.startsWith("0x")) {
                        int intadd = Integer.parseInt(this.parameters.get(this.request).substring(2), 16);
                        return (T) new Integer(intadd);
                    }
                    else {
                        return (T) new Integer(this.parameters.get(this.request));
                    }
                }
                catch (Resources.NotFoundException e1) {
                    throw new com.hihonor.hnanimscene.ParameterInvalidException(e1.getMessage());
                }
                catch (NumberFormatException e2) {
                    throw new com.hihonor.hnanimscene.ParameterInvalidException("NumberFormatException: " + e2.getMessage());
                }
                catch (ClassCastException e3) {
                    throw new com.hihonor.hnanimscene.ParameterInvalidException("ClassCastException: " + e3.getMessage());
                }
            }
            case TYPE_FLOAT : {
                try {
                    // Uses Float's string parsing, so "1.5" gives 1.5f and "1e3" gives 1000.0f.
                    return (T) new Float(this.parameters.get(this.request));
                }
                catch (NumberFormatException e1) {
                    throw new com.hihonor.hnanimscene.ParameterInvalidException("NumberFormatException: " + e1.getMessage());
                }
                catch (ClassCastException e2) {
                    throw new com.hihonor.hnanimscene.ParameterInvalidException("ClassCastException: " + e2.getMessage());
                }
                catch (Resources.NotFoundException e3) {
                    throw new ParameterInvalidException(e3.getMessage());
                }
            }
            case TYPE_BOOLEAN : {
                try {
                    // The check is case-sensitive: only exactly "true" or "false" pass, so "True"
                    // is rejected instead of being read as false, as Boolean's constructor would
                    // do.
                    if (!this.parameters.get(this.request).equals("true") && !this.parameters.get(this.request).equals("false")) {
                        throw new com.hihonor.hnanimscene.ParameterInvalidException("parameter is not a boolean value, please check.");
                    }
                    return (T) new Boolean(this.parameters.get(this.request));
                }
                catch (Resources.NotFoundException e) {
                    throw new com.hihonor.hnanimscene.ParameterInvalidException(e.getMessage());
                }
            }
            default : {
                throw new ParameterInvalidException("Invalid type value");
            }
         
        }
    }

    /**
     * Splits "pkg:type/name" on ':' and '/'; for example, "pkg:anim/fast_out" gives ["pkg",
     * "anim", "fast_out"], and any other number of parts is rejected. The package part is used
     * only when hasXmlResource is set; otherwise the lookup uses the app's own package.
     */
    private int resolveResourceId() throws com.hihonor.hnanimscene.ParameterInvalidException {
        int i;
        String[] resourceParam = this.parameters.get(this.request).split("[:/]");
        if (resourceParam == null || resourceParam.length != 3) {
            throw new ParameterInvalidException("Incorrect parameter name.");
        }
        if (this.hasXmlResource) {
            i = this.context.getResources().getIdentifier(resourceParam[2], resourceParam[1], resourceParam[0]);
        }
        else {
            i = this.context.getResources().getIdentifier(resourceParam[2], resourceParam[1], this.context.getPackageName());
        }
        return i;
    }

    private static void loadLevelMap() {
        String[] entries = null;
        // The system array "anim_level_overlay" in package "androidhnext"; if it is absent the id
        // is 0 and the map stays empty.
        int resId = Resources.getSystem().getIdentifier(BraroVio.ANIM_LEVEL_OVERLAY, ARRAY, BraroVio.ANDROID_HNEXT);
        if (resId != 0) {
            entries = Resources.getSystem().getStringArray(resId);
            if (entries == null) {
                Log.d(LOG_TAG, "anim map is null");
                return;
            }
            int position = 0;
            String[] tempString = entries.clone();
            int length = tempString.length;
            int i = 0;
            // Each entry has the form "key:value"
            while (i < length) {
                String temp = tempString[i];
                // Splits at the first ':', so "sceneA:2" gives key "sceneA" and value "2"; a later
                // entry with the same key replaces an earlier one.
                position = temp.indexOf(":");
                String key = temp.substring(0, position);
                String value = temp.substring(position + 1);
                BraroVio.levelMap.put(key, value);
                ++i;
            }
        }
    }

    /**
     * Fills the level map first, then takes the product-wide default from it.
     */
    private static void initDefaultLevel() {
        BraroVio.loadLevelMap();
        if (BraroVio.levelMap.containsKey("product_anim_level")) {
            BraroVio.defaultLevel = BraroVio.levelMap.get("product_anim_level");
        }
        else {
            BraroVio.defaultLevel = "0";
        }
    }

    /**
     * Decides which lookup path this instance uses; a failed lookup counts as having no system
     * xml.
     */
    private void checkXmlResource() {
    	try{
        int resId = this.context.getResources().getIdentifier(this.sceneName, "xml", BraroVio.ANDROID_HNEXT);
        if (resId == 0) {
            this.hasXmlResource = false;
        }
        else {
            this.hasXmlResource = true;
        }
        }catch(InvalidParameterException e){
        	Log.d(LOG_TAG, "invalid parameters: "+e.getMessage());
        	this.hasXmlResource = false;
        }
    }

    /**
     * Builds the shared request with its level and scene. Only when the system has no scene xml
     * does it parse the app's xml, which must return a non-null map; errors are rethrown with
     * their message only.
     */
    private void initParameters(String level) throws com.hihonor.hnanimscene.ParameterInvalidException {
        this.request = new AnimRequest();
        this.request.setLevel(level);
        this.request.setSceneName(this.sceneName);
        try {
            this.checkXmlResource();
            // Without a system scene xml, the parameters are parsed from the app's own resources
            if (!this.hasXmlResource) {
                this.parameters = AnimXmlParser.parse(this.context, this.sceneName);
                if (this.parameters != null) {
                    return;
                }
                throw new com.hihonor.hnanimscene.ParameterInvalidException("The parsed xml content is empty!");
            }
        }
        catch (ParameterInvalidException err1) {
            throw new com.hihonor.hnanimscene.ParameterInvalidException(err1.getMessage());
        }
        catch (Resources.NotFoundException err1) {
            throw new com.hihonor.hnanimscene.ParameterInvalidException(err1.getMessage());
        }
    }

    /**
     * Must run before every parameters lookup, because the map is queried with this same mutated
     * request object.
     */
    private void applyRequestKeys(String param, String state, String direction) {
        this.request.setParam(param);
        this.request.setState(state);
        this.request.setDirection(direction);
    }

    /**
     * Chooses the path fixed at construction; the level picked in the constructor affects only the
     * local-map path, since AnimSceneEx receives no level.
     */
    public <T> T getAnimValue(String param, String state, String direction, BraroVio.TypeValue typeValue) throws com.hihonor.hnanimscene.ParameterInvalidException {
        if (this.hasXmlResource) {
            return this.queryExParameter(param, state, direction, typeValue);
        }
        return this.getParameter(param, state, direction, typeValue);
    }
}
