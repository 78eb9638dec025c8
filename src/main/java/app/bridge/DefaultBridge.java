/*
 * Joins BitmapUtils2 with Bridge; its protected constructor passes null to BitmapUtils2.
 */
package app.bridge;

public class DefaultBridge extends BitmapUtils2 implements Bridge {
    protected DefaultBridge() {
        super(null);
    }
}
