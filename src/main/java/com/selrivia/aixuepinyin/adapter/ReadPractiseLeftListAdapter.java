/*
 * Shows a list of initials with one highlighted entry, tracked in selectedFlags in parallel with
 * the data list. The first entry starts selected; selectItem moves the highlight and redraws every
 * row.
 */
package com.selrivia.aixuepinyin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selrivia.aixuepinyin.R;

import java.util.ArrayList;
import java.util.List;

public class ReadPractiseLeftListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public List<String> items;
    public Context context;
    public List<Boolean> selectedFlags;

    public ReadPractiseLeftListAdapter(Context context, int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        this.context = context;
        this.items = data;
        this.selectedFlags = new ArrayList<>();
        // Flags are sized once from the list given here, so that list must be non-null and keep
        // its size while bound.
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                selectedFlags.add(true);
            } else {
                selectedFlags.add(false);
            }
        }
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_sheng_mu, item);
        TextView shengMu = (TextView) helper.getView(R.id.tv_sheng_mu);
        ImageView chooseMarker = (ImageView) helper.getView(R.id.iv_choose_left);
        // The adapter position indexes selectedFlags directly; both branches set marker, text
        // colour and background, so recycled rows show the right state.
        if (selectedFlags.get(helper.getAdapterPosition())) {
            chooseMarker.setVisibility(View.VISIBLE);
            shengMu.setTextColor(Color.parseColor("#FFCC33"));
            shengMu.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            chooseMarker.setVisibility(View.INVISIBLE);
            shengMu.setTextColor(Color.parseColor("#999999"));
            shengMu.setBackgroundColor(Color.parseColor("#F3F4F5"));
        }
    }

    /**
     * Clears every flag, sets the chosen one and redraws the whole list so the old and new rows
     * both update; position must be a valid index into the flags.
     */
    public void selectItem(int position) {
        for (int i = 0; i < selectedFlags.size(); i++) {
            selectedFlags.set(i, false);
        }
        selectedFlags.set(position, true);
        notifyDataSetChanged();
    }
}
