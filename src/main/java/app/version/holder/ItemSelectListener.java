package app.version.holder;

/**
 * Type of the listener the version list hands to each row; the row casts it to
 * VersionFragmentListener, so it declares no methods.
 */
public interface ItemSelectListener {
}
