/*
 * Lookup contract that maps a symbol string to a Node2.
 */
package app.engine;

public interface NodeLookup {
    Node2 find(String symbol);
}
