/*
 * Stand-in for the Flutter engine's messenger (not served). It plays the Dart side: it keeps each
 * channel's handler, so that a caller can send a method call and read the reply, and keeps what
 * Android sends to Dart.
 */
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /** What Android sent to Dart with invokeMethod, in order. */
    public final List<MethodCall> toDart = new ArrayList<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** Dart calls a method on a channel; the reply collects what Android answers, then or later. */
    public Reply send(String channel, String method, Map<String, ?> arguments) {
        Reply reply = new Reply();
        // Unknown channels throw NullPointerException here; Flutter gives them an empty reply.
        handlers.get(channel).onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    public static class Reply implements MethodChannel.Result {
        public static final Object NOT_IMPLEMENTED = new Object();
        /**
         * Flutter throws on a second reply; this list keeps every one.
         */
        public final List<Object> answers = new ArrayList<>();

        @Override
        public void success(Object result) {
            answers.add(result);
        }

        @Override
        public void notImplemented() {
            answers.add(NOT_IMPLEMENTED);
        }
    }
}
