/*
 * Maps a symbol string to its entry and to a boxed Integer index.
 */
package app.engine;

public interface SymbolTable {
    SymbolEntry getEntry(String symbol);

    Integer getIndex(String symbol);

}
