/*
 * Stand-in for the push SDK's manager (the SDK and its push server are not served): it starts the
 * push service it is given, keeps the intent service class registered with it, and keeps the
 * feedback it takes.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> intentService;
    /** Each feedback taken, as "taskId/messageId/actionId". */
    public final List<String> feedback = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends PushService> pushService) {
        context.startService(new Intent(context, pushService));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        this.intentService = intentService;
    }

    public Class<? extends GTIntentService> getIntentService() {
        return intentService;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        // In this stub feedback is only added to the list, and the call always returns true; the
        // SDK sends it to the push server.
        return feedback.add(taskId + "/" + messageId + "/" + actionId);
    }
}
