/*
 * Fetches the pinyin video course list from the server, shows it in a vertical RecyclerView, and
 * publishes play lists on the EventBus. onCreateView runs initViews, which finds the list and
 * registers on the EventBus, before initRecycler, which sets the layout manager and starts the
 * request. The response callback builds the adapter and wires item clicks. Each click posts an
 * AudioPlayList that holds the whole course list and the tapped index, gated by membership from
 * the third item on. Sticky events redraw the list or move the highlighted item, and the fragment
 * unregisters in onDestroyView.
 */
package com.selrivia.aixuepinyin.fragment;

import app.util.ApiRequests;
import app.util.StatusCodes;
import app.util.ToastUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.activity.RechargeActivity;
import com.selrivia.aixuepinyin.adapter.VideoCourseListAdapter;
import com.selrivia.aixuepinyin.model.User;
import com.selrivia.aixuepinyin.model.VideoCourseItemBean;
import com.selrivia.aixuepinyin.view.dialog.MemberOutDateDialog;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.callback.ResponseCallback;

import util.JsonParser;
import app.common.Logger;

import event.AudioPlayList;
import event.CourseUpdateEvent;
import event.VideoCoursePlayEvent;

import app.user.UserManager;

import zuo.biao.library.base.BaseFragment;

/**
 * 视频课程列表
 */
public class VideoCourseListFragment extends BaseFragment {

    public RecyclerView recyclerView;
    /**
     * Replaced by each successful response. The click listener reads this field rather than a
     * captured copy, so a later load changes what every click posts.
     */
    public List<VideoCourseItemBean> courseList;
    public VideoCourseListAdapter adapter;

    /**
     * Sets no arguments Bundle, so getArguments() returns null for this fragment.
     */
    public static VideoCourseListFragment newInstance() {
        VideoCourseListFragment fragment = new VideoCourseListFragment();
        return fragment;
    }

    public void initData() {
    }

    public void initRecycler() {
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The layout manager is set first, so the adapter attached later in the callback lays out
        // vertically.
        this.loadCourseList();
    }

    public void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        // Registration happens before any adapter exists. Sticky events delivered at this moment
        // reach the handlers below while adapter is null, and their null checks drop them.
        EventBus.getDefault().register(this);
    }

    public final void loadCourseList() {
        // The callback reads only body. A body that parses to no object skips everything. A
        // malformed body or a failed cast throws into the catch below, which prints the trace and
        // leaves the current list and adapter as they were.
        ApiRequests.getPinyinCourseList(0, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String body, Exception error) {
                Logger.d("VideoCourseListFragment", "返回结果" + body);
                dismissProgressDialog();
                try {
                    JSONObject object = JSON.parseObject(body);
                    if (object != null) {
                        Integer status = (Integer) object.get("status");
                        // Success needs both conditions: status equal to StatusCodes.successCode
                        // and a "success" flag that is true. A status that is not an Integer
                        // throws ClassCastException and lands in the catch.
                        if (status != null && status.equals(StatusCodes.successCode) && object.get("success") != null && (boolean) object.get("success")) {
                            String dataStr = object.getString("data");
                            courseList = JsonParser.parseArray(dataStr, VideoCourseItemBean.class);
                            // A null or empty list keeps any earlier adapter on screen and posts
                            // nothing.
                            if (courseList != null && courseList.size() > 0) {
                                adapter = new VideoCourseListAdapter(context, R.layout.item_video_course_list, courseList);
                                adapter.setNewData(courseList);
                                recyclerView.setAdapter(adapter);
                                // The starting play list holds every course with index 0. It is
                                // posted to the EventBus right after loading, before any item is
                                // tapped.
                                AudioPlayList playList = new AudioPlayList(courseList.get(0).getFileName());
                                // Whatever the new list holds after construction is dropped, so
                                // afterwards it contains exactly courseList in the same order.
                                if (playList.getList() != null) {
                                    playList.getList().clear();
                                }
                                for (int i = 0; i < courseList.size(); i++) {
                                    playList.getList().add(courseList.get(i));
                                }
                                playList.setIndex(0);
                                EventBus.getDefault().post(playList);
                                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        // The tapped item comes from the adapter's data, but the
                                        // play list is rebuilt from the courseList field. Its
                                        // index is the raw adapter position.
                                        VideoCourseItemBean item = (VideoCourseItemBean) adapter.getData().get(position);
                                        AudioPlayList list = new AudioPlayList(item.getFileName());
                                        if (list.getList() != null) {
                                            list.getList().clear();
                                        }
                                        for (int i = 0; i < courseList.size(); i++) {
                                            list.getList().add(courseList.get(i));
                                        }
                                        list.setIndex(position);
                                        //视频课程前两首免费
                                        if (position > 1) {
                                            // Positions 0 and 1 skip this check. From position 2
                                            // on, any of these opens the purchase dialog: no user,
                                            // a null member status, or a status other than "VALID"
                                            // (case ignored). In that case nothing is
                                            // posted to the EventBus and selectItem is not called.
                                            User user = UserManager.getInstance().getUser();
                                            if (user == null || user.getMemberStatus() == null || !"VALID".equalsIgnoreCase(user.getMemberStatus())) {
                                                showMemberDialog();
                                            } else {
                                                // In the paid branch the list is posted before the
                                                // row is highlighted; the free branch below does the
                                                // reverse.
                                                EventBus.getDefault().post(list);
                                                VideoCourseListFragment.this.adapter.selectItem(position);
                                            }
                                        } else {
                                            // Example: tapping position 1 reaches here with no
                                            // user check, highlights row 1 and posts a list whose
                                            // index is 1.
                                            VideoCourseListFragment.this.adapter.selectItem(position);
                                            EventBus.getDefault().post(list);
                                        }
                                    }
                                });
                            }
                        } else {
                            // On failure, "msg" is cast to String and shown only when present.
                            // Otherwise the failure is silent.
                            if (object.get("msg") != null) {
                                ToastUtil.showToast((String) object.get("msg"));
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
     * Builds a fresh purchase dialog on each call. Confirm opens RechargeActivity with "会员" and
     * then dismisses; cancel only dismisses.
     */
    public void showMemberDialog() {
        final MemberOutDateDialog memberDialog = new MemberOutDateDialog(context);
        memberDialog.setTitleText("此为付费内容");
        memberDialog.setContentText("是否前往购买?");
        memberDialog.setCallback(new MemberOutDateDialog.MemberOutDateCallback() {
            @Override
            public void onConfirm() {
                //跳到充值页面
                toActivity(RechargeActivity.newIntent(context, "会员"));
                if (memberDialog != null) {
                    memberDialog.dismiss();
                }
            }

            @Override
            public void onCancel() {
                if (memberDialog != null) {
                    memberDialog.dismiss();
                }
            }
        });
        memberDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.video_course_list_fragment);
        // initViews must run before initRecycler, because initRecycler uses recyclerView.
        initViews();
        initRecycler();
        initData();
        return view;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CourseUpdateEvent event) {
        if (adapter != null) {
            // Only redraws the current data; no new request is sent.
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(VideoCoursePlayEvent event) {
        if (event != null && adapter != null) {
            // Passes the event's position straight to the adapter with no range check here.
            adapter.selectItem(event.getPosition());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initViews.
        EventBus.getDefault().unregister(this);
    }
}
