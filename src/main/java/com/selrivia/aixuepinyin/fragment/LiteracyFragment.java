/*
 * Literacy-card tab that requests the menu list once, when the view is created. It checks the JSON
 * envelope and shows either a vertical list of menus or an empty layout. On success the parsed
 * list replaces the menus field, is handed to a new LiteracyCardMenusAdapter, and is also posted
 * on EventBus as a bare List. A non-success envelope shows the server's "msg" as a toast, and any
 * parse or cast error is caught and printed, leaving the views unchanged.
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
import com.blankj.utilcode.util.StringUtils;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.adapter.LiteracyCardMenusAdapter;
import com.selrivia.aixuepinyin.model.LiteracyCardMenusEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.common.Logger;

import app.callback.ResponseCallback;

import app.user.UserManager;

import zuo.biao.library.base.BaseFragment;

/**
 * 识字卡
 */
public class LiteracyFragment extends BaseFragment implements View.OnClickListener {
    
    /**
     * Replaced, not appended to, by each successful response.
     */
    public List<LiteracyCardMenusEntity> menus = new ArrayList<>();
    public LiteracyCardMenusAdapter menusAdapter;
    
    public static LiteracyFragment newInstance() {
        LiteracyFragment fragment = new LiteracyFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
    
    public long lastClickTime = 0;
    public String selectedValue = null;
    
    public RecyclerView recyclerView;
    public ConstraintLayout emptyLayout;
    
    /**
     * 绑定视图id
     */
    
    public void bindViews() {
        recyclerView = findView(R.id.recyclerview);
        emptyLayout = findView(R.id.empty_layout);
    }
    
    public void setClickListeners() {
    }
    
    /**
     * 点击事件处理
     */
    
    @Override
    public void onClick(View v) {
        // Only fetches the user and discards it; setClickListeners registers nothing, so no view
        // is wired to this method here.
        UserManager.getInstance().getUser();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.literacy_fragment);
        k = false;
        argument = getArguments();
        
        bindViews();
        
        // Called after bindViews because the callback touches recyclerView and emptyLayout.
        loadMenus();
        
        setClickListeners();
        
        return view;
    }
    
    /**
     * 获取菜单接口数据
     */
    public void loadMenus() {
        String TAG = "LiteracyFragment";
        ApiRequests.getLiteracyCardMenus(0, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String jsonResult, Exception e) {
                Logger.d(TAG, "返回结果" + jsonResult);
                try {
                    JSONObject jsonObject = JSON.parseObject(jsonResult);
                    if (jsonObject != null) {
                        // All four checks must pass: status present and equal to successCode, and
                        // success present and true. A status that is not an Integer, such as a
                        // string, throws ClassCastException, which the catch below absorbs.
                        if (jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(StatusCodes.successCode) && jsonObject.get("success") != null && (boolean) jsonObject.get("success")) {
                            // An empty data string returns without changing visibility, so
                            // whichever layout was showing stays.
                            if (StringUtils.isEmpty(jsonObject.getString("data"))) {
                                return;
                            }
                            menus = JsonUtils.parseList(jsonObject.getString("data"), LiteracyCardMenusEntity.class);

                            // A null or empty parsed list falls through to the empty layout.
                            if (menus != null && menus.size() > 0) {
                                // Both visibilities change only when emptyLayout was found; if it
                                // is missing, the list is still filled but its visibility is left
                                // as is.
                                if (emptyLayout != null) {
                                    emptyLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }

                                for (LiteracyCardMenusEntity menu : menus) {
                                    for (LiteracyCardMenusEntity.LiteracyCardMenusContentEntity entity : menu.getList()) {
                                    }
                                }

                                menusAdapter = new LiteracyCardMenusAdapter(getActivity(), menus);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(LiteracyFragment.this.context);
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(menusAdapter);

                                // Subscribers receive the List object itself, so they must
                                // subscribe to a List type to get it.
                                EventBus.getDefault().post(menus);
                            } else {
                                if (emptyLayout != null) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (jsonObject.get("msg") != null) {
                                // A non-success envelope without "msg" gives no feedback at all.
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
