package holder;

/**
 * Type of the listener the Foodbook source list hands to each row; the row only stores it, so it
 * declares no methods.
 */
public interface SourceListener {
}
