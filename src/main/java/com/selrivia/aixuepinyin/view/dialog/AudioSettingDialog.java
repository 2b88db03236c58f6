/*
 * Shows a centred popup for choosing audio playback speed and whether audio loops, storing every
 * choice in SPUtils preferences at once rather than on close. initViews reads the stored speed and
 * looping flag into the views and registers this dialog as the click listener. onClick writes the
 * new value, then redraws the highlight or checkbox from it. The SP_AUDIO_CHANGED flag is cleared
 * when the views are set up and set by any click, so readers of the preferences can tell whether a
 * setting was touched.
 */
package com.selrivia.aixuepinyin.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.selrivia.aixuepinyin.R;

public class AudioSettingDialog extends BaseDialog {
    public TextView lowSpeedTv;
    public TextView normalSpeedTv;
    public TextView quickSpeedTv;
    public CheckBox loopingCheckBox;

    public Activity activity;

    public AudioSettingDialog(Activity activity) {
        super(activity, R.layout.dialog_audio_setting);
        // Assigned before init() because resetSpeedSelection, reached from initViews, reads
        // activity for its colour resources.
        this.activity = activity;
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.PopupAnimation);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        init();
    }

    @Override
    public void initViews() {
        super.initViews();
        lowSpeedTv = findViewById(R.id.spped_low_tv);
        normalSpeedTv = findViewById(R.id.speed_normal_tv);
        quickSpeedTv = findViewById(R.id.speed_quick_tv);
        loopingCheckBox = findViewById(R.id.islooping_cb);

        resetSpeedSelection();
        // A stored 0.5 highlights slow and 1.5 highlights fast. Both values are exact in float, so
        // the equality tests hold for values written by onClick. Any other value, an unset key
        // included, falls through to normal.
        if (SPUtils.getInstance().getFloat("SP_AUDIO_SPEED") == 0.5) {
            lowSpeedTv.setSelected(true);
            lowSpeedTv.setTextColor(Color.parseColor("#484040"));
        } else if (SPUtils.getInstance().getFloat("SP_AUDIO_SPEED") == 1.5) {
            quickSpeedTv.setSelected(true);
            quickSpeedTv.setTextColor(Color.parseColor("#484040"));
        } else {
            normalSpeedTv.setSelected(true);
            normalSpeedTv.setTextColor(Color.parseColor("#484040"));
        }
        lowSpeedTv.setOnClickListener(this);
        normalSpeedTv.setOnClickListener(this);
        quickSpeedTv.setOnClickListener(this);

        // The stored looping choice is kept; looping is on until the user turns it off.
        loopingCheckBox.setChecked(SPUtils.getInstance().getBoolean("SP_AUDIO_ISLOOPING", true));
        // Writes the value back so a first run stores true. onClick and syncLoopingState read the
        // key without a default and would otherwise see false.
        SPUtils.getInstance().put("SP_AUDIO_ISLOOPING", loopingCheckBox.isChecked());
        syncLoopingState();

        loopingCheckBox.setOnClickListener(this);

        SPUtils.getInstance().put("SP_AUDIO_CHANGED", false);
    }

    /**
     * Clears the selected state and restores the main colour on all three speed labels, so the
     * caller can then mark exactly one.
     */
    public final void resetSpeedSelection() {
        lowSpeedTv.setSelected(false);
        normalSpeedTv.setSelected(false);
        quickSpeedTv.setSelected(false);

        lowSpeedTv.setTextColor(activity.getResources().getColor(R.color.main_color));
        normalSpeedTv.setTextColor(activity.getResources().getColor(R.color.main_color));
        quickSpeedTv.setTextColor(activity.getResources().getColor(R.color.main_color));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //是否循环
            case R.id.islooping_cb:
                // The preference, not the checkbox's own toggled state, is the source of truth: it
                // is flipped and then copied back onto the box.
                boolean isLooping = SPUtils.getInstance().getBoolean("SP_AUDIO_ISLOOPING");
                SPUtils.getInstance().put("SP_AUDIO_ISLOOPING", !isLooping);
                syncLoopingState();
                SPUtils.getInstance().put("SP_AUDIO_CHANGED", true);
                break;
            //正常速度
            case R.id.speed_normal_tv:
                // Each speed case clears all labels first, saves its speed (1.0, 1.5 or 0.5),
                // highlights its own label with the dark text colour, then raises the changed
                // flag.
                resetSpeedSelection();
                SPUtils.getInstance().put("SP_AUDIO_SPEED", 1.0f);
                normalSpeedTv.setSelected(true);
                normalSpeedTv.setTextColor(Color.parseColor("#484040"));
                SPUtils.getInstance().put("SP_AUDIO_CHANGED", true);
                break;
            //快速
            case R.id.speed_quick_tv:
                resetSpeedSelection();
                SPUtils.getInstance().put("SP_AUDIO_SPEED", 1.5f);
                quickSpeedTv.setSelected(true);
                quickSpeedTv.setTextColor(Color.parseColor("#484040"));
                SPUtils.getInstance().put("SP_AUDIO_CHANGED", true);
                break;
            //慢速
            case R.id.spped_low_tv:
                resetSpeedSelection();
                SPUtils.getInstance().put("SP_AUDIO_SPEED", 0.5f);
                lowSpeedTv.setSelected(true);
                lowSpeedTv.setTextColor(Color.parseColor("#484040"));
                SPUtils.getInstance().put("SP_AUDIO_CHANGED", true);
                break;
            default:
                break;
        }

    }
    public final void syncLoopingState() {
        boolean isLooping = SPUtils.getInstance().getBoolean("SP_AUDIO_ISLOOPING");
        loopingCheckBox.setChecked(isLooping);
    }

}
