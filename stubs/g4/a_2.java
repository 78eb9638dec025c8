/* Stand-in for the analytics SDK's instance config under its shipped short name g4.a_2 (outside code, not served):
 * the collect URL that an analytics instance's channel would report to; built with a_3 (x sets the URL, w builds). */
package g4;

public class a_2 {
    private final String collectUrl;

    protected a_2(String collectUrl) {
        this.collectUrl = collectUrl;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public static class a_3 {
        private String collectUrl;

        public a_3 x(String collectUrl) {
            this.collectUrl = collectUrl;
            return this;
        }

        public a_2 w() {
            return new a_2(collectUrl);
        }
    }
}
