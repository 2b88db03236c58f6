/*
 * Shows one textbook page image, scaled to the screen width with its aspect ratio kept, for the
 * page entity passed in through the arguments. newInstance packs the page, its index and a play
 * status into the bundle, and onCreateView unpacks them and finds the zoom-and-drag image view.
 * loadImage then builds the image and audio URLs from the page's grade, term and file names, loads
 * the image with Glide and sizes the view when the drawable is ready. audioUrl, pageIndex and
 * playStatus are only stored in this class.
 */
package com.selrivia.aixuepinyin.fragment;

import app.util.ApiRequests;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.model.ReadTextDirectoryEntity;
import com.selrivia.aixuepinyin.view.SwZoomDragImageView;

import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.Glide;

import zuo.biao.library.base.BaseFragment;

public class ReadTextFragment extends BaseFragment implements View.OnClickListener {
    public ReadTextDirectoryEntity.DirectoryEntity.PageEntity pageEntity;
    public SwZoomDragImageView imageView;
    public String audioUrl;
    public int pageIndex;
    public int playStatus;

    public static ReadTextFragment newInstance(ReadTextDirectoryEntity.DirectoryEntity.PageEntity entity, int index, int playStatus) {
        ReadTextFragment fragment = new ReadTextFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PAGEENTITY", entity);
        // The index is stored as a boxed Integer through putSerializable and read back with getInt
        // in onCreateView, which reads that Integer value.
        bundle.putSerializable("INDEX", index);
        bundle.putInt("PLAY_STATUS", playStatus);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.item_read_text_bg);
        argument = getArguments();
        if (argument != null) {
            pageEntity = (ReadTextDirectoryEntity.DirectoryEntity.PageEntity) argument.getSerializable("PAGEENTITY");
            pageIndex = argument.getInt("INDEX");
            playStatus = argument.getInt("PLAY_STATUS");
        }
        this.initViews();
        loadImage();
        initData();
        return view;
    }

    public void initViews() {
        imageView = (SwZoomDragImageView) findView(R.id.iv_whole_bg);
    }

    public void loadImage() {
        // Both URLs come from the same helper; each call fills only the file-name slot for its own
        // kind (image or mp3).
        final String imageUrl = ApiRequests.getTextbookFileUrl("image",pageEntity.getGrade(),pageEntity.getTerm(),pageEntity.getImageFileName(),"");
        audioUrl = ApiRequests.getTextbookFileUrl("mp3",pageEntity.getGrade(),pageEntity.getTerm(),"",pageEntity.getMp3FileName());
        LogUtils.i("imageUrl------" + imageUrl + "------" + "audioUrl-------" + audioUrl);
        // A SimpleTarget receives the drawable instead of binding it straight to the view, so the
        // view's size can be set before the image is shown.
        Glide.with(getActivity()).load(imageUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                int imageHeight = resource.getIntrinsicHeight();
                // The height keeps the image's aspect at screen width. Multiplying before dividing
                // keeps integer precision: a 360 x 480 image on a 1080 px wide screen gets 1440.
                int h = imageHeight * ScreenUtils.getScreenWidth() / resource.getIntrinsicWidth();
                int w = ScreenUtils.getScreenWidth();
                // The cast requires the image view's parent in item_read_text_bg to be a
                // LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                params.height = h;
                params.width = w;
                imageView.setLayoutParams(params);
                // The drawable is set only after the new width and height are applied.
                imageView.setImageDrawable(resource);
            }
        });
    }

    public void initData() {

    }
}
