/*
 * Holds no members, and its private constructor keeps it from being instantiated.
 */
package di;

public final class ModuleFactory {

    private ModuleFactory() {
    }
}
