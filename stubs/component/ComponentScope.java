// Stand-in (stubs/): a type of the component-factory library that app/provider/ComponentProvider builds on; that
// library is not served and nothing uses ComponentProvider, so only what it names is here.

package component;

public class ComponentScope {
}
