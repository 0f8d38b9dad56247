package com.melritor.driver;

/**
 * Marks the transport drivers (USB, network) that write printer commands to a device.
 */
public interface Contants {
}
