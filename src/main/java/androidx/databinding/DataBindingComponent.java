package androidx.databinding;

/**
 * The component interface that the data binding compiler writes for an app. Every binding adapter
 * of this app is static, so it declares no getters.
 */
public interface DataBindingComponent {
}
