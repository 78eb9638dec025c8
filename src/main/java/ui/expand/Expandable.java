/*
 * Reports whether the implementing component is currently expanded.
 */
package ui.expand;

/**
 * 可展开类
 *
 */
public interface Expandable {
    boolean isExpanded();
}
