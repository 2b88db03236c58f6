/*
 * Drives a two-pane pinyin reading practice screen, with a vertical list of initials on the left
 * and a three-column grid of syllables on the right. Both panes are filled from server responses.
 * Tapping an initial stores it in currentInitial and reloads the grid for it, and tapping a
 * syllable that has a value opens the practice screen for that initial and syllable. The grid
 * starts on 零声母, which matches the field's default, so a syllable tapped before any initial is
 * chosen still passes a matching initial. A hint dialog appears on each open until the user picks
 * its don't-show-again button, which sets a preference flag.
 */
package com.selrivia.aixuepinyin.activity;

import app.util.ApiRequests;
import app.util.JsonUtils;
import app.util.StatusCodes;
import app.util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.adapter.PractiseFinalsAdapter;
import com.selrivia.aixuepinyin.adapter.ReadPractiseLeftListAdapter;
import com.selrivia.aixuepinyin.model.PinyinPractiseEntity;
import com.selrivia.aixuepinyin.view.dialog.MemberOutDateDialog;

import java.util.ArrayList;
import java.util.List;

import callback.ActivityFinishCallback;
import app.callback.ResponseCallback;

import util.JsonParser;
import app.common.Logger;

import zuo.biao.library.base.BaseActivity;

public class ReadPractiseActivity extends BaseActivity implements ActivityFinishCallback {

	public long userId = 0;
	public RecyclerView leftList;
	public List<String> leftItems;
	public ReadPractiseLeftListAdapter leftAdapter;
	public RecyclerView rightList;
	public PractiseFinalsAdapter finalsAdapter;
	public List<PinyinPractiseEntity> entities = new ArrayList<>();
	public String currentInitial = "零声母";
	public String selectedPinyin = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_practise_activity, this);

		intent = getIntent();
		userId = intent.getLongExtra("INTENT_USER_ID", userId);

		initViews();
		initRecyclerViews();
		afterInit();
		// getBoolean returns false for a missing key, so the hint appears on every open until
		// onCancel has stored true.
		if (!SPUtils.getInstance().getBoolean("SHOW_PINYIN_HINT_DIALOG")) {
			showHintDialog();
		}
	}

	public void initViews() {
		autoSetTitle();
		leftList = findView(R.id.recyclerview_l);
		rightList = findView(R.id.recyclerview_r);
	}

	public void initRecyclerViews() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		leftList.setLayoutManager(linearLayoutManager);
		loadLeftInitials();

		GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
		gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rightList.setLayoutManager(gridLayoutManager);
		// This literal must equal the default of currentInitial, because the grid's click handler
		// passes currentInitial, not this argument, to the next screen.
		loadFinals("零声母");
	}

	public final void loadLeftInitials() {
		ApiRequests.getPinyinInitials(0, new ResponseCallback() {
			@Override
			public void onResponse(int requestCode, String resultJson, Exception e) {
				Logger.d("ReadPractiseActivity", "返回结果"+resultJson);
				// The progress dialog is dismissed before parsing, so it closes even when the
				// response is rejected or throws.
				dismissProgressDialog();
				try {
					com.alibaba.fastjson.JSONObject object = JSON.parseObject(resultJson);
					if (object == null) {
						return;
					}

					// The casts throw ClassCastException if status is not an Integer or success is
					// not a Boolean. The catch below logs it, leftItems stays unset and no toast
					// is shown.
					if ((Integer) object.get("status") != null && ((Integer) object.get("status")).equals(StatusCodes.successCode)
							&& object.get("success") != null && (boolean)object.get("success")) {
						String val = object.getString("data");
						leftItems = JsonParser.parseArray(val, String.class);
						//设置适配器
						if(leftItems != null && leftItems.size() > 0){
							leftAdapter = new ReadPractiseLeftListAdapter(context, R.layout.item_read_practise_left, leftItems);
							leftAdapter.setNewData(leftItems);
							leftList.setAdapter(leftAdapter);
							leftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
								@Override
								public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
									// Rejects any position at or past the data size, so get never
									// indexes out of range.
									if (adapter.getData().size() > position) {
										currentInitial = (String)adapter.getData().get(position);
										// currentInitial is set before the reload, because a later
										// syllable tap reads it to build the practice intent.
										leftAdapter.selectItem(position);
										loadFinals(currentInitial);
									}
								}
							});
						}
					} else {
						if(object.get("msg") != null){
							ToastUtil.showToast((String)object.get("msg"));
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	public final void loadFinals(String initial){
		// entities is null after a response whose data parsed to null, since that result replaces
		// the field. A new list is started then.
		if (entities == null) {
			entities = new ArrayList<>();
		}
		// The old list is emptied, and the grid told so, before the new response arrives. On
		// failure or empty data the existing adapter stays set, with no rows.
		entities.clear();
		if (finalsAdapter != null) {
			finalsAdapter.notifyDataSetChanged();
		}
		Logger.d("ReadPractiseActivity", "initial" + initial);
		ApiRequests.getFinalsByInitial(initial, 0, new ResponseCallback() {
			@Override
			public void onResponse(int requestCode, String resultJson, Exception e) {
				Logger.d("ReadPractiseActivity", "返回结果"+resultJson);
				dismissProgressDialog();
				try {
					com.alibaba.fastjson.JSONObject object = JSON.parseObject(resultJson);
					if (object == null) {
						return;
					}

					if ((Integer) object.get("status") != null && ((Integer) object.get("status")).equals(StatusCodes.successCode)
							&& object.get("success") != null && (boolean)object.get("success")) {
						entities.clear();
						String val = object.getString("data");
						// The parsed list replaces the field and is passed to the new adapter, so
						// the next loadFinals call clears these same rows.
						entities = JsonUtils.parseList(val, PinyinPractiseEntity.class);
						if(entities != null && entities.size() > 0){
							finalsAdapter = new PractiseFinalsAdapter(context, R.layout.item_practice_finals, entities);
							finalsAdapter.setNewData(entities);
							rightList.setAdapter(finalsAdapter);
							finalsAdapter.setOnItemClickListener(new  BaseQuickAdapter.OnItemClickListener() {
								@Override
								public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
									if (adapter.getData().size() > position) {
										PinyinPractiseEntity practiseEntity = (PinyinPractiseEntity)adapter.getData().get(position);
										// Only a hasValue of exactly 1 opens the practice screen,
										// passing 1, an empty string, the current initial and the
										// tapped syllable. Any other value shows a toast instead.
										if (practiseEntity.getHasValue() == 1) {
											selectedPinyin = practiseEntity.getPinyin();
											toActivity(ReadPractiseSvgActivity.createIntent(context, 1, "", currentInitial, selectedPinyin));
										} else {
											ToastUtil.showToast("该声母无此音节");
										}
									}
								}
							});
						}

					} else {
						// A failed status shows the server's msg when one is present, and
						// otherwise the grid just stays empty.
						if(object.get("msg") != null){
							ToastUtil.showToast((String)object.get("msg"));
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

	}

	public void afterInit() {}

	public static Intent createIntent(Context context, long userId, String title) {
		return new Intent(context, ReadPractiseActivity.class).putExtra("INTENT_USER_ID", userId)
				.putExtra("INTENT_TITLE", title);
	}

	public final void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public void onFinishRequested(boolean rightToLeft) {
		if (rightToLeft) {
			// The menu key raises userId by one instead of closing. Otherwise the screen
			// finishes.
			setUserId(userId + 1);
			return;
		}
		finish();
	}

	public void showHintDialog() {
		MemberOutDateDialog hintDialog = new MemberOutDateDialog(this);
		hintDialog.setTitleText("温馨提示");
		hintDialog.setContentText("①由于系统字体的原因拼音字母α被显示为a，请注意区分。\n\n" +
				"②拼读练习涵盖了汉语中的所有音节，掌握了这些音节就等于掌握了拼音拼读。");
		hintDialog.setConfirmText("好的");
		hintDialog.setCancelText("不再显示");
		hintDialog.setHeadImage(R.drawable.dialog_hint);
		hintDialog.setCallback(new MemberOutDateDialog.MemberOutDateCallback() {
			@Override
			public void onConfirm() {
				// Confirm only closes the dialog, so the hint returns on the next open.
				if (hintDialog != null) {
					hintDialog.dismiss();
				}
			}

			@Override
			public void onCancel() {
				// onCreate checks this flag, so this button is the only way to stop future hints.
				SPUtils.getInstance().put("SHOW_PINYIN_HINT_DIALOG", true);
				if (hintDialog != null) {
					hintDialog.dismiss();
				}
			}
		});
		hintDialog.show();
	}

}
