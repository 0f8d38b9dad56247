package util;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.tracing.FirebaseTrace;

/**
 * The factory ComponentCollector gives each named component (kind 14): it runs the component's
 * own factory inside a trace section named after the component.
 */
public final class CodeUtil implements ComponentFactory {
    public final int kind;
    public final String name;
    public final Component component;

    public CodeUtil(int kind, String name, Component component) {
        this.kind = kind;
        this.name = name;
        this.component = component;
    }

    @Override
    public Object create(ComponentContainer container) {
        FirebaseTrace.pushTrace(name);
        try {
            return component.getFactory().create(container);
        } finally {
            FirebaseTrace.popTrace();
        }
    }
}
