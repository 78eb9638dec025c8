/*
 * Maps raw resource names to fixed integer IDs that callers look up by constant name; the values
 * do not follow declaration order.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

public final class R$raw {
    public static final int dokoringshader = 2131755020;
    public static final int navi_point_shader = 2131755025;
    public static final int setting_global_light_demo = 2131755029;
    public static final int setting_global_light_integrate = 2131755030;
    public static final int phone_record_global_light_demo = 2131755026;
    public static final int phone_record_global_light_integrate = 2131755027;
    public static final int dial_global_light_demo = 2131755018;
    public static final int dial_global_light_integrate = 2131755019;
    public static final int roundbutton2 = 2131755028;
    public static final int circlebutton3 = 2131755013;

    /**
     * The private constructor leaves only the static constants for use, since no instance can be
     * created outside the class.
     */
    private R$raw() {
    }
}
