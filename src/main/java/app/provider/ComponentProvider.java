package app.provider;

import component.ComponentConfig;
import component.ComponentRegistry;
import component.ComponentScope;
import factory.Component;
import factory.ComponentFactoryBase;

public final class ComponentProvider {

    public static volatile ComponentRegistry registry;

    private ComponentProvider() {
    }

    public static final class ComponentFactory extends ComponentFactoryBase {

        @Override
        public final Component create(ComponentScope scope, ComponentConfig config) {
            return new ComponentFactory(scope, config);
        }

        private ComponentFactory(ComponentScope scope, ComponentConfig config) {
            super(scope, config);
        }

    }
}
