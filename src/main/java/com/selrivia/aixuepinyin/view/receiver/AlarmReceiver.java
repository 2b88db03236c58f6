/*
 * Turns each alarm broadcast into one notification: it makes sure the channel exists, builds a tap
 * action that opens SplashActivity, and posts the notification under a fixed id. Nothing is kept
 * between broadcasts.
 */
package com.selrivia.aixuepinyin.view.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.activity.SplashActivity;

/**
 * 每日学习提醒: AlarmScheduler 设置的闹钟到点后发出通知, 点击打开应用
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Shared by the channel created below and by the builder; the two must match, or on Android
     * 8.0 and later the notification has no channel to go to.
     */
    public static final String CHANNEL_ID = "daily_remind";
    /**
     * A fixed id, so a new reminder replaces one still on screen instead of stacking up.
     */
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0. Creating a channel that already exists does not
        // reset the user's settings for it, so doing it on every alarm is harmless and guarantees
        // it exists before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "学习提醒",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, SplashActivity.class);
        // NEW_TASK is required because a receiver's context is not an activity. CLEAR_TOP drops
        // any screens above an existing SplashActivity.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with no extras, so every reminder reuses one PendingIntent. The immutable
        // flag is required when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("今天的拼音学习时间到了，快来学习吧")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
