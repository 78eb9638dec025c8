package app.serving;

import com.hihonor.framework.common.Logger;

import java.util.Map;

public class Endpoint2 {

    private String host;

    private Map<String, String> addresses;

    /**
     * get method
     *
     * @return addresses
     */
    public Map<String, String> getAddresses() {
        // A null or empty map is only logged; it is still returned unchanged, so callers must
        // handle null themselves.
        if (addresses == null || addresses.size() == 0) {
            Logger.i("Serving", "addresses is empty");
        }
        return addresses;
    }

    /**
     * get method
     *
     * @return host
     */
    public String getHost() {
        return host;
    }

    /**
     * set method
     *
     * @param addresses addresses
     */
    public void setAddresses(Map<String, String> addresses) {
        // Stored as given, with no copy; later changes by the caller are visible here.
        this.addresses = addresses;
    }

    /**
     * set method
     *
     * @param host host
     */
    public void setHost(String host) {
        this.host = host;
    }

}
