/*
 * Marker type for calls; it declares no methods but extends Cloneable.
 */
package net.jalvovia;

public interface Call extends Cloneable {
}
