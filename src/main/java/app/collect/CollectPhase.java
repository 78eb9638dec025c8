/*
 * Two stages of a collect operation: before collecting starts and while it runs.
 */
package app.collect;

public enum CollectPhase {
    BEFORE_COLLECT(),
    COLLECTING()
}
