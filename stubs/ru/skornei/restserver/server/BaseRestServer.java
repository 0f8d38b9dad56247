// Stand-in for the ru.skornei.restserver library (not served by any registry), written from its callers:
// a REST server configured by the subclass's @RestServer annotation. It serves HTTP through NanoHTTPD,
// sends each request to the @RestController whose path matches and to its method marked with the
// request's HTTP method, checks @RequiresAuthentication, and converts bodies with the converter.
package ru.skornei.restserver.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.RestServer;
import ru.skornei.restserver.annotations.methods.DELETE;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.authentication.BaseAuthentication;
import ru.skornei.restserver.server.converter.BaseConverter;
import ru.skornei.restserver.server.dictionary.ResponseStatus;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

public abstract class BaseRestServer {
    private final Map<String, Class<?>> controllers = new HashMap<>();
    private final BaseAuthentication authentication;
    private final BaseConverter converter;
    private final NanoHTTPD http;

    public BaseRestServer() {
        RestServer config = getClass().getAnnotation(RestServer.class);
        if (config == null) {
            throw new IllegalStateException(getClass().getName() + " has no @RestServer");
        }
        for (Class<?> controller : config.controllers()) {
            RestController path = controller.getAnnotation(RestController.class);
            if (path != null) {
                controllers.put(normalize(path.value()), controller);
            }
        }
        try {
            authentication = config.authentication().getDeclaredConstructor().newInstance();
            converter = config.converter().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        http = new NanoHTTPD(config.port()) {
            @Override
            public Response serve(IHTTPSession session) {
                return handle(session);
            }
        };
    }

    public void start() throws IOException {
        http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    public void onException(RequestInfo requestInfo) {
    }

    private static String normalize(String path) {
        if (!path.startsWith("/")) path = "/" + path;
        while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path;
    }

    private NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
        RequestInfo requestInfo;
        try {
            requestInfo = new RequestInfo(session.getRemoteIpAddress(), session.getHeaders(),
                    session.getParameters(), readBody(session));
        } catch (IOException e) {
            return text(ResponseStatus.BAD_REQUEST, e.toString());
        }
        Class<?> controller = controllers.get(normalize(session.getUri()));
        if (controller == null) {
            return text(ResponseStatus.NOT_FOUND, session.getUri());
        }
        Method method = findMethod(controller, session.getMethod());
        if (method == null) {
            return text(ResponseStatus.METHOD_NOT_ALLOWED, String.valueOf(session.getMethod()));
        }
        if (method.isAnnotationPresent(RequiresAuthentication.class) && !authentication.authentication(requestInfo)) {
            return text(ResponseStatus.UNAUTHORIZED, "");
        }
        ResponseInfo responseInfo = new ResponseInfo();
        try {
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == RequestInfo.class) {
                    args[i] = requestInfo;
                } else if (types[i] == ResponseInfo.class) {
                    args[i] = responseInfo;
                } else if (requestInfo.getBody().length > 0) {
                    args[i] = converter.writeValue(requestInfo.getBody(), types[i]);
                }
            }
            Object result = method.invoke(controller.getDeclaredConstructor().newInstance(), args);
            Produces produces = method.getAnnotation(Produces.class);
            String mime = produces != null ? produces.value() : NanoHTTPD.MIME_PLAINTEXT;
            byte[] bytes;
            if (result == null) {
                bytes = new byte[0];
            } else if (result instanceof String && mime.startsWith("text/")) {
                bytes = ((String) result).getBytes(StandardCharsets.UTF_8);
            } else {
                bytes = converter.writeValueAsBytes(result);
            }
            return NanoHTTPD.newFixedLengthResponse(responseInfo.getStatus(), mime, new ByteArrayInputStream(bytes), bytes.length);
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            cause.printStackTrace();
            onException(requestInfo);
            return text(ResponseStatus.INTERNAL_SERVER_ERROR, String.valueOf(cause));
        }
    }

    private static Method findMethod(Class<?> controller, NanoHTTPD.Method httpMethod) {
        Class<? extends java.lang.annotation.Annotation> marker =
                httpMethod == NanoHTTPD.Method.GET ? GET.class
                        : httpMethod == NanoHTTPD.Method.POST ? POST.class
                        : httpMethod == NanoHTTPD.Method.DELETE ? DELETE.class : null;
        if (marker == null) return null;
        for (Method method : controller.getMethods()) {
            if (method.isAnnotationPresent(marker)) return method;
        }
        return null;
    }

    private static byte[] readBody(NanoHTTPD.IHTTPSession session) throws IOException {
        String length = session.getHeaders().get("content-length");
        int size = length != null ? Integer.parseInt(length.trim()) : 0;
        byte[] body = new byte[size];
        InputStream in = session.getInputStream();
        int read = 0;
        while (read < size) {
            int n = in.read(body, read, size - read);
            if (n < 0) throw new IOException("body ended after " + read + " of " + size + " bytes");
            read += n;
        }
        return body;
    }

    private static NanoHTTPD.Response text(ResponseStatus status, String message) {
        return NanoHTTPD.newFixedLengthResponse(status, NanoHTTPD.MIME_PLAINTEXT, message);
    }
}
