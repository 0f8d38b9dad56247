/*
 * Returns the registrar's components in their original order. Each named component gets a
 * replacement factory built as CodeUtil from 14, its name and the component itself. Components
 * without a name are passed through unchanged.
 */
package app.registrar;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.CodeUtil;

public class ComponentCollector implements ComponentRegistrarProcessor {

    @Override
    public final List processRegistrar(ComponentRegistrar componentRegistrar) {
        ArrayList list = new ArrayList();
        Iterator it = componentRegistrar.getComponents().iterator();
        while (true) {
            if (it.hasNext()) {
                Component component = (Component) it.next();
                String name = component.getName();
                Component componentWithFactory = name != null ? component.withFactory(new CodeUtil(14, name, component)) : component;
                list.add(componentWithFactory);
            } else {
                return list;
            }
        }
    }
}
