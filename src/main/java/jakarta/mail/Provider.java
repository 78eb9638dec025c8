/*
 * Describes a protocol implementation by kind, protocol, class name and optional vendor and
 * version, and prints them in a bracketed form.
 */
package jakarta.mail;

public class Provider {
    private String className;
    private String protocol;
    private a_2 type;
    private String vendor;
    private String version;

    /**
     * A fixed set of two kinds, STORE and TRANSPORT; the private constructor prevents any others,
     * and toString returns the label.
     */
    public static class a_2 {
        private String a;
        public static final a_2 STORE = new a_2("STORE");
        public static final a_2 TRANSPORT = new a_2("TRANSPORT");

        private a_2(String str) {
            this.a = str;
        }

        public String toString() {
            return this.a;
        }
    }

    public String getClassName() {
        return this.className;
    }

    public String getProtocol() {
        return this.protocol;
    }

    public String toString() {
        // Example: STORE, protocol p, class c, no vendor and version 1 print as
        // jakarta.mail.Provider[STORE,p,c,1]. A null vendor is left out entirely, so a lone
        // trailing field cannot be told apart as vendor or version.
        String str = "jakarta.mail.Provider[" + this.type + "," + this.protocol + "," + this.className;
        if (this.vendor != null) {
            str = str + "," + this.vendor;
        }
        if (this.version != null) {
            str = str + "," + this.version;
        }
        return str + "]";
    }

    public Provider(a_2 type, String str, String str2, String str3, String str4) {
        this.type = type;
        this.protocol = str;
        this.className = str2;
        this.vendor = str3;
        this.version = str4;
    }
}
