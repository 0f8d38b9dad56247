// Stand-in (stubs/): a type of the component-factory library that app/provider/ComponentProvider builds on; that
// library is not served and nothing uses ComponentProvider, so only what it names is here.

package factory;

import component.ComponentConfig;
import component.ComponentScope;

public abstract class ComponentFactoryBase implements Component {
    public final ComponentScope scope;
    public final ComponentConfig config;

    protected ComponentFactoryBase(ComponentScope scope, ComponentConfig config) {
        this.scope = scope;
        this.config = config;
    }

    public abstract Component create(ComponentScope scope, ComponentConfig config);
}
