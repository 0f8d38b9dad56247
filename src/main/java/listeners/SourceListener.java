package listeners;

/**
 * Receiver of taps on the source management list. SourceTypeViewHolder casts it to
 * SourceManageListener.
 */
public interface SourceListener {
}
