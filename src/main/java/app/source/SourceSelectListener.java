package app.source;

/**
 * Receiver of taps on the source grid. SourceViewHolder casts it to IndexCallbackDispatcher.
 */
public interface SourceSelectListener {
}
