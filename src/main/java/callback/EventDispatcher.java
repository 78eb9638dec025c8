/*
 * Callback contract that delivers an event by integer id with any number of data arguments.
 */
package callback;

public interface EventDispatcher
{
    void dispatch(int eventId, Object... eventData);
}
