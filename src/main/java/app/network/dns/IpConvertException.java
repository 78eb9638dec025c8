/*
 * UnknownHostException subtype whose message reports that the given IP text failed address
 * conversion.
 */
package app.network.dns;

import java.net.UnknownHostException;

public class IpConvertException extends UnknownHostException {
    public IpConvertException(String host) {
        super("ip convert to InetAddress fail, ip=" + host);
    }
}
