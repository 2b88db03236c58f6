/*
 * Schedules and cancels one repeating broadcast to AlarmReceiver through AlarmManager. Both
 * methods build the same Intent (same component, same fixed data URI, request code 0), so the
 * PendingIntent made in cancelAlarm matches the one scheduled and cancels it.
 */
package app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selrivia.aixuepinyin.view.receiver.AlarmReceiver;

/**
 * Has no state of its own; the system keeps the alarm, so it outlives the calling component.
 */
public class AlarmScheduler {

    // 设置重复触发的定时任务
    public static void scheduleRepeatingAlarm(Context context,long startTime,long interval) {
        // 创建Intent用于启动BroadcastReceiver
        Intent intent = new Intent(context, AlarmReceiver.class);
        // 附加唯一ID到Intent中
        intent.setData(Uri.parse("content://calendar/calendar_alerts/1"));

        // 创建PendingIntent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);

        // 获取AlarmManager实例
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 设置定时任务，按interval间隔重复触发
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, interval, pendingIntent);
    }

    // 取消定时任务
    public static void cancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // 附加唯一ID到Intent中
        intent.setData(Uri.parse("content://calendar/calendar_alerts/1"));
        // The component, data URI and request code 0 must stay identical to
        // scheduleRepeatingAlarm; PendingIntent matching compares these, not extras, and a
        // mismatch leaves the alarm running.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Removes every alarm whose intent matches.
        alarmManager.cancel(pendingIntent);
    }
}
