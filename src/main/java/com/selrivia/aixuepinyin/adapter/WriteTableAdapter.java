/*
 * Shows sections of Chinese characters, each as an optional title row above a four-column vertical
 * grid of cells with pinyin over a character. Binding an outer row builds a fresh inner
 * ContentAdapter and GridLayoutManager and stores them in the outer fields, so those fields only
 * ever point at the row bound last. Tapping a character does one of two things, chosen by a stored
 * boolean flag. It either opens SvgDetailActivity after copying the whole section list into that
 * activity's static list, or it posts an audio event and reveals pinyin that was hidden behind
 * "?".
 */
package com.selrivia.aixuepinyin.adapter;

import app.util.ApiRequests;
import app.util.ViewEffects;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.activity.SvgDetailActivity;
import com.selrivia.aixuepinyin.model.WriteTableEntity;

import java.util.List;

import event.PlayAudioEvent;
import org.greenrobot.eventbus.EventBus;

import player.AudioPlayer;
import player.MediaPlayerHolder;
import player.PlayerListener;

public class WriteTableAdapter  extends BaseQuickAdapter<WriteTableEntity, BaseViewHolder> {

    public Activity activity;
    public ContentAdapter contentAdapter;
    public GridLayoutManager layoutManager;
    /**
     * Same list reference handed to the superclass; handleItemClick copies this whole list, not
     * just the tapped section, into SvgDetailActivity.writeTableList.
     */
    public List<WriteTableEntity> entities;

    public WriteTableAdapter(@NonNull Activity activity, @Nullable List<WriteTableEntity> data) {
        super(R.layout.item_new_words_after_class_directory, data);
        this.activity = activity;
        entities = data;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, WriteTableEntity writeTableEntity) {
        RelativeLayout rlTitle = baseViewHolder.getView(R.id.rl_item_title);
        TextView tvTitle = baseViewHolder.getView(R.id.tv_title);
        RecyclerView recyclerView = baseViewHolder.getView(R.id.rvBaseRecycler);

        // Rows are recycled, so visibility is set in both branches; the title row is hidden
        // whenever StringUtils.isEmpty returns true for the title.
        if (StringUtils.isEmpty(writeTableEntity.getTitle())) {
            rlTitle.setVisibility(View.GONE);
        } else {
            rlTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(writeTableEntity.getTitle());
        }

        // A new inner adapter, and through initPlayer a new AudioPlayer, is created on every bind,
        // including when a recycled row is rebound.
        contentAdapter = new ContentAdapter();
        contentAdapter.initPlayer(activity);
        contentAdapter.setNewData(writeTableEntity.getList());

        // Four columns, so a section of 10 characters lays out as rows of 4, 4 and 2.
        layoutManager = new GridLayoutManager(activity, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(contentAdapter);
    }

    public class ContentAdapter extends BaseQuickAdapter<WriteTableEntity.WriteTableContentEntity, BaseViewHolder> {
        /**
         * Assigned by initPlayer; playPinyin does not use it.
         */
        public MediaPlayerHolder player;

        public ContentAdapter() {
            super(R.layout.item_new_words_after_class_directory_content);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, WriteTableEntity.WriteTableContentEntity entity) {
            TextView tvPinyin = helper.getView(R.id.tv_item_content_pinyin);
            TextView tvChineseCharacters = helper.getView(R.id.tv_item_content_chinese_characters);

            // Pinyin stays masked as "?" until the first tap on the character sets the entity's
            // flag.
            if (entity.isShowPinYin()) {
                tvPinyin.setText(entity.getPinyinTitle());
            } else {
                tvPinyin.setText("?");
            }

            tvChineseCharacters.setText(entity.getHanzi());
            tvChineseCharacters.setOnClickListener(v -> {
                handleItemClick(entity,helper, tvChineseCharacters, v);
            });
        }

        public void initPlayer(Activity activity) {
            AudioPlayer player = new AudioPlayer(activity);
            player.setListener(new PlayerListener() {

            });
            this.player = player;
        }

        private void handleItemClick(WriteTableEntity.WriteTableContentEntity entity, BaseViewHolder helper, TextView tvItemClick, View v) {
            // SPUtils getBoolean without a default yields false for a missing key, so the
            // audio-and-reveal branch is taken until this flag has been stored as true.
            if (SPUtils.getInstance().getBoolean("LITERACY_TABLE_PINYIN_STATUS")) {
                // Clearing first makes the static list hold exactly this adapter's sections,
                // replacing whatever an earlier tap left there.
                SvgDetailActivity.writeTableList.clear();
                SvgDetailActivity.writeTableList.addAll(entities);
                ActivityUtils.startActivity(SvgDetailActivity.createIntent(mContext, 1L, 1, entity.getId()));
            } else {
                // In this branch the sound plays on every tap, whether the pinyin was hidden or
                // already shown.
                playPinyin(entity);
                if (!entity.isShowPinYin()) {
                    // The rebind requested here runs on a later layout pass, after the flag below
                    // is already true, so the cell then shows the pinyin instead of "?".
                    notifyItemChanged(helper.getPosition());
                    entity.setShowPinYin(true);
                } else {
                    // Once pinyin is visible, later taps only replay the sound and give press
                    // feedback, without rebinding.
                    ViewEffects.pressEffect(tvItemClick);
                }
            }
        }

        /**
         * The URL is built from a fixed first argument of 0 plus the entity's pinyin and tone.
         */
        public final void playPinyin(WriteTableEntity.WriteTableContentEntity entity) {
            // Audio goes out as an event rather than through the player.
            EventBus.getDefault().post(new PlayAudioEvent(ApiRequests.getSpellingAudioUrlIndexed(0, entity.getPinyin(), entity.getTone())));
        }
    }
}
