/*
 * Builds the poetry home list: each outer row is a PoetryMenusEntity title over a horizontal strip
 * of poem cards drawn by the inner PoetryMenusContentAdapter. Each card splits its title across
 * two TextViews, picks a background from its grade, and checks the current user's membership on
 * tap. A member status of INVALID brings up a purchase dialog leading to RechargeActivity. Anyone
 * else, including when there is no user, opens PoetryDetailActivity with the poem id. The inner
 * adapter reaches the outer Activity through the static getActivity helper.
 */
package com.selrivia.aixuepinyin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.activity.PoetryDetailActivity;
import com.selrivia.aixuepinyin.activity.RechargeActivity;
import com.selrivia.aixuepinyin.model.PoetryMenusEntity;
import com.selrivia.aixuepinyin.model.User;
import com.selrivia.aixuepinyin.view.dialog.MemberOutDateDialog;

import java.util.List;

import app.user.UserManager;
import com.blankj.utilcode.util.ActivityUtils;
import player.AudioPlayer;
import player.PlayerListener;

/**
 * 古诗分级的一级列表适配器
 */
public class PoetryMenusAdapter extends BaseQuickAdapter<PoetryMenusEntity, BaseViewHolder> {

    /**
     * activity hosts the dialog and the launched screens; layoutManager and contentAdapter are
     * reassigned on every bind, so they hold the objects of the last bound row.
     */
    public Activity activity;
    public LinearLayoutManager layoutManager;
    public PoetryMenusContentAdapter contentAdapter;
    public List<PoetryMenusEntity> items;
    public String text = "";


    public PoetryMenusAdapter(@NonNull Activity activity, @Nullable List<PoetryMenusEntity> data) {
        super(R.layout.item_poetry_menus, data);
        this.activity = activity;
        this.items = data;
    }

    @Override
    public void convert(final BaseViewHolder helper, final PoetryMenusEntity item) {

        RelativeLayout title = (RelativeLayout) helper.getView(R.id.rl_item_title);
        TextView titleTv = (TextView) helper.getView(R.id.tv_title);
        RecyclerView rvBaseRecycler = (RecyclerView) helper.getView(R.id.rvBaseRecycler);

        // There is no empty check here: a null or empty title leaves the bar visible with blank
        // text.
        titleTv.setText(item.getTitle());
        // A new inner adapter is made per bind, and setNewData swaps in this row's poems.
        contentAdapter = new PoetryMenusContentAdapter();
        contentAdapter.initPlayer(activity);
        contentAdapter.setNewData(item.getList());

        // Horizontal, so each row scrolls sideways through its poem cards.
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvBaseRecycler.setLayoutManager(layoutManager);
        rvBaseRecycler.setAdapter(contentAdapter);
        contentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PoetryMenusEntity.PoetryMenusContentEntity item = (PoetryMenusEntity.PoetryMenusContentEntity) adapter.getData().get(position);
            }
        });
        // Only the first row's title gets the extra top margin of SizeUtils.dp2px(10.0F).
        if (helper.getAdapterPosition() == 0) {
            // The cast requires rl_item_title to sit directly in a LinearLayout. The else branch
            // resets the margin to 0 so a recycled row that was once first does not keep the extra
            // gap.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) helper.getView(R.id.rl_item_title).getLayoutParams();
            layoutParams.topMargin = SizeUtils.dp2px(10.0F);
        } else {
            ((LinearLayout.LayoutParams) helper.getView(R.id.rl_item_title).getLayoutParams()).topMargin = 0;
        }
    }


    /**
     * Non-static inner adapter for one strip of poem cards; it reaches the host activity through
     * getActivity(PoetryMenusAdapter.this).
     */
    public class PoetryMenusContentAdapter extends BaseQuickAdapter<PoetryMenusEntity.PoetryMenusContentEntity, BaseViewHolder> {

        public PoetryMenusContentAdapter() {
            super(R.layout.item_poetry_menus_content);
        }

        @Override
        public void convert(BaseViewHolder helper, PoetryMenusEntity.PoetryMenusContentEntity item) {


            TextView mTvContent1 = (TextView) helper.getView(R.id.tv_content_title);
            TextView mTvContent2 = (TextView) helper.getView(R.id.tv_content_title2);

            // Round brackets become the Unicode vertical-form parentheses ︵ and ︶, so "静夜思(李白)"
            // displays as "静夜思︵李白︶".
            String content = item.getTitle().replace("(", "︵").replace(")", "︶");

            // The check runs on the raw title, and containing this four-character text guarantees
            // content has at least 4 characters, so substring(0, 4) cannot throw; the second part
            // sits 6dp lower.
            if (item.getTitle().contains("古朗月行")) {
                mTvContent1.setText(content.substring(0, 4));
                mTvContent2.setVisibility(View.VISIBLE);
                mTvContent2.setText(content.substring(4, content.length()));
                RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) mTvContent2
                        .getLayoutParams();
                relParams.topMargin = SizeUtils.dp2px(6.0F);
                mTvContent2.setLayoutParams(relParams);
            } else if (content.length() > 7) {
                //text length 7
                mTvContent1.setText(content.substring(0, 7));
                // Longer titles split after 7 characters: a 10-character title shows 7 in the
                // first view and the last 3 in the second, 10dp below.
                mTvContent2.setVisibility(View.VISIBLE);
                mTvContent2.setText(content.substring(7, content.length()));
                ((RelativeLayout.LayoutParams) mTvContent2.getLayoutParams()).topMargin = SizeUtils.dp2px(10.0F);
            } else {
                // Hiding the second view matters for recycled cards that showed a split title
                // before.
                mTvContent2.setVisibility(View.GONE);
                mTvContent1.setText(content);
            }


            helper.setText(R.id.tv_content_writter, item.getWritter());

            ImageView ivbg = (ImageView) helper.getView(R.id.iv_bg);

            // Grades 1 to 7 each map to a home_poetry drawable; any other grade sets nothing, so a
            // recycled card keeps its previous background.
            if (item.getGrade() == 1) {
                ivbg.setImageResource(R.drawable.home_poetry1);
            } else if (item.getGrade() == 2) {
                ivbg.setImageResource(R.drawable.home_poetry2);
            } else if (item.getGrade() == 3) {
                ivbg.setImageResource(R.drawable.home_poetry3);
            } else if (item.getGrade() == 4) {
                ivbg.setImageResource(R.drawable.home_poetry4);
            } else if (item.getGrade() == 5) {
                ivbg.setImageResource(R.drawable.home_poetry5);
            } else if (item.getGrade() == 6) {
                ivbg.setImageResource(R.drawable.home_poetry6);
            } else if (item.getGrade() == 7) {
                ivbg.setImageResource(R.drawable.home_poetry7);
            }

            // The user is read at tap time, so a membership change applies without rebinding; only
            // a status equal to INVALID (ignoring case) blocks, while a null user or null status
            // opens the poem.
            helper.getView(R.id.rl_item_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user = UserManager.getInstance().getUser();
                    if (user != null && user.getMemberStatus() != null && "INVALID".equalsIgnoreCase(user.getMemberStatus())) {
                        showMemberDialog();
                    } else {
                        openPoetryDetail(item.getId());
                    }
                }
            });


            // 10dp left margin only on the first card, reset to 0 on others because cards are
            // recycled; the cast assumes rl_item_all is the item view placed in the RecyclerView.
            if (helper.getAdapterPosition() == 0) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.getView(R.id.rl_item_all).getLayoutParams();
                layoutParams.leftMargin = SizeUtils.dp2px(10.0F);
            } else {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.getView(R.id.rl_item_all).getLayoutParams();
                layoutParams.leftMargin = 0;
            }

        }


        /**
         * Confirm starts RechargeActivity with "会员" and then dismisses the dialog; cancel only
         * dismisses.
         */
        public void showMemberDialog() {
            final MemberOutDateDialog memberDialog = new MemberOutDateDialog(getActivity(PoetryMenusAdapter.this));
            memberDialog.setTitleText("此为付费内容");
            memberDialog.setContentText("是否前往购买?");
            memberDialog.setCallback(new MemberOutDateDialog.MemberOutDateCallback() {
                @Override
                public void onConfirm() {
                    // 跳转到支付
                    ActivityUtils.startActivity(getActivity(PoetryMenusAdapter.this),
                            RechargeActivity.newIntent(getActivity(PoetryMenusAdapter.this), "会员"));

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

        /**
         * The poem id travels as the int extra INTENT_POETRY_ID on the detail intent.
         */
        public void openPoetryDetail(int id) {
            Intent it = PoetryDetailActivity.createIntent(getActivity(PoetryMenusAdapter.this));
            it.putExtra("INTENT_POETRY_ID", id);
            com.blankj.utilcode.util.ActivityUtils.startActivity(it);
        }


        /**
         * 初始化播放器
         */
        public void initPlayer(Activity activity) {
            PlayerListener listener = new PlayerListener() {
            };

            new AudioPlayer(activity).setListener(listener);
        }

    }

    /**
     * Static accessor the inner adapter uses to reach the outer activity field for dialogs and
     * launches.
     */
    public static Activity getActivity(PoetryMenusAdapter adapter) {
        return adapter.activity;
    }
}
