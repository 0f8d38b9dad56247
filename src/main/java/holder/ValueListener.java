package holder;

/**
 * Type of the listener the voucher list hands to each row; the row casts it back to the voucher
 * dialog's listener, so it declares no methods.
 */
public interface ValueListener {
}
