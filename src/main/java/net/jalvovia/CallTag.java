/*
 * Empty tag interface with no methods; implementing it adds no behavior.
 */
package net.jalvovia;

public interface CallTag {
}
