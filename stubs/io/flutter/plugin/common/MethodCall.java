/*
 * Stand-in for the Flutter engine's MethodCall (not served): a method name and its arguments.
 */
package io.flutter.plugin.common;

import java.util.Map;

public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Unlike Flutter's, only Map arguments are read, not JSONObject.
        return arguments == null ? null : (T) ((Map<String, ?>) arguments).get(key);
    }
}
