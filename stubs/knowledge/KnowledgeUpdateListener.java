/*
 * Stand-in for the on-device language service's knowledge update callback (outside code, not served).
 * The kit hands it to the service with a knowledge update; the service reports the update's result
 * through it, as a string of the same form as the one its commands return.
 */
package knowledge;

public interface KnowledgeUpdateListener {
    void onUpdate(String result);
}
