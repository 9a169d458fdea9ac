/*
 * Turns an incoming instant message into a system notification that opens the chat history list
 * when tapped. Only group and one-to-one conversations are handled, and only when a chat nickname
 * is stored. The notification text is the stored nickname and the first message element's content,
 * joined with a colon. Every notification uses one fixed id, so each new one replaces the last. A
 * static counter, shown as the notification number, rises with each notification until
 * resetPushNum sets it back to zero.
 */
package com.coder.kzxt.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.coder.kzxt.activity.ChatListHistoryActivity;
import com.coder.wyzc.activity.R;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

public class PushUtil {
    /**
     * A fixed id means the app shows at most one of these notifications at a time.
     */
    private static final int pushId = 1;
    private static int pushNum = 0;
    private static PublicUtils pu;

    public static void PushNotify(TIMMessage timMessage,Context context){
        if (timMessage!=null){
            String senderStr = "";
            String contentStr = "";
            pu = new PublicUtils(context);
            TIMConversationType type = timMessage.getConversation().getType();//获取会话类型
            if (type==TIMConversationType.Group||type==TIMConversationType.C2C){
                senderStr = pu.getChatNickName();
                // With no stored nickname, the method returns without posting anything.
                if (TextUtils.isEmpty(senderStr))return;

                // 只取第一个元素作为通知内容
                switch (timMessage.getElement(0).getType()){
                    // Text uses the element's own text; sound and image get fixed labels; any
                    // other type gets a generic phrase.
                    case Text:
                        TIMTextElem e = (TIMTextElem)timMessage.getElement(0);
                        contentStr = e.getText();
                        break;
                    case Sound:
                        contentStr = "[语音]";
                        break;
                    case Image:
                        contentStr = "[图片]";
                        break;
                    default:
                        contentStr = "一条新消息";
                        break;
                }

                NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                // 通过Builder或者其他方法获取通知
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                Intent notificationIntent = new Intent(context, ChatListHistoryActivity.class);
                // These flags reuse an existing chat history screen on top of the stack instead of
                // stacking another copy.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent intent1 = PendingIntent.getActivity(context, 0, notificationIntent,0);
                // The counter is incremented before use, so the first notification after a reset
                // shows 1, the next shows 2.
                mBuilder.setContentTitle(context.getResources().getString(R.string.app_name)).setContentText(senderStr+":"+contentStr).setContentIntent(intent1)
                        .setNumber(++pushNum).setTicker(senderStr+":"+contentStr).setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL).setSmallIcon(R.drawable.ic_launcher);
                Notification notify=mBuilder.getNotification();
                // Auto-cancel removes the notification once the user taps it.
                notify.flags|=Notification.FLAG_AUTO_CANCEL;
                mNotificationManager.notify(pushId,notify);
            }
        }
    }

    public static void resetPushNum(){
        pushNum = 0;
    }

}
