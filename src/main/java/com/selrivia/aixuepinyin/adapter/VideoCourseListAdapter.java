/*
 * Lists video lessons with one selected entry tracked in selectedFlags, the first selected at
 * start. Each row's play icon depends on selection and membership. The selected row shows the
 * listening icon. For non-members, rows 0 and 1 show the listen icon and later rows a lock. For
 * members, unselected rows show no icon.
 */
package com.selrivia.aixuepinyin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.model.User;
import com.selrivia.aixuepinyin.model.VideoCourseItemBean;

import java.util.ArrayList;
import java.util.List;

import app.user.UserManager;

public class VideoCourseListAdapter extends BaseQuickAdapter<VideoCourseItemBean, BaseViewHolder> {

    public Context context;
    public List<VideoCourseItemBean> items;
    public List<Boolean> selectedFlags;

    public VideoCourseListAdapter(Context context, int layoutResId, @Nullable List<VideoCourseItemBean> data) {
        super(layoutResId, data);
        this.context = context;
        this.items = data;
        // Flags are built once from the list given here, so it must be non-null and keep its size
        // while bound.
        this.selectedFlags = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                selectedFlags.add(true);
            } else {
                selectedFlags.add(false);
            }
        }
    }

    @Override
    public void convert(BaseViewHolder helper, VideoCourseItemBean item) {
        helper.setText(R.id.tv_no, item.getNo());
        helper.setText(R.id.tv_title, item.getName());
        TextView title = (TextView) helper.getView(R.id.tv_title);
        ImageView play = (ImageView) helper.getView(R.id.iv_play_status);
        TextView no = (TextView) helper.getView(R.id.tv_no);


        // Membership is read on every bind; only a status equal to VALID, ignoring case, counts,
        // so a null user or null status is treated as a non-member.
        User user = UserManager.getInstance().getUser();
        boolean isVipvalid = false;
        if (user != null && user.getMemberStatus() != null && "VALID".equalsIgnoreCase(user.getMemberStatus())) {
            isVipvalid = true;
        }

        // Title colour and number background are set in every branch, so recycled rows never keep
        // the selected styling.
        if (selectedFlags.get(helper.getAdapterPosition())) {
            play.setImageResource(R.drawable.vedio_listening);
            title.setTextColor(Color.parseColor("#FFCC33"));
            no.setBackgroundResource(R.drawable.video_number);
        } else {
            if (isVipvalid == false) {
                if (helper.getAdapterPosition() == 0 || helper.getAdapterPosition() == 1) {
                    play.setImageResource(R.drawable.video_listen);
                } else {
                    play.setImageResource(R.drawable.video_lock);
                }
                title.setTextColor(Color.parseColor("#999999"));
                no.setBackgroundResource(R.drawable.video_number2);
            } else {
                // Resource id 0 clears the icon, so a recycled row does not keep a lock or listen
                // icon.
                play.setImageResource(0);
                title.setTextColor(Color.parseColor("#999999"));
                no.setBackgroundResource(R.drawable.video_number2);
            }

        }


    }

    /**
     * Same single-selection scheme as the left list: reset all flags, set one, redraw everything;
     * position must be a valid index.
     */
    public void selectItem(int position) {
        for (int i = 0; i < selectedFlags.size(); i++) {
            selectedFlags.set(i, false);
        }
        selectedFlags.set(position, true);
        notifyDataSetChanged();
    }
}
