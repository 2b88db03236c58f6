/*
 * Binds a grid of pinyin finals, showing each entry's pinyin and styling it by whether hasValue is
 * 1. The layout id comes from the caller, so that layout must contain a TextView with id
 * iv_item_finals.
 */
package com.selrivia.aixuepinyin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.model.PinyinPractiseEntity;

import java.util.List;

public class PractiseFinalsAdapter extends BaseQuickAdapter<PinyinPractiseEntity, BaseViewHolder> {

    public Context context;
    public List<PinyinPractiseEntity> items;
    public int selected = 0;

    public PractiseFinalsAdapter(Context context, int layoutResId, @Nullable List<PinyinPractiseEntity> data) {
        super(layoutResId, data);
        this.context = context;
        this.items = data;
    }

    @Override
    public void convert(BaseViewHolder helper, PinyinPractiseEntity item) {

        TextView pinyinView = (TextView) helper.getView(R.id.iv_item_finals);

        // A null entry keeps its cell space but hides its text; the item != null guard below then
        // gives it the no-audio style.
        if (item != null) {
            pinyinView.setVisibility(View.VISIBLE);
            pinyinView.setText(item.getPinyin());
        } else {
            pinyinView.setVisibility(View.INVISIBLE);
        }

        // Both branches set background and text colour, so a recycled cell never keeps the other
        // style.
        if (item != null && item.getHasValue() == 1) {
            pinyinView.setBackgroundResource(R.drawable.bg_border_stroke_has_audio);
            pinyinView.setTextColor(Color.parseColor("#292A2A"));
        } else {
            pinyinView.setBackgroundResource(R.drawable.bg_border_stroke_no_audio);
            pinyinView.setTextColor(Color.parseColor("#999999"));
        }



    }
}
