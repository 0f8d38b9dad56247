package holder;

/**
 * Type of the listener the service list hands to each row; the row casts it back to the
 * location dialog's callback, so it declares no methods.
 */
public interface ServiceSelectListener {
}
