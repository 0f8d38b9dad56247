// Part of the cloud API stand-in (see CloudApiStandIn): tells whether an endpoint's "data" is a
// list or one object, and the key it goes under ("objects" for the O2O answers), read from the
// app's own Retrofit interfaces (the response class that each @GET / @POST method returns and its
// data field).
package com.norrevik.fabi.stubserver;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

final class ResponseShapes {

    private static final String[] APIS = {"PosApiService", "PosFoodbookApi", "AccountApi", "CanteenTicketApi",
            "DebtApi", "DebtReportApi", "DepositApi", "KdsApi", "O2oOrderApi", "TaxCodeApi", "WebhookApi"};

    /** "METHOD path-pattern" to true where the data is a list; the first declaration wins. */
    private static Map<String, Boolean> shapes;
    /** "METHOD path-pattern" to the key the data goes under where it is not "data" (e.g. "objects"). */
    private static final Map<String, String> keys = new LinkedHashMap<>();

    private ResponseShapes() {
    }

    /** Whether the endpoint answers a list; an endpoint no interface declares answers a list to GET. */
    static synchronized boolean isList(String method, String path) {
        return "true".equals(lookup(method, path, true));
    }

    /** The key the endpoint's data goes under in the answer. */
    static synchronized String dataKey(String method, String path) {
        return lookup(method, path, false);
    }

    private static String lookup(String method, String path, boolean list) {
        if (shapes == null) {
            shapes = new LinkedHashMap<>();
            for (String api : APIS) {
                try {
                    read(Class.forName("com.norrevik.fabi.restful." + api));
                } catch (ClassNotFoundException | LinkageError ignored) {
                    // an interface outside the build declares nothing
                }
            }
        }
        for (Map.Entry<String, Boolean> e : shapes.entrySet()) {
            if ((method + " " + path).matches(e.getKey())) {
                return list ? String.valueOf(e.getValue()) : keys.getOrDefault(e.getKey(), "data");
            }
        }
        return list ? String.valueOf("GET".equals(method)) : "data";
    }

    private static void read(Class<?> api) {
        for (Method m : api.getMethods()) {
            for (Annotation a : m.getAnnotations()) {
                String verb = a.annotationType().getSimpleName();
                if (!a.annotationType().getName().startsWith("retrofit2.http.") || !verb.matches("GET|POST|PUT|DELETE")) {
                    continue;
                }
                try {
                    String path = ((String) a.annotationType().getMethod("value").invoke(a)).replaceFirst("^/+", "").replaceFirst("^api/", "");
                    String pattern = verb + " " + path.replaceAll("\\{[^}]*}", "[^/]+").replace(".", "\\.");
                    if (!shapes.containsKey(pattern)) {
                        Field data = dataField(m.getGenericReturnType());
                        shapes.put(pattern, data != null && (data.getType().isArray() || Collection.class.isAssignableFrom(data.getType())));
                        SerializedName name = data == null ? null : data.getAnnotation(SerializedName.class);
                        if (name != null && !"data".equals(name.value())) keys.put(pattern, name.value());
                    }
                } catch (ReflectiveOperationException | LinkageError ignored) {
                    // a method whose types are missing tells nothing
                }
            }
        }
    }

    /** The response's data field: the one serialized as "data", else the one named data. */
    private static Field dataField(Type callType) {
        if (!(callType instanceof ParameterizedType)) return null;
        Type body = ((ParameterizedType) callType).getActualTypeArguments()[0];
        for (Class<?> c = body instanceof Class ? (Class<?>) body : null; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                SerializedName name = f.getAnnotation(SerializedName.class);
                if ("data".equals(name != null ? name.value() : f.getName()) || "data".equals(f.getName())) {
                    return f;
                }
            }
        }
        return null;
    }
}
