/*
 * Binds a list of MoreItem entries with a title, a subtitle and a Glide-loaded icon. A red point
 * marks each entry whose package name is not yet stored as true in SPUtils.
 */
package com.selrivia.aixuepinyin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.model.MoreItem;

import com.bumptech.glide.Glide;

import java.util.List;

public class MoreAppAdapter extends BaseQuickAdapter<MoreItem, BaseViewHolder> {


    public MoreAppAdapter(@Nullable List<MoreItem> data) {
        super(R.layout.more_app_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MoreItem item) {
        ImageView imageView = (ImageView) helper.getView(R.id.iv_eng);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_title_sub, item.getSubTitle());
        TextView redPoint = (TextView) helper.getView(R.id.tv_red_point);
        // Glide ties the load to the view's context, and into(imageView) replaces any request
        // still pending for a recycled row, so an old icon cannot land on a new entry.
        Glide.with(imageView.getContext()).load(item.getIcon()).into(imageView);
        // The red point shows when SPUtils.getInstance().getBoolean(package) is false. INVISIBLE rather than GONE keeps
        // the row layout from shifting.
        if (!SPUtils.getInstance().getBoolean(item.getAndroidPackage())) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.INVISIBLE);
        }
    }

}
