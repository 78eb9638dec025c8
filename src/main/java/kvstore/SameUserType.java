/*
 * Single-constant enum whose SAME_USER_ID has type code 0.
 */
package kvstore;

public enum SameUserType {

    /**
     * same userId.
     */
    SAME_USER_ID(0);
    private int type;

    SameUserType(int type) {
        this.type = type;
    }
}
