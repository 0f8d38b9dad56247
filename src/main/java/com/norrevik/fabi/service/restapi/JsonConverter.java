/*
 * Connects the REST server's body conversion to the app's shared Gson. Request bytes are decoded
 * with the platform default charset and trimmed before parsing, while responses are encoded as
 * UTF-8.
 */
package com.norrevik.fabi.service.restapi;

import com.norrevik.fabi.app.App;

import java.nio.charset.StandardCharsets;

import ru.skornei.restserver.server.converter.BaseConverter;

public class JsonConverter implements BaseConverter {

    @Override
    public final Object writeValue(byte[] input, Class preferKey) {
        return App.getInstance().getGson().fromJson(new String(input).trim(), preferKey);
    }

    @Override
    public final byte[] writeValueAsBytes(Object o) {
        return App.getInstance().getGson().toJson(o).getBytes(StandardCharsets.UTF_8);
    }
}
