/*
 * Renders a reading-text directory: each outer row is a MenuEntity with an optional title above a
 * vertical list of its sections. Tapping a section schedules ReadTextDirectoryActivity.openSection
 * for that section one second later. Each section's label is its optional number and its title
 * joined by a space.
 */
package com.selrivia.aixuepinyin.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.activity.ReadTextDirectoryActivity;
import com.selrivia.aixuepinyin.model.ReadTextDirectoryEntity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ReadTextDirectoryAdapter extends BaseQuickAdapter<ReadTextDirectoryEntity.DirectoryEntity.MenuEntity, BaseViewHolder> {

    /**
     * activity receives openSection calls; layoutManager and sectionAdapter are replaced on every
     * bind, so they refer to the last bound menu.
     */
    public ReadTextDirectoryActivity activity;
    public LinearLayoutManager layoutManager;
    public SectionAdapter sectionAdapter;
    public List<ReadTextDirectoryEntity.DirectoryEntity.MenuEntity> items;


    public ReadTextDirectoryAdapter(ReadTextDirectoryActivity activity, @Nullable List<ReadTextDirectoryEntity.DirectoryEntity.MenuEntity> data) {
        super(R.layout.item_read_text_directory, data);
        this.activity = activity;
        this.items = data;
    }

    @Override
    public void convert(BaseViewHolder helper, ReadTextDirectoryEntity.DirectoryEntity.MenuEntity item) {

        RelativeLayout title = (RelativeLayout) helper.getView(R.id.rl_item_title);
        TextView titleTv = (TextView) helper.getView(R.id.tv_title);
        RecyclerView rvBaseRecycler = (RecyclerView) helper.getView(R.id.rvBaseRecycler);

        // When StringUtils.isEmpty(title) is true the title bar is GONE. Otherwise it is shown again for
        // recycled rows.
        if (StringUtils.isEmpty(item.getTitle())) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            titleTv.setText(item.getTitle());
        }

        // A new SectionAdapter per bind, fed this menu's sections; taps are wired per item view in
        // SectionAdapter.convert.
        sectionAdapter = new SectionAdapter();
        sectionAdapter.setNewData(item.getList());

        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvBaseRecycler.setLayoutManager(layoutManager);
        rvBaseRecycler.setAdapter(sectionAdapter);

    }

    /**
     * Non-static so the tap handler can reach the outer activity field.
     */
    public class SectionAdapter extends BaseQuickAdapter<ReadTextDirectoryEntity.DirectoryEntity.MenuEntity.SectionEntity, BaseViewHolder> {

        public SectionAdapter() {
            super(R.layout.item_read_text_directory_content);
        }

        @Override
        public void convert(BaseViewHolder helper, final ReadTextDirectoryEntity.DirectoryEntity.MenuEntity.SectionEntity item) {

            // Each tap schedules its own call, so two taps within the one-second delay call
            // openSection twice.
            helper.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Every tap starts a new Timer. Its own thread calls openSection after 1000
                    // ms, not the main thread, and the timer is then cancelled so its thread ends.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            activity.openSection(item);
                        }
                    }, 1000);

                }
            });

            TextView tvContent = (TextView) helper.getView(R.id.tv_content);
            StringBuilder stringBuilder = new StringBuilder();
            // The number prefix is added only when StringUtils.isEmpty(no) is false: no "3" with title "Spring"
            // shows "3 Spring".
            if (!StringUtils.isEmpty(item.getNo())) {
                stringBuilder.append(item.getNo() + " ");
            }
            // The title is appended as-is; StringBuilder turns a null title into the text "null".
            stringBuilder.append(item.getTitle());
            tvContent.setText(stringBuilder.toString());
        }
    }
}
