package android.databinding;

/**
 * The component that a data-binding build generates for instance binding adapters. Every adapter
 * of this app is static, so it has no members.
 */
public interface DataBindingComponent {
}
