package androidx.databinding;

/**
 * The app binds no adapters of its own, so the component has no members.
 */
public interface DataBindingComponent {
}
