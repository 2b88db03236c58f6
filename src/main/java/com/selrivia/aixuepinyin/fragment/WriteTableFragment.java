/*
 * Loads the writing table for the user's BookInfo grade and term, shows it in a vertical
 * RecyclerView or an empty layout, and keeps each entry's pinyin visibility in line with a stored
 * preference and with PinYinVisibilityEvent. onCreateView reads the type argument, registers on
 * the EventBus, finds the views, starts the request and then creates an AudioPlayer. The response
 * callback replaces dataList, applies the stored pinyin flag, builds a new adapter and posts the
 * list. updatePinYinVisibility sets the flag on every content item and redraws. onDestroyView may
 * release the player and then unregisters.
 */
package com.selrivia.aixuepinyin.fragment;

import app.util.ApiRequests;
import app.util.JsonUtils;
import app.util.StatusCodes;
import app.util.ToastUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.adapter.WriteTableAdapter;
import com.selrivia.aixuepinyin.model.WriteTableEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.callback.ResponseCallback;

import app.user.UserManager;

import player.AudioPlayer;
import player.PlayerListener;
import player.MediaPlayerHolder;

import model.BookInfo;
import event.PinYinVisibilityEvent;

import zuo.biao.library.base.BaseFragment;

/**
 * 写字表
 */
public class WriteTableFragment extends BaseFragment {


    /**
     * Starts empty and is replaced wholesale by each response. It can become null if parsing
     * returns null, which updatePinYinVisibility's null check covers.
     */
    public List<WriteTableEntity> dataList = new ArrayList<>();
    public ConstraintLayout emptyLayout;
    public RecyclerView recyclerView;
    public WriteTableAdapter adapter;
    public static final String TYPE = "TYPE";
    /**
     * Stays 0 when the fragment has no arguments.
     */
    public int type = 0;
    /**
     * Holds the AudioPlayer from initPlayer, which runs after loadData has already sent its
     * request.
     */
    public MediaPlayerHolder mediaPlayer;

    public static WriteTableFragment newInstance(int type) {
        WriteTableFragment fragment = new WriteTableFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Requests the writing table for the user's textbook version and grade. With no BookInfo, no
     * request is sent and no loading dialog is shown.
     */
    public void loadData() {
        BookInfo bookInfo = UserManager.getInstance().getBookInfo();
        if (bookInfo != null) {
            showProgressDialog(R.string.loading);
            ApiRequests.getTextbookWrite(0, bookInfo.getGrade(), bookInfo.getTerm(), new ResponseCallback() {
                @Override
                public void onResponse(int requestCode, String body, Exception error) {
                    dismissProgressDialog();
                    try {
                        JSONObject object = JSON.parseObject(body);
                        if (object != null) {
                            Integer status = (Integer) object.get("status");
                            if (status != null && status.equals(StatusCodes.successCode) && object.get("success") != null && (boolean) object.get("success")) {
                                // An empty "data" string leaves both the list and the empty layout
                                // as they were.
                                if (!StringUtils.isEmpty(object.getString("data"))) {
                                    dataList = JsonUtils.parseList(object.getString("data"), WriteTableEntity.class);
                                    if (dataList != null && dataList.size() > 0) {
                                        // Both visibility changes are guarded only by emptyLayout
                                        // being found.
                                        if (emptyLayout != null) {
                                            emptyLayout.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                        }
                                        //设置汉字拼音显示状态
                                        for (WriteTableEntity entity : dataList) {
                                            for (WriteTableEntity.WriteTableContentEntity content : entity.getList()) {
                                                // Every content item gets the value stored under
                                                // "LITERACY_TABLE_PINYIN_STATUS". SPUtils returns
                                                // false when the key is unset, so pinyin starts
                                                // hidden by default.
                                                content.setShowPinYin(SPUtils.getInstance().getBoolean("LITERACY_TABLE_PINYIN_STATUS"));
                                            }
                                        }
                                        // A new adapter and layout manager are created on every
                                        // successful load.
                                        adapter = new WriteTableAdapter(getActivity(), dataList);
                                        final LinearLayoutManager manager = new LinearLayoutManager(context);
                                        manager.setOrientation(LinearLayoutManager.VERTICAL);
                                        recyclerView.setLayoutManager(manager);
                                        recyclerView.setAdapter(adapter);
                                        // The parsed list is posted to the EventBus only when it has at
                                        // least one entry.
                                        EventBus.getDefault().post(dataList);
                                    } else {
                                        // A non-null but empty list shows the empty layout instead
                                        // of the list.
                                        if (emptyLayout != null) {
                                            emptyLayout.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                if (object.get("msg") != null) {
                                    // The server's "msg" is shown as a toast only when present.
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
    }

    public void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        emptyLayout = (ConstraintLayout) findView(R.id.empty_layout);
    }

    public void initData() {

    }

    /**
     * 初始化播放器
     */
    public final void initPlayer() {
        AudioPlayer playAudio = new AudioPlayer(context);
        // The listener overrides no methods, so no player callback is handled here.
        playAudio.setListener(new PlayerListener() {
        });
        mediaPlayer = playAudio;
    }

    /**
     * Applies the flag to every content item of every entry. If no adapter exists yet, only the
     * data changes, and a later load overwrites it from the stored preference rather than from
     * this status.
     */
    public final void updatePinYinVisibility(boolean status){
        if (this.dataList != null) {
            for (WriteTableEntity entity : dataList) {
                for (WriteTableEntity.WriteTableContentEntity content : entity.getList()) {
                    content.setShowPinYin(status);
                }
            }
        }
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.new_words_after_class_fragment);
        // argument is assigned from the base class field. It stays null when the fragment was
        // created without newInstance.
        argument = getArguments();
        if (argument != null) {
            type = argument.getInt(TYPE);
        }
        // Registers before loadData. A sticky PinYinVisibilityEvent delivered now meets an empty
        // dataList and a null adapter, so it changes nothing shown.
        EventBus.getDefault().register(this);
        initViews();
        loadData();
        initData();
        initPlayer();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release happens when the activity is not changing configuration, or when nothing is
        // playing. Example: on a rotation with audio playing, both tests fail and the player is
        // kept.
        if (recyclerView != null && (!context.getActivity().isChangingConfigurations() || !mediaPlayer.isPlaying())) {
            mediaPlayer.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PinYinVisibilityEvent event) {
        if (event != null) {
            // Forwards the event's flag to every entry and redraws when an adapter exists.
            updatePinYinVisibility(event.isShowPinYin());
        }
    }

}
