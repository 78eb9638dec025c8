/*
 * Lets an activity collect permission callbacks; each callback gets the raw result and a separate
 * grant notification, and removal does nothing by default.
 */
package app.ellipsize;

public interface PermissionHost {

    void addPermissionCallback(PermissionCallback callback);

    default void removePermissionCallback(PermissionCallback callback) {

    }

    interface PermissionCallback {

        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults);

        void onRequestPermissionsGrant(int requestCode, String[] permissions, int[] grantResults);
    }
}
