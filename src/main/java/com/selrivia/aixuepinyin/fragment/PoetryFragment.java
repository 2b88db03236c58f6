/*
 * Fetches the poetry menu list through ApiRequests.getPoetryMenus and shows it in a vertical list,
 * or an empty-state layout when the returned list is empty. onCreateView inflates the layout,
 * finds the views and starts the request. The callback parses the JSON response and acts only when
 * "status" equals the success code and "success" is true: it then replaces menus, builds the
 * adapter and posts the menu list on the default EventBus. Other statuses show the server's "msg"
 * as a toast, and any exception during handling is caught and printed.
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
import com.selrivia.aixuepinyin.adapter.PoetryMenusAdapter;
import com.selrivia.aixuepinyin.model.PoetryMenusEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.callback.ResponseCallback;

import app.user.UserManager;

import app.common.Logger;

import zuo.biao.library.base.BaseFragment;

public class PoetryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Starts empty and is replaced wholesale by the parsed list when a successful response
     * arrives.
     */
    public List<PoetryMenusEntity> menus = new ArrayList<>();
    public ConstraintLayout emptyLayout;
    public RecyclerView recyclerView;
    public PoetryMenusAdapter adapter;

    public long selectedId = 0;
    public String pendingUrl = null;

    public static PoetryFragment newInstance() {
        PoetryFragment fragment = new PoetryFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        emptyLayout = (ConstraintLayout) findView(R.id.empty_layout);
    }

    @Override
    public void onClick(View v) {
        UserManager.getInstance().getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.poetry_fragment);
        k = false;
        argument = getArguments();
        this.initViews();
        loadMenus();
        // Runs directly after loadMenus returns and is not triggered by the response callback.
        onMenusLoaded();
        return view;
    }

    /**
     * 加载目录
     */
    public void loadMenus() {
        ApiRequests.getPoetryMenus(0, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String response, Exception e) {
                Logger.d("LiteracyFragment","返回结果"+response);
                try {
                    JSONObject responseObject = JSON.parseObject(response);
                    if (responseObject != null) {
                        // Both "status" and "success" must be present; status is cast to Integer
                        // and compared with equals, so a non-integer status throws and lands in
                        // the catch below.
                        if (responseObject.get("status") != null && ((Integer) responseObject.get("status")).equals(StatusCodes.successCode)
                                && responseObject.get("success") != null && (Boolean) responseObject.get("success")) {
                                // An empty "data" string changes nothing: neither the list nor the
                                // empty layout is touched.
                                if(!StringUtils.isEmpty(responseObject.getString("data"))){
                                    menus = JsonUtils.parseList(responseObject.getString("data"), PoetryMenusEntity.class);
                                    // A null or empty parse result takes the else branch and shows
                                    // the empty layout.
                                    if(menus != null && menus.size() > 0){
                                        // The visibility swap is guarded only on emptyLayout,
                                        // which initViews sets before the request starts.
                                        if (emptyLayout != null) {
                                            emptyLayout.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                        }
                                        for (PoetryMenusEntity menu : menus) {
                                            List<PoetryMenusEntity.PoetryMenusContentEntity> contentEntityList = menu.getList();
                                            for (PoetryMenusEntity.PoetryMenusContentEntity poetryMenusContentEntity : contentEntityList) {
                                            }
                                        }
                                        adapter = new PoetryMenusAdapter(getActivity(),menus);
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                        recyclerView.setLayoutManager(layoutManager);
                                        recyclerView.setAdapter(adapter);
                                        // Subscribers receive this same list object that now backs
                                        // the adapter.
                                        EventBus.getDefault().post(menus);
                                    }else {
                                        if(emptyLayout != null){
                                            emptyLayout.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                    }

                                }

                        } else {
                            // The toast is shown only when the response carries a "msg" value.
                            if (responseObject.get("msg") != null) {
                                String msg = (String) responseObject.get("msg");
                                ToastUtil.showToast(msg);
                            }
                        }

                    }
                } catch (Exception e1) {
                    // Parse and cast failures are only printed, so the views keep whatever state
                    // they had before.
                    e1.printStackTrace();
                }
            }
        });
    }


    public void onMenusLoaded() {

    }
}
