/*
 * Hosts five bottom tabs on top of BaseBottomTabActivity and runs start-up work. onCreate closes
 * the other activities on the stack, builds views and fragments, registers with EventBus,
 * schedules a daily noon alarm and requests function switches. The switch result is saved in
 * AppConfigManager, and onAppConfigEvent reads the saved config to decide whether to show a
 * blocking service dialog. Tab 3 shows either courseFragment or chooseGradeFragment, chosen by
 * whether UserManager has a user and by TabChangeEvent. userInfoLoaded, set by LoginStateEvent,
 * decides whether selectTab fetches user info one second later, and two back presses within two
 * seconds exit the process.
 */
package com.selrivia.aixuepinyin.activity;

import com.gyf.immersionbar.ImmersionBar;

import app.util.AlarmScheduler;
import app.util.ApiRequests;
import app.util.StatusCodes;
import app.util.ToastUtil;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.application.DemoApplication;
import com.selrivia.aixuepinyin.fragment.ChooseGradeFragment;
import com.selrivia.aixuepinyin.fragment.CourseFragment;
import com.selrivia.aixuepinyin.fragment.LiteracyFragment;
import com.selrivia.aixuepinyin.fragment.MeFragment;
import com.selrivia.aixuepinyin.fragment.PoetryFragment;
import com.selrivia.aixuepinyin.fragment.XuePinYinFragment;
import com.selrivia.aixuepinyin.model.AppConfig;
import com.selrivia.aixuepinyin.model.User;
import com.selrivia.aixuepinyin.view.dialog.MemberOutDateDialog;
import com.selrivia.aixuepinyin.view.dialog.ProtocolDialog;

import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import callback.ActivityFinishCallback;
import app.callback.ResponseCallback;

import app.user.UserManager;
import manager.AppConfigManager;

import event.AppConfigEvent;
import event.LoginStateEvent;
import event.NotifyEvent;
import event.TabChangeEvent;

import stack.ActivityStack;

import util.JsonParser;
import app.common.Logger;

public class MainTabActivity extends BaseBottomTabActivity implements ActivityFinishCallback {

    public XuePinYinFragment xuePinYinFragment;
    public CourseFragment courseFragment;
    public ChooseGradeFragment chooseGradeFragment;
    public MeFragment meFragment;
    public LiteracyFragment literacyFragment;
    public PoetryFragment poetryFragment;
    public long userId = 0;
    /**
     * Becomes true only when a LoginStateEvent arrives; while false, each selectTab schedules a
     * user info refresh.
     */
    public boolean userInfoLoaded = false;
    public TextView redPointView;
    /**
     * Time of the last back press that showed the exit toast, in milliseconds; 0 until the first
     * press.
     */
    public long lastBackTime = 0L;


    /**
     * 设置每天中午12点重复触发的闹钟
     */
    public final void scheduleDailyTask() {
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());
        // Setting the zone after the time keeps the same instant, so the fields set below mean
        // noon in GMT+8 whatever the device zone is.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        // 设置每天中午12点
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: at 13:00 GMT+8 today's noon has passed, so the first alarm is tomorrow at noon.
        // At exactly 12:00:00.000 it also moves to tomorrow, because the test is <=.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // After the first trigger the alarm repeats every AlarmManager.INTERVAL_DAY, i.e. every 24
        // hours.
        AlarmScheduler.scheduleRepeatingAlarm(this, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY);
    }

    /**
     * With cancel hidden, back disabled and outside touches ignored, the user's only action is
     * confirm, which opens ServicesActivity.
     */
    public final void showServiceDialog() {
        MemberOutDateDialog outDateDialog = new MemberOutDateDialog(this);
        outDateDialog.setTitleText("温馨提示");
        outDateDialog.setContentText("产品暂时维护中，如有疑问请咨询客服");
        outDateDialog.setConfirmText("咨询客服");
        outDateDialog.setCancelHidden(true);
        outDateDialog.setHeadImage(R.drawable.dialog_hint);
        outDateDialog.setCancelable(false);
        outDateDialog.setCanceledOnTouchOutside(false);
        outDateDialog.setCallback(new MemberOutDateDialog.MemberOutDateCallback() {
            @Override
            public void onConfirm() {
                Intent intent = ServicesActivity.
                        createIntent(context.getActivity(), "联系客服");
                toActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        });
        outDateDialog.show();
    }

    /**
     * Uses the dialog's default texts. Both buttons dismiss it, and confirm also opens
     * RechargeActivity.
     */
    public void showRechargeDialog() {
        MemberOutDateDialog dialog = new MemberOutDateDialog(this);
        dialog.setCallback(new MemberOutDateDialog.MemberOutDateCallback() {
            @Override
            public void onConfirm() {
                toActivity(RechargeActivity.
                        newIntent(MainTabActivity.this, "会员"));
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancel() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Confirm stores SHOW_PROTOCOL_DIALOG as true, which stops initView from showing this dialog
     * again, and then initializes the SDKs. Cancel finishes this activity.
     */
    public final void showProtocolDialog() {
        ProtocolDialog protocolDialog = new ProtocolDialog(this);
        protocolDialog.setCallback(new ProtocolDialog.ProtocolCallback() {
            @Override
            public void onConfirm() {
                SPUtils.getInstance().put("SHOW_PROTOCOL_DIALOG", true);
                DemoApplication.getInstance().initSdks();
                if (protocolDialog != null) {
                    protocolDialog.dismiss();
                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        protocolDialog.show();
    }

    @Override
    public Fragment getFragment(int position) {
        switch (position) {
            case 0:
                if (xuePinYinFragment == null) {
                    xuePinYinFragment = XuePinYinFragment.newInstance();
                }
                return xuePinYinFragment;
            case 1:
                if (literacyFragment == null) {
                    literacyFragment = LiteracyFragment.newInstance();
                }
                return literacyFragment;
            case 2:
                if (poetryFragment == null) {
                    poetryFragment = PoetryFragment.newInstance();
                }
                return poetryFragment;
            case 3:
                // The same tab shows courses when a user is stored and the grade picker otherwise.
                if (UserManager.getInstance().getUser() != null) {
                    if (courseFragment == null) {
                        courseFragment = CourseFragment.newInstance();
                    }
                    return courseFragment;
                } else {
                    if (chooseGradeFragment == null) {
                        chooseGradeFragment = ChooseGradeFragment.newInstance();
                    }
                    return chooseGradeFragment;
                }
            case 4:
                if (meFragment == null) {
                    meFragment = MeFragment.newInstance();
                }
                // Opening this tab stores the flag and hides the red dot. initView reads the flag,
                // so the dot stays hidden on later launches.
                SPUtils.getInstance().put("SHOW_PINYIN_RED_POINT_MAINTAB", true);
                redPointView.setVisibility(View.INVISIBLE);
                return meFragment;
            default:
                return null;
        }
    }

    /**
     * Sticky, so a config event posted before registration is still handled. The event's content
     * is ignored; the decision comes from the config held by AppConfigManager.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAppConfigEvent(AppConfigEvent event) {
        if (event != null) {
            AppConfig appConfig = AppConfigManager.getInstance().getConfig();
            if (appConfig.isAXPYTankuang()) {
                showServiceDialog();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves this activity as the only one on the stack.
        ActivityStack.getInstance().finishAllExcept(MainTabActivity.class);
        setContentView(R.layout.main_tab_activity, this);
        intent = getIntent();
        userId = intent.getLongExtra("INTENT_USER_ID", userId);
        initView();
        initData();
        initEvent();
        // Reset before register, because a sticky LoginStateEvent delivered during registration
        // sets it to true, and a reset after it would undo that.
        userInfoLoaded = false;
        EventBus.getDefault().register(this);
        scheduleDailyTask();
        checkFunctionSwitch();
    }

    @Override
    public void onFinishRequested(boolean rightToLeft) {

    }

    /**
     * Each tab selection posts its own one-second check. The refresh runs only if no
     * LoginStateEvent has arrived by then.
     */
    @Override
    public void selectTab(int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!userInfoLoaded) {
                    Logger.log("updateUserInfo", "selectTab");
                    refreshUserInfo();
                }
            }
        }, 1000);
    }

    /**
     * A successful response with a data object is mapped to User and saved; an error response
     * shows its msg. userInfoLoaded is not changed here, so later tab selections fetch again.
     */
    public final void refreshUserInfo() {
        ApiRequests.getUserInfo(0, new ResponseCallback() {

            @Override
            public void onResponse(int requestCode, String content, Exception error) {
                try {
                    JSONObject json = JsonParser.parseObject(content);
                    if (json != null) {
                        if (json.get("status") != null && ((Integer) json.get("status")).equals(StatusCodes.successCode)
                                && json.get("success") != null && (Boolean) json.get("success")) {
                            // 成功
                            JSONObject data = json.getJSONObject("data");
                            User user = null;
                            if (data != null) {
                                user = JsonParser.toObject(data, User.class);
                            }
                            if (user != null) {
                                // 保存user
                                UserManager.getInstance().saveUser(user);
                            }
                        } else {
                            if (json.get("msg") != null) {
                                ToastUtil.showToast((String) json.get("msg"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The length check ensures slot 3 exists. With a user, isChooseGrade picks the grade picker
     * and otherwise the course list; without a user the grade picker is always used. The chosen
     * fragment then replaces the container's content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabChangeEvent event) {
        if (event != null) {
            if (fragments.length == getTabClickIds().length) {
                if (UserManager.getInstance().getUser() != null) {
                    if(!event.isChooseGrade()){
                        fragments[3] = courseFragment;
                    }else {
                        fragments[3] = chooseGradeFragment;
                    }
                } else {
                    fragments[3] = chooseGradeFragment;
                }
                fragmentManager.beginTransaction().
                        replace(getFragmentContainerResId(),
                                fragments[3]).
                        commit();
            }
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Keys other than back go to the base class unchanged.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        long now = System.currentTimeMillis();
        // 两秒内连按两次返回键退出应用
        if (now - lastBackTime > 2000L) {
            showShortToast("再按一次退出");
            lastBackTime = now;
        } else {
            ActivityStack.getInstance().finishAll();
            System.exit(0);
        }
        // Returning true keeps the base class from also acting on the back key.
        return true;
    }

    @Override
    public int getFragmentContainerResId() {
        return R.id.flMainTabFragmentContainer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int[] getTabClickIds() {
        return new int[]{R.id.llBottomTabTab0, R.id.ll_bottom_shizi, R.id.ll_bottom_gusi, R.id.llBottomTabTab1, R.id.llBottomTabTab2};
    }

    @Override
    public int[][] getTabSelectIds() {
        return new int[][]{
                {R.id.ivBottomTabTab0, R.id.iv_bottom_shizi, R.id.iv_bottom_gusi, R.id.ivBottomTabTab1, R.id.ivBottomTabTab2},
                {R.id.tvBottomTabTab0, R.id.tv_bottom_shizi, R.id.tv_bottom_gusi, R.id.tvBottomTabTab1, R.id.tvBottomTabTab2}
        };
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotifyEvent event) {

    }


    /**
     * Switches to the first tab and marks user info as loaded, so pending selectTab checks skip
     * the refresh.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(LoginStateEvent event) {
        if (event != null) {
            selectFragment(0);
            userInfoLoaded = true;
        }
    }

    @Override
    public void initView() {
        super.initView();
        // 修改当前 activity 的退出动画
        this.exitAnim = R.anim.bottom_push_out;
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // All six fragments are created up front, so the tab-3 switch in onEvent(TabChangeEvent)
        // always has both candidates.
        xuePinYinFragment = XuePinYinFragment.newInstance();
        courseFragment = CourseFragment.newInstance();
        literacyFragment = LiteracyFragment.newInstance();
        poetryFragment = PoetryFragment.newInstance();
        chooseGradeFragment = ChooseGradeFragment.newInstance();
        meFragment = MeFragment.newInstance();
        // Shown on each launch until the protocol has been accepted and the key stored as true.
        if (!SPUtils.getInstance().getBoolean("SHOW_PROTOCOL_DIALOG")) {
            showProtocolDialog();
        }
        redPointView = findView(R.id.ic_red_point);
        if (SPUtils.getInstance().getBoolean("SHOW_PINYIN_RED_POINT_MAINTAB")) {
            redPointView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }


    /**
     * 检查功能开关
     */
    public final void checkFunctionSwitch() {
        // A data object is mapped to AppConfig. A bare Boolean becomes a new AppConfig whose flag
        // is 1 for true and 0 for false. An error response only shows its msg.
        ApiRequests.getAppSwitches("funtionswitch", 0, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String content, Exception error) {
                try {
                    JSONObject json = JsonParser.parseObject(content);
                    if (json != null) {
                        if (json.get("status") != null && ((Integer) json.get("status")).equals(StatusCodes.successCode)
                                && json.get("success") != null && (Boolean) json.get("success")) {
                            // 成功
                            Object data = json.get("data");
                            AppConfig appConfig = null;
                            if (data != null) {
                                if (data instanceof JSONObject) {
                                    appConfig = JsonParser.toObject((JSONObject) data, AppConfig.class);
                                } else if (data instanceof Boolean) {
                                    boolean boolValue = (Boolean) data;
                                    appConfig = new AppConfig();
                                    appConfig.setAXPYtankuang(boolValue ? 1 : 0);
                                }
                                AppConfigManager.getInstance().saveConfig(appConfig);
                            }
                        } else {
                            if (json.get("msg") != null) {
                                ToastUtil.showToast((String) json.get("msg"));
                            }
                        }
                    }
                } catch (Exception e) {
                    // On any exception the stored config gets its flag set to 1 and is saved
                    // again.
                    e.printStackTrace();
                    AppConfig appConfig = AppConfigManager.getInstance().getConfig();
                    appConfig.setAXPYtankuang(1);
                    AppConfigManager.getInstance().saveConfig(appConfig);
                }
            }
        });
    }


    /**
     * Carries no extras, so onCreate leaves userId at 0.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainTabActivity.class);
        return intent;
    }


}
