/*
 * Shows a vertical list of literacy-card sections, each with an icon chosen by position, a title
 * and a nested four-column grid of its content items. Tapping a grid item opens
 * LiteracyCardDetailActivity for it, passing the folder of its parent section as the level. Items
 * titled "数量" and "颜色" always open; any other item is blocked when the current user's member
 * status is "INVALID", and a dialog offers the recharge screen instead. The inner adapter shows a
 * badge on those two items for such users.
 */
package com.selrivia.aixuepinyin.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.activity.LiteracyCardDetailActivity;
import com.selrivia.aixuepinyin.activity.RechargeActivity;
import com.selrivia.aixuepinyin.model.LiteracyCardMenusEntity;
import com.selrivia.aixuepinyin.model.User;
import com.selrivia.aixuepinyin.view.dialog.MemberOutDateDialog;

import java.util.List;

import app.user.UserManager;

import player.AudioPlayer;
import player.PlayerListener;

public class LiteracyCardMenusAdapter extends BaseQuickAdapter<LiteracyCardMenusEntity, BaseViewHolder> {
    public String placeholder = "";
    public Activity activity;
    /**
     * Reassigned on every convert, so these fields refer only to the most recently bound section's
     * grid adapter and layout manager.
     */
    public LiteracyCardContentAdapter contentAdapter;
    public List<LiteracyCardMenusEntity> menus;
    public GridLayoutManager layoutManager;

    public LiteracyCardMenusAdapter(@NonNull Activity act, @Nullable List<LiteracyCardMenusEntity> list) {
        super(R.layout.item_literacy_card_menus, list);
        activity = act;
        menus = list;
    }

    @Override
    public void convert(BaseViewHolder helper, LiteracyCardMenusEntity item) {

        RelativeLayout rLayout = helper.getView(R.id.rl_item_title);

        TextView tvTitle = helper.getView(R.id.tv_title);
        RecyclerView rvContent = helper.getView(R.id.rvBaseRecycler);
        ImageView iv_title =  helper.getView(R.id.iv_title);


        // Icons exist for positions 0 to 4 only; later positions set no image.
        if(helper.getAdapterPosition()==0){
            iv_title.setImageResource(R.drawable.ic_shizi_changshi);
        }else if(helper.getAdapterPosition()==1){
            iv_title.setImageResource(R.drawable.ic_shizi_huanj);
        }else if(helper.getAdapterPosition()==2){
            iv_title.setImageResource(R.drawable.ic_shizi_edu);
        }else if(helper.getAdapterPosition()==3){
            iv_title.setImageResource(R.drawable.ic_shizi_shehui);
        }else if(helper.getAdapterPosition()==4){
            iv_title.setImageResource(R.drawable.ic_shizi_shenghuo);
        }



        tvTitle.setText(item.getTitle());

        // Each bind creates a new grid adapter fed with the section's own list, so the grids never
        // share data.
        contentAdapter = new LiteracyCardContentAdapter();
        contentAdapter.initPlayer(activity);
        contentAdapter.setNewData(item.getList());

        layoutManager = new GridLayoutManager(activity, 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        rvContent.setLayoutManager(layoutManager);

        rvContent.setAdapter(contentAdapter);
        // next page
        contentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LiteracyCardMenusEntity.LiteracyCardMenusContentEntity item = (LiteracyCardMenusEntity.LiteracyCardMenusContentEntity) adapter.getData().get(position);

                if("数量".equals(item.getTitle())||"颜色".equals(item.getTitle())){
                    // parentId is one-based: an item with parentId 1 takes the folder of
                    // menus.get(0).
                    String level = menus.get(item.getParentId() - 1).getFolder();
                    ActivityUtils.startActivity(LiteracyCardDetailActivity.createIntent(mContext,1L, item.getId(), level , item.getFolder()));

                }else {
                    User user = UserManager.getInstance().getUser();
                    // Only an explicit "INVALID" status, compared ignoring case, blocks; a null
                    // user or a null status goes straight to the detail screen.
                    if (user != null && user.getMemberStatus() != null && "INVALID".equalsIgnoreCase(user.getMemberStatus())) {
                        showMemberOutDateDialog();
                    }else {
                        String level = menus.get(item.getParentId() - 1).getFolder();
                        ActivityUtils.startActivity(LiteracyCardDetailActivity.createIntent(mContext,1L, item.getId(), level , item.getFolder()));
                    }
                }

            }
        });
    }

    /**
     * Confirm opens RechargeActivity with the argument "会员" and closes the dialog; cancel only
     * closes it.
     */
    public void showMemberOutDateDialog() {
        MemberOutDateDialog dialog = new MemberOutDateDialog(activity);
        dialog.setTitleText("此为付费内容");
        dialog.setContentText("是否前往购买?");
        dialog.setCallback(new MemberOutDateDialog.MemberOutDateCallback() {
            @Override
            public void onConfirm() {
                ActivityUtils.startActivity(activity, RechargeActivity.newIntent(activity, "会员"));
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
     * Binds one content cell: its title text, a badge that depends on member status, and a bottom
     * divider line.
     */
    public class LiteracyCardContentAdapter extends BaseQuickAdapter<LiteracyCardMenusEntity.LiteracyCardMenusContentEntity, BaseViewHolder> {


        public LiteracyCardContentAdapter() {
            super(R.layout.item_literacy_card_menus_content);
        }

        @Override
        public void convert(BaseViewHolder helper, LiteracyCardMenusEntity.LiteracyCardMenusContentEntity item) {
            TextView contentTv = helper.getView(R.id.tv_content_title);
            ImageView freeBadge = helper.getView(R.id.iv_free);

            User user = UserManager.getInstance().getUser();
            // With status "INVALID" the badge shows only on the two always-open titles, and with
            // "VALID" it is hidden; for any other status or no user it keeps whatever visibility
            // the layout or recycled view had.
            if (user != null && user.getMemberStatus() != null && "INVALID".equalsIgnoreCase(user.getMemberStatus())) {
                if("数量".equals(item.getTitle())||"颜色".equals(item.getTitle())){
                    freeBadge.setVisibility(View.VISIBLE);
                }else {
                    freeBadge.setVisibility(View.GONE);
                }
            }else if(user != null && user.getMemberStatus() != null && "VALID".equalsIgnoreCase(user.getMemberStatus())){
                freeBadge.setVisibility(View.GONE);
            }

            contentTv.setText(item.getTitle());

            View view = helper.getView(R.id.view_line_bottom);
            // With four columns, positions 0 to 7 fill the first two rows; from position 8 on the
            // bottom line is hidden, so a 12-item grid shows it under items 0 to 7 only.
            if (helper.getAdapterPosition() >= 8)
                view.setVisibility(View.GONE);
            else
                view.setVisibility(View.VISIBLE);
        }

        /**
         * Creates an AudioPlayer for the activity with an empty listener; the player is kept only
         * in a local variable.
         */
        public void initPlayer(Activity activity) {
            AudioPlayer player = new AudioPlayer(activity);
            player.setListener(new PlayerListener() {
            });
        }
    }
}
