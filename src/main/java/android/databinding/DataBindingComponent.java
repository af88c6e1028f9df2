package android.databinding;

/**
 * The component that the data-binding compiler generates per app (runtime 1.3.1): it would hold
 * instance binding adapters; this app's adapters are static, so it has no members.
 */
public interface DataBindingComponent {
}
