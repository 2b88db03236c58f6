/*
 * Loads the literacy table for the current user's book grade and term, and shows it as a vertical
 * list, or an empty layout when the server returns no entries. onCreateView reads the type
 * argument, registers on EventBus, binds views, starts the request, then creates the audio player.
 * A pinyin visibility flag lives on every content item: loadData seeds it from a stored
 * preference, and a sticky PinYinVisibilityEvent can change it later. onDestroyView releases the
 * player and unregisters from EventBus.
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
import com.selrivia.aixuepinyin.adapter.LiteracyTableAdapter;
import com.selrivia.aixuepinyin.model.LiteracyTableEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.callback.ResponseCallback;

import app.user.UserManager;

import player.AudioPlayer;
import player.MediaPlayerHolder;
import player.PlayerListener;

import model.BookInfo;
import event.PinYinVisibilityEvent;

import zuo.biao.library.base.BaseFragment;

public class LiteracyTableFragment extends BaseFragment {
    public RecyclerView recyclerView;
    /**
     * Starts empty and is replaced by the parsed list in loadData. setShowPinYin works on
     * whichever list is current, so a pinyin event that arrives before the data has loaded changes
     * nothing.
     */
    public List<LiteracyTableEntity> entities = new ArrayList<>();
    public LiteracyTableAdapter adapter;
    public MediaPlayerHolder player;
    public ConstraintLayout emptyLayout;
    /**
     * Read from the "TYPE" argument and left at 0 when the fragment has no arguments.
     */
    public int type = 0;

    /**
     * The type goes into the arguments bundle rather than a field, so Android restores it when it
     * recreates the fragment.
     */
    public static LiteracyTableFragment newInstance(int type) {
        LiteracyTableFragment fragment = new LiteracyTableFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.new_words_after_class_fragment);
        argument = getArguments();
        if (argument != null) {
            type = argument.getInt("TYPE");
        }
        // The fragment registers before loadData, so a sticky pinyin event is delivered while
        // entities is still empty and adapter is null. The initial pinyin state therefore comes
        // from the stored preference that loadData reads.
        EventBus.getDefault().register(this);
        initViews();
        loadData();
        initListeners();
        initPlayer();
        return view;
    }

    public void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        emptyLayout = (ConstraintLayout) findView(R.id.empty_layout);
    }

    public void initListeners() { }

    /**
     * Makes no request and shows no loading dialog when there is no BookInfo, so the list and
     * empty layout stay as inflated.
     */
    public void loadData(){
        BookInfo bookInfo = UserManager.getInstance().getBookInfo();
        if (bookInfo != null) {
            showProgressDialog(R.string.loading);
            ApiRequests.getTextbookLiteracy(0, bookInfo.getGrade(), bookInfo.getTerm(), new ResponseCallback() {
                @Override
                public void onResponse(int requestCode, String response, Exception e) {
                    // The dialog is dismissed first, so it closes on every response, including
                    // failures and parse errors.
                    LiteracyTableFragment.this.dismissProgressDialog();
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject != null) {
                            // Both checks must pass: status must equal successCode and success
                            // must be true. A status that is not an Integer throws
                            // ClassCastException, which the catch below handles, leaving the views
                            // unchanged.
                            if (jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(StatusCodes.successCode) && jsonObject.get("success") != null && (boolean) jsonObject.get("success")) {
                                // When the data string is empty, neither the list nor the empty
                                // layout changes.
                                if (!StringUtils.isEmpty(jsonObject.getString("data"))) {
                                    List<LiteracyTableEntity> list = JsonUtils.parseList(jsonObject.getString("data"), LiteracyTableEntity.class);
                                    entities = list;
                                    if (entities != null && entities.size() > 0) {
                                        if (emptyLayout != null) {
                                            emptyLayout.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                        }
                                        // Every content item gets the persisted flag under
                                        // "LITERACY_TABLE_PINYIN_STATUS", or SPUtils' default when
                                        // nothing was stored, before the adapter first binds.
                                        for (LiteracyTableEntity entity : entities) {
                                            for (LiteracyTableEntity.LiteracyTableContentEntity contentEntity : entity.getList()) {
                                                contentEntity.setShowPinYin(SPUtils.getInstance().getBoolean("LITERACY_TABLE_PINYIN_STATUS"));
                                            }
                                        }
                                        // Each successful load builds a new adapter and layout
                                        // manager and scrolls back to the first row.
                                        adapter = new LiteracyTableAdapter(getActivity(), entities);
                                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                        recyclerView.setLayoutManager(linearLayoutManager);
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.scrollToPosition(0);
                                        // The list itself is posted as the event, so it reaches
                                        // any subscriber that takes a List.
                                        EventBus.getDefault().post(entities);
                                    } else {
                                        if (emptyLayout != null) {
                                            emptyLayout.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                if (jsonObject.get("msg") != null) {
                                    ToastUtil.showToast((String) jsonObject.get("msg"));
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    public final void initPlayer() {
        // This local shadows the player field until it is assigned at the end, and the listener
        // overrides nothing.
        AudioPlayer player = new AudioPlayer(context);
        player.setListener(new PlayerListener() { });
        this.player = player;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is kept only when the activity is changing configuration and audio is still
        // playing. In every other case it is released, provided the views were created.
        if (null != recyclerView && (!context.getActivity().isChangingConfigurations() || !player.isPlaying())) {
            player.release();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets the flag on every content item, then redraws the whole list, because any row may
     * change.
     */
    public final void setShowPinYin(boolean status){
        if (entities != null){
            for (LiteracyTableEntity entity : entities) {
                for (LiteracyTableEntity.LiteracyTableContentEntity contentEntity : entity.getList()) {
                    contentEntity.setShowPinYin(status);
                }
            }
        }
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Because the subscription is sticky, the last posted event is also delivered at registration,
     * and it runs on the main thread because it updates the adapter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PinYinVisibilityEvent event) {
        if (event != null) {
            setShowPinYin(event.isShowPinYin());
        }
    }
}
