/*
 * Receives the CheckResult produced by an update check.
 */
package app.update;

public interface ResultCallback2 {
    void onCall(CheckResult result);
}
