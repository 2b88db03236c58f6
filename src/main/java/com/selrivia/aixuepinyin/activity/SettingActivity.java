/*
 * Settings screen for a daily reminder and for logging out. The reminder time is stored with
 * SPUtils under SP_ALARM_TIME_SRT as HH:mm, and initView parses it into hour and minute. Tapping
 * the icon toggles remindEnabled, which schedules or cancels the alarm through AlarmScheduler.
 * Picking a time enables the reminder, stores the time and reschedules. remindEnabled lives only
 * in this instance and starts true. Two controls lead to logout: llyt_loginout through
 * TipsYesNoDialog and tv_logout through AlertDialog. Both post LoginStateEvent and then call
 * logout.
 */
package com.selrivia.aixuepinyin.activity;

import app.util.AlarmScheduler;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.view.dialog.TipsYesNoDialog;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import callback.ActivityFinishCallback;

import app.user.UserManager;

import event.LoginStateEvent;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;

public class SettingActivity extends BaseActivity implements View.OnClickListener, ActivityFinishCallback, AlertDialog.OnDialogButtonClickListener {

    public ImageView remindIcon;
    public int index = 0;
    //提醒开关
    public boolean remindEnabled = true;

    public TextView timeText;
    /**
     * Starts at 12:00, the same as the fallback for the stored time. initView loads the stored time
     * into these fields and the time picker changes them.
     */
    public int hour = 12;
    public int minute = 0;

    /**
     * Index 0 is the icon for an enabled reminder and index 1 for a disabled one, chosen with
     * remindEnabled ? 0 : 1.
     */
    public int[] remindIcons = {R.drawable.course_on, R.drawable.course_ff};

    public TextView logoutButton;

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }


    public void initData() {
    }

    public void initView() {
        remindIcon = findView(R.id.iv_remind);
        timeText = findView(R.id.tv_time);
        // Without a stored time, the fields keep 12:00 and the text view keeps its layout text. A
        // stored value is written by formatTime as HH:mm, so "07:30" splits into hour 7 and minute
        // 30.
        if (SPUtils.getInstance().contains("SP_ALARM_TIME_SRT")) {
            timeText.setText(SPUtils.getInstance().getString("SP_ALARM_TIME_SRT", "12:00"));
            String[] time = timeText.getText().toString().split(":");
            hour = Integer.parseInt(time[0]);
            minute = Integer.parseInt(time[1]);
        }
        remindIcon.setOnClickListener(this);
        timeText.setOnClickListener(this);
        findView(R.id.llyt_loginout).setOnClickListener(this);
        logoutButton = (TextView) findViewById(R.id.tv_logout);
        logoutButton.setOnClickListener(this);

    }

    public void initListeners() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity, this);
        initView();
        initData();
        initListeners();
    }

    @Override
    public void onFinishRequested(boolean rightToLeft) {
        finish();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isConfirm) {
        // A cancel press does nothing; only request code 0, the logout alert, leads to logout.
        if (!isConfirm) {
            return;
        }
        if (requestCode == 0) {
            EventBus.getDefault().post(new LoginStateEvent());
            logout();
        }
    }

    public final void logout() {
        // Removes the stored current-user entry and clears the user in memory, then opens the main
        // tab screen.
        UserManager.getInstance().remove("KEY_CURRENT_USER");
        UserManager.getInstance().clearUser();
        toActivity(MainTabActivity.createIntent(this));
    }

    /** Schedules the daily reminder at the given time (GMT+8), cancelling the previous one first if asked. */
    public final void setRemindAlarm(int hourOfDay, int minute, boolean cancelPrevious) {
        // With cancelPrevious, the earlier alarm is cancelled before the new one is set; both
        // callers here pass true.
        if (cancelPrevious) {
            AlarmScheduler.cancelAlarm(SettingActivity.this);
        }
        Calendar calendar = Calendar.getInstance();
        long currentMs = System.currentTimeMillis();
        calendar.setTimeInMillis(currentMs);
        // The zone is applied after the current time is set, so today's date is taken in GMT+8 and
        // the chosen hour is read as GMT+8 whatever the device zone. A day is added if that time
        // has already passed today.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        calendar.setTimeZone(timeZone);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // At 13:00 GMT+8, a choice of 12:00 gives today's 12:00, which is not after now, so the
        // alarm moves to 12:00 tomorrow; a choice of 14:00 stays today. An exact match also moves
        // a day, because the test is <=.
        if (calendar.getTimeInMillis() <= currentMs) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        long alarmTime = calendar.getTimeInMillis();


        // The alarm then repeats every AlarmManager.INTERVAL_DAY from that first time.
        AlarmScheduler.scheduleRepeatingAlarm(SettingActivity.this, alarmTime,
                AlarmManager.INTERVAL_DAY);
    }

    public void showLogoutDialog() {
        TipsYesNoDialog logoutDialog = new TipsYesNoDialog(this);
        logoutDialog.setTitleText("温馨提示");
        logoutDialog.setContentText("我们在此善意地提醒，在您注销账号后，该账号下的内容、信息、数据、记录将会被删除或匿名化处理。注销前请谨慎考虑。");
        logoutDialog.setConfirmText("同意注销");
        logoutDialog.setCancelText("取消注销");

        // Confirm posts LoginStateEvent before logout, the same order used in onDialogButtonClick.
        logoutDialog.setCallback(new TipsYesNoDialog.TipsYesNoCallback() {
            @Override
            public void onConfirm() {
                EventBus.getDefault().post(new LoginStateEvent());
                logout();
            }

            @Override
            public void onCancel() {
                if (logoutDialog != null) {
                    logoutDialog.dismiss();
                }
            }
        });

        logoutDialog.show();
    }

    public final void showTimePicker() {
        SimpleDateFormat timeFormatHH = new SimpleDateFormat("HH");
        SimpleDateFormat timeFormatmm = new SimpleDateFormat("mm");

        // picker showing only hours and minutes
        new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // Picking a time switches the reminder on if it was off, keeping the icon in step
                // with the alarm scheduled below.
                if (!remindEnabled) {
                    remindEnabled = !remindEnabled;
                    remindIcon.setImageResource(remindIcons[remindEnabled ? 0 : 1]);
                }

                ToastUtils.showShort("已设置提醒");
                timeText.setText(formatTime(date));
                // The time is saved in the same HH:mm form that initView splits on the colon.
                SPUtils.getInstance().put("SP_ALARM_TIME_SRT",
                        formatTime(date));
                // Hour and minute come from the chosen date, so 08:05 gives hour 8 and minute 5.
                // These formatters and formatTime all use the default time zone.
                hour = new Integer(timeFormatHH.format(date));
                minute = new Integer(timeFormatmm.format(date));
                setRemindAlarm(hour, minute, true);


            }
        }).setType(new boolean[]{false, false, false, true, true, false}).build().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_remind:
                // Turning the reminder on reschedules at the current hour and minute, cancelling
                // any earlier alarm; turning it off only cancels. The stored time is kept either
                // way.
                remindEnabled = !remindEnabled;
                remindIcon.setImageResource(remindIcons[remindEnabled ? 0 : 1]);
                if (remindEnabled) {
                    setRemindAlarm(hour, minute, true);
                    ToastUtils.showShort("已打开提醒");
                } else {
                    AlarmScheduler.cancelAlarm(SettingActivity.this);
                    ToastUtils.showShort("已关闭提醒");
                }
                break;
            case R.id.tv_time:
                showTimePicker();
                break;
            case R.id.llyt_loginout:
                showLogoutDialog();
                break;
            case R.id.tv_logout:
                // Request code 0 sends the confirmation to onDialogButtonClick's logout branch.
                AlertDialog alertDialog = new AlertDialog(context, "退出登录", "确定退出登录？", true, 0, this);
                alertDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Formats a date as a 24-hour HH:mm string, for example 14:05, which is the form initView
     * parses back.
     */
    public final String formatTime(Date d) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        return df.format(d);
    }

}
