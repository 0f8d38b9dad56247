// Stand-in for the ru.skornei.restserver library (not served by any registry), written from its callers:
// turns request bodies into objects and results into response bodies.
package ru.skornei.restserver.server.converter;

public interface BaseConverter {
    Object writeValue(byte[] input, Class type);

    byte[] writeValueAsBytes(Object value);
}
