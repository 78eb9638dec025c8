/*
 * Loads two implementation classes by fixed fully qualified names through reflection, and creates
 * each with its public no-argument constructor. Each getter returns null when its class is
 * missing, cannot be created, or does not implement the expected interface, so callers must check
 * for null.
 */
package com.hihonor.dataupdate.utils;

import android.util.Log;

import com.hihonor.dataupdate.provider.QueryUpdateParamInterface;
import com.hihonor.dataupdate.receiver.UpdateCallbackInterface;

public class ReflectUtil {
    /**
     * get UpdateCallbackInterface impl.
     *
     * @return UpdateCallbackInterface
     */
    public static UpdateCallbackInterface getUpdateImpl() {
        try {
            // Resolving by name needs no compile-time reference to the implementing class; if the
            // class is missing, ClassNotFoundException is caught below.
            Class<?> clazz = Class.forName("com.hihonor.dataupdate.UpdateCallbackImpl");
            Object object = clazz.newInstance();
            // A class that loads but lacks this interface falls through to the null return and
            // logs nothing.
            if (object instanceof UpdateCallbackInterface) {
                return (UpdateCallbackInterface) object;
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            Log.e("DataUpdateApi", "need calss com.hihonor.dataupdate.UpdateCallbackImpl implements UpdateCallbackInterface");
            return null;
        }
        return null;
    }

    /**
     * get QueryUpdateParamInterface impl.
     *
     * @return QueryUpdateParamInterface
     */
    public static QueryUpdateParamInterface getQueryImpl() {
        try {
            Class<?> clazz = Class.forName("com.hihonor.dataupdate.QueryUpdateParamImpl");
            Object object = clazz.newInstance();
            // As in getUpdateImpl, a loaded class of the wrong type gives null with no log.
            if (object instanceof QueryUpdateParamInterface) {
                return (QueryUpdateParamInterface) object;
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            Log.e("DataUpdateApi", "need calss com.hihonor.dataupdate.QueryUpdateParamImpl implements QueryUpdateParamInterface");
            return null;
        }
        return null;
    }
}
