/*
 * UnknownHostException subtype whose message names the host a system DNS failure concerned.
 */
package app.network.dns;

import java.net.UnknownHostException;

public class SystemDnsException extends UnknownHostException {
    public SystemDnsException(String host) {
        super("System dns exception, host=" + host);
    }
}
