package app.component;

/**
 * What AppComponent reads its adapters from; AppComponentImpl is the only source.
 */
public interface ComponentSource {
}
