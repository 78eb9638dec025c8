/*
 * Node contract covering containment, indexed children, index validity and size.
 */
package app.engine;

public interface Node2 {
    boolean contains(Node2 node);

    Node2 childAt(int index);


    boolean isValid(int index);
    int size();
}
