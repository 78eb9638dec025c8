/* Stand-in for androidx.databinding's DataBindingComponent (runtime not served): the per-binding component that generated bindings pass along. */
package androidx.databinding;

public interface DataBindingComponent {
}
