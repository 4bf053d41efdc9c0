package android.databinding;

/**
 * Supplies binding adapters to the Binding classes. Every adapter here is static, so it declares
 * no getters.
 */
public interface DataBindingComponent {
}
