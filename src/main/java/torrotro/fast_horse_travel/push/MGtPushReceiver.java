/*
 * Receives callbacks from the push SDK's intent service and turns them into app actions or log
 * lines. A pass-through message is decoded as a JSON string. While the app is in the foreground it
 * is posted on EventBus as a PushMessageEvent; otherwise it is shown as a system notification
 * through NotificationHelper. A new client id is posted as a PushRegisterEvent. Command results
 * are dispatched by action number to private handlers, which map the SDK's result codes to string
 * resources only for logging. The remaining callbacks only log.
 */
package torrotro.fast_horse_travel.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import torrotro.fast_horse_travel.Application;
import torrotro.fast_horse_travel.MainActivity;
import torrotro.fast_horse_travel.R;
import torrotro.fast_horse_travel.event.PushMessageEvent;
import torrotro.fast_horse_travel.event.PushRegisterEvent;
import torrotro.fast_horse_travel.permission.NotificationHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MGtPushReceiver extends GTIntentService {

    private static final String TAG = MGtPushReceiver.class.getSimpleName();

    /**
     * 收到透传消息时回调该接口, 前台时转发事件，否则弹出通知。
     * @param context    上下文
     * @param transMsg   透传消息对象
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage transMsg) {
        byte[] payload = transMsg.getPayload();
        String taskId = transMsg.getTaskId();
        String messageId = transMsg.getMessageId();
        Log.e("payload=",new String(payload));
        // The payload bytes are decoded with the platform default charset.
        String json = new String(payload);

        // While the app is in the foreground, the raw JSON goes to EventBus subscribers and no
        // notification is shown; the Application instance supplies the foreground state.
        if (Application.Companion.getInstance().isInForeground()) {
            EventBus.getDefault().post(new PushMessageEvent(json));
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString returns an empty string for a missing key, so a payload without title
                // or desc still posts a notification, with empty text.
                String title = jsonObject.optString("title");
                String desc = jsonObject.optString("desc");
                Intent intent = new Intent(context, MainActivity.class);
                // The raw payload is attached to the tap intent under "pushData" for MainActivity.
                intent.putExtra("pushData", json);
                NotificationHelper.showNotification(context, title, desc, intent);
            } catch (JSONException e) {
                // A payload that is not a JSON object posts nothing here but still falls through
                // to the feedback call below.
                e.printStackTrace();
            }
        }

        // Feedback is sent for every pass-through message, whichever branch ran, using this
        // message's task and message ids and the fixed code 90001.
        PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
    }

    /**
     * 收到通知消息时回调
     * @param context 上下文
     * @param msg     通知消息
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageArrived -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId()
                + "\nmessageid = " + msg.getMessageId() + "\npkg = " +
                msg.getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    /**
     * 用户点击通知时会回调接口
     * @param context 上下文
     * @param msg     通知消息
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageClicked -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId()
                + "\nmessageid = " + msg.getMessageId() + "\npkg = " +
                msg.getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    /**
     * cid初始化成功后回调该方法。
     * @param context  上下文
     * @param clientid cid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // The client id reaches the app only through this EventBus post, so only subscribers
        // registered at the moment of posting receive it.
        EventBus.getDefault().post(new PushRegisterEvent(clientid));
    }

    /**
     * cid离线上线通知
     * @param context 上下文
     * @param online  true:在线  false:离线
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    /**
     * 各种事件处理回执
     * @param context 上下文
     * @param msg     执行的结果
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage msg) {
        Log.d(TAG, "onReceiveCommandResult -> " + msg);

        int action = msg.getAction();

        // The action number decides which message subclass msg is cast to: 10009 set-tag, 10010
        // bind-alias, 10011 unbind-alias and 10006 feedback. Any other action is only logged
        // above.
        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) msg);
        } else if (action == 10010) {
            handleBindAliasResult((BindAliasCmdMessage) msg);
        } else if (action == 10011) {
            handleUnBindAliasResult((UnBindAliasCmdMessage) msg);
        } else if (action == 10006){
            handleFeedbackResult((FeedbackCmdMessage) msg);
        }
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    /**
     * Each result handler starts from its unknown-exception string and replaces it for the codes
     * it lists, after Integer.valueOf parses the code string. A code with no case, such as 20007,
     * keeps the default. The text is looked up through this service's own resources and is used
     * only in the log line.
     */
    private void handleSetTagResult(SetTagCmdMessage msg) {
        String sn  = msg.getSn();
        String code = msg.getCode();
        int text = R.string.add_tag_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.add_tag_success;
                break;
            case 20001:
                text = R.string.add_tag_error_count;
                break;
            case 20002:
                text = R.string.add_tag_error_frequency;
                break;
            case 20003:
                text = R.string.add_tag_error_repeat;
                break;
            case 20004:
                text = R.string.add_tag_error_unbind;
                break;
            case 20005:
                text = R.string.add_tag_unknown_exception;
                break;
            case 20006:
                text = R.string.add_tag_error_null;
                break;
            case 20008:
                text = R.string.add_tag_error_not_online;
                break;
            case 20009:
                text = R.string.add_tag_error_black_list;
                break;
            case 20010:
                text = R.string.add_tag_error_exceed;
                break;
            default:
                break;
        }
        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Same scheme for alias binding: 30004 and any other unlisted code fall back to
     * bind_alias_unknown_exception.
     */
    private void handleBindAliasResult(BindAliasCmdMessage msg) {
        String sn  = msg.getSn();
        String code = msg.getCode();
        int text = R.string.bind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.bind_alias_success;
                break;
            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
                break;
            default:
                break;
        }
        Log.d(TAG, "bindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Mirrors the bind handler with the unbind string set; the code cases are identical.
     */
    private void handleUnBindAliasResult(UnBindAliasCmdMessage msg) {
        String sn  = msg.getSn();
        String code = msg.getCode();
        int text = R.string.unbind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.unbind_alias_success;
                break;
            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
                break;
            default:
                break;
        }
        Log.d(TAG, "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Feedback results get no code mapping; their fields are only logged.
     */
    private void handleFeedbackResult(FeedbackCmdMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String actionid = msg.getActionId();
        String result = msg.getResult();
        long timestamp = msg.getTimeStamp();
        String cid = msg.getClientId();

        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
                + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }
}
