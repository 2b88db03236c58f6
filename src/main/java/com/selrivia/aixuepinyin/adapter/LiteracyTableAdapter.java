/*
 * Renders a two-level literacy table. Each outer row is a LiteracyTableEntity section: an optional
 * title above a nested four-column grid of that section's characters. convert builds a new
 * LiteracyTableContentAdapter and GridLayoutManager for every bound section. A tap on a character
 * takes one of two paths. When the saved LITERACY_TABLE_PINYIN_STATUS flag is true, it copies the
 * whole outer list into SvgDetailActivity's static literacyTableList and opens that screen.
 * Otherwise it posts a pinyin audio event and reveals the masked pinyin.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.activity.SvgDetailActivity;
import com.selrivia.aixuepinyin.model.LiteracyTableEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import event.PlayAudioEvent;
import player.AudioPlayer;
import player.MediaPlayerHolder;
import player.PlayerListener;

public class LiteracyTableAdapter extends BaseQuickAdapter<LiteracyTableEntity, BaseViewHolder> {

    /**
     * The inner content adapter reads these public fields: activity for initPlayer and the grid
     * layout manager, and items when a tap hands the sections to SvgDetailActivity.
     */
    public Activity activity;
    public GridLayoutManager layoutManager;
    public LiteracyTableContentAdapter contentAdapter;
    public List<LiteracyTableEntity> items;


    public LiteracyTableAdapter(@NonNull Activity activity, @Nullable List<LiteracyTableEntity> data) {
        super(R.layout.item_new_words_after_class_directory, data);
        this.activity = activity;
        // Keeps the list passed in; the tap handler later copies this reference's contents into
        // SvgDetailActivity.literacyTableList.
        this.items = data;
    }

    @Override
    public void convert(BaseViewHolder helper, LiteracyTableEntity item) {

        RelativeLayout title = (RelativeLayout) helper.getView(R.id.rl_item_title);
        TextView titleTv = (TextView) helper.getView(R.id.tv_title);
        RecyclerView rvBaseRecycler = (RecyclerView) helper.getView(R.id.rvBaseRecycler);
        // When StringUtils.isEmpty(title) is true the whole title bar is GONE. Otherwise it is shown again,
        // since a recycled row may have hidden it.
        if (StringUtils.isEmpty(item.getTitle())) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            titleTv.setText(item.getTitle());
        }


        // A new inner adapter and player are created on every bind, including rebinds of recycled
        // rows, so this field always points at the most recently bound section only.
        contentAdapter = new LiteracyTableContentAdapter();
        contentAdapter.initPlayer(activity);
        contentAdapter.setNewData(item.getList());

        // Four columns filled row by row: a section of 10 characters lays out as rows of 4, 4 and
        // 2.
        layoutManager = new GridLayoutManager(activity, 4);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvBaseRecycler.setLayoutManager(layoutManager);
        rvBaseRecycler.setAdapter(contentAdapter);

    }

    /**
     * Non-static inner adapter, so click handlers can reach the outer items list; each cell shows
     * a character's pinyin over its hanzi.
     */
    public class LiteracyTableContentAdapter extends BaseQuickAdapter<LiteracyTableEntity.LiteracyTableContentEntity, BaseViewHolder> {

        public MediaPlayerHolder player;

        public LiteracyTableContentAdapter() {
            super(R.layout.item_new_words_after_class_directory_content);
        }

        @Override
        public void convert(BaseViewHolder helper, LiteracyTableEntity.LiteracyTableContentEntity item) {

            TextView mTvPinyin = (TextView) helper.getView(R.id.tv_item_content_pinyin);
            TextView mTvHanzi = (TextView) helper.getView(R.id.tv_item_content_chinese_characters);

            // 多音字变蓝色
            if (item.getMultitone() == 1) {
                mTvPinyin.setTextColor(mContext.getResources().getColor(R.color.blue));
                mTvHanzi.setTextColor(mContext.getResources().getColor(R.color.blue));
            } else {
                mTvPinyin.setTextColor(mContext.getResources().getColor(R.color.gray_3));
                mTvHanzi.setTextColor(mContext.getResources().getColor(R.color.gray_3));
            }


            // Pinyin stays masked as "?" until the item's showPinYin flag is set by the first tap
            // below.
            if (item.isShowPinYin()) {
                mTvPinyin.setText(item.getPinyinTitle());
            } else {
                mTvPinyin.setText("?");
            }
            mTvHanzi.setText(item.getHanzi());
            mTvHanzi.setOnClickListener(view -> {

                // SPUtils getBoolean returns false for an unset key, so by default taps play
                // audio; only with the flag true does the tap open the detail screen instead and
                // skip audio.
                if (SPUtils.getInstance().getBoolean("LITERACY_TABLE_PINYIN_STATUS")) {
                    // Clear then addAll so the detail screen gets exactly the current sections and
                    // nothing left from an earlier launch.
                    SvgDetailActivity.literacyTableList.clear();
                    SvgDetailActivity.literacyTableList.addAll(items);
                    com.blankj.utilcode.util.ActivityUtils.startActivity(SvgDetailActivity.createIntent(mContext, 1L, 0, item.getId()));
                    return;
                }
                // Audio plays on every tap; only the first tap also marks the pinyin as shown and
                // asks for this cell to be rebound, while later taps just run the press effect.
                playPinyin(item);
                if (!item.isShowPinYin()) {
                    // The rebind happens on a later layout pass, after setShowPinYin(true) below
                    // has run, so the cell redraws with the real pinyin.
                    notifyItemChanged(helper.getPosition());
                    item.setShowPinYin(true);
                } else {
                    ViewEffects.pressEffect(mTvHanzi);
                }
            });
        }


        /**
         * 初始化播放器
         */
        public void initPlayer(Activity activity) {
            // Anonymous listener that overrides nothing; it exists only to be handed to
            // setListener.
            PlayerListener listener = new PlayerListener() {
            };

            AudioPlayer player = new AudioPlayer(activity);
            player.setListener(listener);
            this.player = player;
        }

        /**
         * 播放拼音
         */
        public final void playPinyin(LiteracyTableEntity.LiteracyTableContentEntity item) {
            // Audio goes out as a PlayAudioEvent on the bus rather than through player.
            int type = 0;
            // Type 0 plus the item's pinyin and tone pick the URL from
            // ApiRequests.getSpellingAudioUrlIndexed; playback is up to whatever subscribes to
            // PlayAudioEvent.
            EventBus.getDefault().post(new PlayAudioEvent(ApiRequests.getSpellingAudioUrlIndexed(type, item.getPinyin(), item.getTone())));
        }
    }


}
