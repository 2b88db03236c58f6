/*
 * Binds a grid of square image cells, sized to fit five across the screen width. Each item is a
 * drawable resource id loaded with Glide, or -1 for an empty cell. A tap on a cell reports the
 * clicked view and the item at that position to the listener set through setListener.
 */
package com.selrivia.aixuepinyin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selrivia.aixuepinyin.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FinalsAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public Context context;
    public ArrayList<Integer> items;

    public FinalsAdapter(Context context, int layoutResId, @Nullable ArrayList<Integer> data) {
        super(layoutResId, data);
        this.context = context;
        this.items = data;
    }

    @Override
    public void convert(BaseViewHolder holder, Integer item) {
        ImageView finalsIv = holder.getView(R.id.iv_item_finals);
        ViewGroup.LayoutParams params = finalsIv.getLayoutParams();
        // The side is a fifth of the screen width less 25 dp, using integer division: a 1080 px
        // screen at density 3 gives (1080 - 75) / 5 = 201 px.
        params.width = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(25.0F)) / 5;
        params.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(25.0F)) / 5;
        finalsIv.setLayoutParams(params);


        if (item != -1) {
            finalsIv.setVisibility(View.VISIBLE);
            Glide.with(context).load(item).into(finalsIv);
        } else {
            // INVISIBLE rather than GONE keeps the blank cell's space, so the grid stays aligned.
            finalsIv.setVisibility(View.INVISIBLE);
        }

        finalsIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The item is read from the list at click time, using the holder's current
                    // position.
                    listener.onItemClick(finalsIv, items.get(holder.getPosition()));
                }
            }
        });
    }

    public interface OnFinalsItemClickListener {
        void onItemClick(View view, int res);
    }

    public OnFinalsItemClickListener listener;

    public void setListener(OnFinalsItemClickListener listener) {
        this.listener = listener;
    }

    public int selectedPosition = 0;// 选中的位置
}
