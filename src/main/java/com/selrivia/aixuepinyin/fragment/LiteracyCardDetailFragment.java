/*
 * One page of a literacy-card pager. It loads the card's image with Glide and, when the image is
 * tapped, posts a PlayAudioEvent with the card's sound URL for another component to play.
 * Everything it needs comes from its arguments plus the static cardItems list, which must already
 * hold entry INDEX when the view is created.
 */
package com.selrivia.aixuepinyin.fragment;

import app.util.ApiRequests;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.model.LiteracyCardItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import event.PlayAudioEvent;

import zuo.biao.library.base.BaseFragment;

/**
 * 识字卡详情: shows the picture of card INDEX of cardItems; a tap on it plays the card's sound.
 * cardItems is shared by every card page of the open card group.
 */
public class LiteracyCardDetailFragment extends BaseFragment {

    /**
     * Read only when a page's view is created, so the list must still hold every page's index at
     * that moment.
     */
    public static List<LiteracyCardItemEntity> cardItems = new ArrayList<>();
    public ImageView cardView;
    public String folder;
    public String listFolder;
    public int index;

    public static LiteracyCardDetailFragment newInstance(int type, String folder, String listFolder, int index) {
        LiteracyCardDetailFragment fragment = new LiteracyCardDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putString("MENUSFOLDER", folder);
        bundle.putString("MENUSLISTFOLDER", listFolder);
        bundle.putInt("INDEX", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.literacy_card_detail_fragment);
        argument = getArguments();
        folder = argument.getString("MENUSFOLDER");
        listFolder = argument.getString("MENUSLISTFOLDER");
        index = argument.getInt("INDEX");

        cardView = findView(R.id.iv_card);
        // An index outside cardItems throws here.
        LiteracyCardItemEntity item = cardItems.get(index);
        Glide.with(this).load(ApiRequests.getLiteracyCardUrl(folder, listFolder, item.getGif())).into(cardView);
        // The item is captured when the view is created, and the audio URL is built again on each
        // tap.
        cardView.setOnClickListener(v -> EventBus.getDefault().post(new PlayAudioEvent(ApiRequests.getLiteracyCardAudioUrl(item.getMp3()))));
        return view;
    }
}
