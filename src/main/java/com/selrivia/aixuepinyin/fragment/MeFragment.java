/*
 * Drives the profile screen: a login or membership header, a footer showing the number of days the
 * product has run, and rows that open other screens. Several rows first check for a logged-in
 * user, meaning one with a non-empty openId, and send everyone else to LoginActivity. Each
 * onResume fetches the user from the server, stores it in UserManager, and switches the header
 * between the member and login views through setLoginState. Sharing builds an image file on an IO
 * thread, then hands it to the social component on the main thread. A preference flag records that
 * the more-apps row was opened and keeps its red dot hidden.
 */
package com.selrivia.aixuepinyin.fragment;

import app.util.ApiRequests;
import app.util.ShareFileHelper;
import app.util.StatusCodes;
import app.util.ToastUtil;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.gb.socialcore.SocialComponent;
import com.gb.socialcore.model.ResultParams;
import com.gb.socialcore.model.ShareEntity;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.activity.LoginActivity;
import com.selrivia.aixuepinyin.activity.MoreAppActivity;
import com.selrivia.aixuepinyin.activity.MyAboutActivity;
import com.selrivia.aixuepinyin.activity.RechargeActivity;
import com.selrivia.aixuepinyin.activity.ServicesActivity;
import com.selrivia.aixuepinyin.activity.SettingActivity;
import com.selrivia.aixuepinyin.model.User;
import com.selrivia.aixuepinyin.util.FileUtils;

import java.io.File;

import io.reactivex.Observable;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.callback.ResponseCallback;

import app.user.UserManager;

import util.DateUtil;
import util.JsonParser;
import app.common.Logger;

import event.LoginStateEvent;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.ui.AlertDialog;

public class MeFragment extends BaseFragment implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

    public ImageView ivSettingHead;
    public TextView tv_id_no;
    public ImageView iv_vip_flag;
    public TextView tv_vip_status;
    public TextView tvTimeInfo;
    public LinearLayout ll_open_member;
    public LinearLayout ll_server;
    public LinearLayout ll_share;
    public LinearLayout ll_more_app;
    public LinearLayout ll_about;
    public LinearLayout ll_setting;
    public TextView ic_red_point;
    public TextView tv_login_register;

    /**
     * Captured once when the view is created; onClick and loadUserInfo use their own fresh user
     * instead.
     */
    public User user;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setContentView(R.layout.me_fragment);

        k = false;

        user = UserManager.getInstance().getUser();

        EventBus.getDefault().register(this);

        initViews();
        initData();
        setClickListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void initData() {
        System.out.println();
    }

    public void initViews() {
        ivSettingHead = (ImageView) findView(R.id.ivSettingHead);
        tv_id_no = (TextView) findView(R.id.tv_id_no);
        iv_vip_flag = (ImageView) findView(R.id.iv_vip_flag);
        tv_vip_status = (TextView) findView(R.id.tv_vip_status);
        tvTimeInfo = (TextView) findView(R.id.tvTimeInfo);
        ll_open_member = (LinearLayout) findView(R.id.ll_open_member);
        ll_server = (LinearLayout) findView(R.id.ll_server);
        ll_share = (LinearLayout) findView(R.id.ll_share);
        ll_more_app = (LinearLayout) findView(R.id.ll_more_app);
        ll_about = (LinearLayout) findView(R.id.ll_about);
        ll_setting = (LinearLayout) findView(R.id.ll_setting);
        ic_red_point = (TextView) findView(R.id.ic_red_point);
        tv_login_register = (TextView) findView(R.id.tv_login_register);

        //永久运行的时间
        String runDays = DateUtil.getDaysSince(2020, 11, 26);
        // The footer is the fixed prefix, the day count, the day unit and a closing dash pair.
        String bottomContent = "——本产品已稳定运行" + runDays + "天" + "——";
        SpannableStringBuilder builder = new SpannableStringBuilder(bottomContent);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_color));
        // The span starts at 10, the length of the fixed prefix (two dashes plus eight
        // characters), and ends after the day count, so only the digits are colored. For example,
        // runDays "365" colors characters 10 to 13.
        builder.setSpan(span, 10, ("——本产品已稳定运行" + runDays).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvTimeInfo.setText(builder);

        // This flag is set by clicking the more-apps row; once it is true, the red dot stays
        // hidden on later views.
        boolean isViewMorePagerByMe = SPUtils.getInstance().getBoolean("SHOW_PINYIN_RED_POINT_MEFRAGMENT");
        if (isViewMorePagerByMe) {
            ic_red_point.setVisibility(View.INVISIBLE);
        }
    }

    public void setClickListeners() {
        ivSettingHead.setOnClickListener(this);
        ll_open_member.setOnClickListener(this);
        ll_server.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_more_app.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        tv_login_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The user is read again on each click, so a login completed after this fragment was
        // created is taken into account.
        User user = UserManager.getInstance().getUser();
        switch (v.getId()) {
            // The head and the login text only navigate when the user is logged out; for a
            // logged-in user the click does nothing.
            case R.id.ivSettingHead:
            case R.id.tv_login_register:
                if (user == null || StringUtils.isEmpty(user.getOpenId())) {
                    toActivity(LoginActivity.createIntent(context));
                }
                break;
            case R.id.ll_open_member://开通会员
                if (user == null || StringUtils.isEmpty(user.getOpenId())) {
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(RechargeActivity.newIntent(context, "会员"));
                }
                break;
            case R.id.ll_server://联系客服
                toActivity(ServicesActivity.createIntent(context, "联系客服"));
                break;
            case R.id.ll_share:
                // The first observeOn moves the map, and so the file work in createShareImage,
                // onto an IO thread. The second brings the result back to the main thread for
                // sharing. Errors in either step are only printed.
                Observable.just("")
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .map(s -> createShareImage(s))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(file -> shareToWeChat(file), throwable -> throwable.printStackTrace());
                break;
            case R.id.ll_more_app:
                toActivity(MoreAppActivity.createIntent(context, "更多产品"));
                // The flag is persisted as well as the dot being hidden, so initViews keeps the
                // dot hidden the next time the view is built.
                SPUtils.getInstance().put("SHOW_PINYIN_RED_POINT_MEFRAGMENT", true);
                ic_red_point.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_about:
                if (user == null || StringUtils.isEmpty(user.getOpenId())) {
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(MyAboutActivity.createIntent(context, 0L, "关于我们"));
                }
                break;
            case R.id.ll_setting:
                if (user == null || StringUtils.isEmpty(user.getOpenId())) {
                    toActivity(LoginActivity.createIntent(context));
                } else {
                    toActivity(SettingActivity.createIntent(context));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resolves "share.jpg" through FileUtils, passes its path to ShareFileHelper.shareFile, and
     * returns the same File. Any exception ends the share pipeline in its error handler.
     */
    public static File createShareImage(String url) throws Exception {
        File imgFile = FileUtils.getFile("share.jpg");
        String folderPath = imgFile.getPath();
        ShareFileHelper.shareFile("share.jpg", folderPath);
        return imgFile;
    }

    private void shareToWeChat(File file) throws Exception {
        // A missing or zero-length file is skipped silently, with no share and no toast.
        if (file.exists() && file.length() > 0) {
            ShareEntity shareEntity = ShareEntity.builder(2).setImgUrlOrPath(file.getPath());
            // The result callback runs showShareResult, which gives feedback only for success and
            // failure.
            SocialComponent.getInstance().share(getActivity(), "wei_xin", "share_wx_friend", shareEntity, shareResult -> showShareResult(shareResult));
        }
    }

    /**
     * Only ERR_OK and ERR_FAIL show a toast; every other code is silent.
     */
    public static void showShareResult(ResultParams shareResult) {
        switch (shareResult.getErrCode()) {
            case ResultParams.ReturnCode.ERR_OK:
                ToastUtil.showToast("分享成功");
                break;
            case ResultParams.ReturnCode.ERR_FAIL:
                ToastUtil.showToast("分享失败");
                break;
        }
    }

    @Override
    public void onDialogButtonClick(int position, boolean isPositive) {
        // Negative buttons are ignored, and only a positive press at position 0 finishes the host
        // activity.
        if (!isPositive) return;
        switch (position) {
            case 0:
                finishHostActivity();
                break;
            default:
                break;
        }
    }

    public final void finishHostActivity() {
        context.finish();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(LoginStateEvent event) {
        // Any non-null login-state event switches to the logged-out layout, whatever the event
        // holds.
        if (event != null) {
            setLoginState(true);
        }
    }

    /**
     * True hides the member flag, ID and status and shows the login/register text; false does the
     * reverse.
     */
    public void setLoginState(boolean loggedOut) {
        if (!loggedOut) {
            iv_vip_flag.setVisibility(View.VISIBLE);
            tv_id_no.setVisibility(View.VISIBLE);
            tv_vip_status.setVisibility(View.VISIBLE);
            tv_login_register.setVisibility(View.GONE);
        } else {
            iv_vip_flag.setVisibility(View.GONE);
            tv_id_no.setVisibility(View.GONE);
            tv_vip_status.setVisibility(View.GONE);
            tv_login_register.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // The user is reloaded on every resume, so returning from login or recharge refreshes the
        // header.
        super.onResume();
        Logger.info("updateUserInfo", "MeFragment onResume");
        loadUserInfo();
    }

    public void loadUserInfo() {
        ApiRequests.getUserInfo(0, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String response, Exception e) {
                try {
                    JSONObject jsonObject = JsonParser.parseObject(response);
                    if (jsonObject != null) {
                        // This uses the same success rule as elsewhere: status equals successCode
                        // and success is true. A non-Integer status throws and is caught below.
                        if (jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(StatusCodes.successCode) && jsonObject.get("success") != null && (boolean) jsonObject.get("success")) {
                            JSONObject jObj = jsonObject.getJSONObject("data");
                            User user = null;
                            if (jObj != null) {
                                user = JsonParser.toObject(jObj, User.class);
                            }
                            if (user != null) {
                                setLoginState(false);
                                // The parsed user replaces the one held by UserManager before the
                                // views are filled in.
                                UserManager.getInstance().saveUser(user);
                                tv_id_no.setText("ID:" + user.getMemberId());
                                if (user.getMemberStatus() != null) {
                                    // The status is chosen in this order: "INVALID" in any case
                                    // means expired, then a life member, then remaining days, then
                                    // remaining hours. Otherwise the membership counts as expired.
                                    if ("INVALID".equalsIgnoreCase(user.getMemberStatus())) {
                                        Glide.with(context).load(R.drawable.me_vip2).into(iv_vip_flag);
                                        tv_vip_status.setText("会员已到期");
                                    } else {
                                        if (user.isLifeMember()) {
                                            Glide.with(context).load(R.drawable.me_vip1).into(iv_vip_flag);
                                            tv_vip_status.setText("终身会员");
                                        } else {
                                            // For example, memberDays 3 shows "3天后到期"; memberDays
                                            // 0 with memberHours 5 shows "1天内到期"; memberDays 0
                                            // with memberHours 0 shows expired.
                                            if (user.getMemberDays() > 0) {
                                                Glide.with(context).load(R.drawable.me_vip1).into(iv_vip_flag);
                                                tv_vip_status.setText(user.getMemberDays() + "天后到期");
                                            } else {
                                                if (user.getMemberHours() > 0) {
                                                    Glide.with(context).load(R.drawable.me_vip1).into(iv_vip_flag);
                                                    tv_vip_status.setText("1天内到期");
                                                } else {
                                                    Glide.with(context).load(R.drawable.me_vip2).into(iv_vip_flag);
                                                    tv_vip_status.setText("会员已到期");
                                                }
                                            }
                                        }
                                    }
                                }
                                // This color is applied whenever a user was parsed, including when
                                // memberStatus is null and the status text was left as it was.
                                tv_vip_status.setTextColor(getResources().getColor(R.color.indicator_enter));
                            } else {
                                // Missing or unparsable data shows the logged-out layout.
                                setLoginState(true);
                            }
                        } else {
                            // On a non-success reply, the server's msg is toasted if present, then
                            // setLoginState(false) runs.
                            if (jsonObject.get("msg") != null) {
                                ToastUtil.showToast((String) jsonObject.get("msg"));
                            }
                            setLoginState(false);
                        }
                    }
                } catch (Exception ex) {
                    // A parse or cast failure is only printed, and the header keeps its previous
                    // state.
                    ex.printStackTrace();
                }
            }
        });
    }
}
