/*
 * Declares the abstract factory that builds nodes and regions and exposes the node lookup and
 * symbol table.
 */
package app.engine;

public abstract class EngineFactory {
    public abstract Node2 createNode(String value, int left_index, int right_index);

    public abstract NodeLookup getLookup();

    public abstract Region2 createRegion(String symbol, Node2 containing, RegionOptions options);

    public abstract SymbolTable getTable();
}
