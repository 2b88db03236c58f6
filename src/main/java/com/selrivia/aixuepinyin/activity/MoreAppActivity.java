/*
 * Shows a vertical list of apps fetched from the server and sends the user to a store page for the
 * app they tap. onCreate reads the title extra, sets up the list, then starts the request. The
 * adapter is created only inside the response callback, so the list has no adapter until a valid
 * response arrives. A tap stores a flag under the app's package name, hides that row's red point
 * and opens the store listing, falling back to a web page when no installed store app can take the
 * link.
 */
package com.selrivia.aixuepinyin.activity;

import app.util.ApiRequests;
import app.util.JsonUtils;
import app.util.StatusCodes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.adapter.MoreAppAdapter;
import com.selrivia.aixuepinyin.model.MoreItem;

import java.util.ArrayList;
import java.util.List;

import callback.ActivityFinishCallback;
import app.callback.ResponseCallback;

import zuo.biao.library.base.BaseActivity;

public class MoreAppActivity extends BaseActivity implements ActivityFinishCallback {

	public String title;
	public RecyclerView recyclerView;
	public List<MoreItem> appItems = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_app_activity, this);

		intent = getIntent();
		title = intent.getStringExtra("INTENT_TITLE");

		initRecyclerView();
		loadMoreApps();
		afterInit();
	}

	public void initRecyclerView() {
		autoSetTitle();

		recyclerView = findView(R.id.recyclerview);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	public void afterInit() {
	}

	public void loadMoreApps() {
		// The list is filled only when status equals the success code, success is true and
		// StringUtils.isEmpty returns false for data. Any other response or a parse error leaves the screen empty,
		// with no message.
		ApiRequests.getAppMoreList(0, new ResponseCallback() {
			@Override
			public void onResponse(int requestCode, String result, Exception error) {
				try {
					JSONObject object = JSON.parseObject(result);
					if (object == null) {
						return;
					}

					if (object.get("status") != null && object.get("status").equals(StatusCodes.successCode)) {
						if (object.get("success") != null && (boolean)object.get("success") && !StringUtils.isEmpty(object.getString("data"))) {
							// The parsed list replaces appItems and is also the list handed to the
							// new adapter.
							appItems = JsonUtils.parseList(object.getString("data"), MoreItem.class);
							MoreAppAdapter mAdapter = new MoreAppAdapter(appItems);
							mAdapter.setOnItemClickListener((adapter, view, position) -> {
								MoreItem item = (MoreItem)adapter.getItem(position);
								// Marks the app as opened in the default SPUtils store, keyed by
								// its package name, and hides this row's red point directly
								// instead of rebinding the row.
								SPUtils.getInstance().put(item.getAndroidPackage(), true);
								view.findViewById(R.id.tv_red_point).setVisibility(View.GONE);
								openAppDetail(item.getAndroidPackage());
							});
							recyclerView.setAdapter(mAdapter);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	public void openAppDetail(String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse("market://details?id=" + packageName);
		intent.setData(content_url);
		// resolveActivity returns null when no installed app handles the market link, and that
		// case takes the web fallback.
		if(intent.resolveActivity(getPackageManager()) != null){ // 有市场
			startActivity(intent);
		} else { // 无应用商店
			Uri uri = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=" + packageName);
			Intent qqIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(qqIntent);
		}
	}

	public static Intent createIntent(Context context, String title) {
		return new Intent(context, MoreAppActivity.class).putExtra("INTENT_TITLE", title);
	}

	@Override
	public void onFinishRequested(boolean rightToLeft) {
		// A right-to-left request is ignored, and only the other direction closes the screen.
		if (rightToLeft) {
			return;
		}
		finish();
	}

}
