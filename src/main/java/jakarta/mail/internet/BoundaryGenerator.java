/*
 * Builds MIME boundaries from a fixed prefix, a shared counter, an identity hash and the time.
 */
package jakarta.mail.internet;

import java.util.concurrent.atomic.AtomicInteger;

class BoundaryGenerator {
    private static AtomicInteger increment = new AtomicInteger();

    BoundaryGenerator() {
    }

    public static String generateBoundary() {
        StringBuilder boundaryBuilder = new StringBuilder();
        // Object's identity hash, as StringBuilder doesn't override hashCode.
        long entropy = boundaryBuilder.hashCode();
        return boundaryBuilder.append("----=_Part_").append(increment.getAndIncrement()).append("_").append(entropy).append('.').append(System.currentTimeMillis()).toString();
    }
}
