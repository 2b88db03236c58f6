/*
 * Shows a four-column grid of pinyin letter images chosen by the "TYPE" argument (0, 1 or 2). A
 * tap either plays a bundled raw video in the embedded player (type 2) or opens LetterActivity
 * with the matching raw resource id. onCreateView reads the type, then initViews finds the grid
 * and player, and loadItems turns two parallel id tables into itemIds and the rawResIds map and
 * creates the adapter. initListeners then wires the adapter's tap listener, so it must run after
 * loadItems, and initVideoPlayer configures the player. The player is paused in onPause and
 * released in onDestroyView.
 */
package com.selrivia.aixuepinyin.fragment;

import app.util.ViewEffects;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.activity.LetterActivity;
import com.selrivia.aixuepinyin.adapter.FinalsAdapter;
import com.selrivia.aixuepinyin.view.GridSpaceItemDecoration;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.util.ArrayList;

import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import zuo.biao.library.base.BaseFragment;

public class PinYinAndLetterFragment extends BaseFragment {
    /**
     * Selects the table set in loadItems and the tap behaviour in onItemClick; it stays 0
     * (initials) when the fragment has no arguments.
     */
    public int type = 0;
    public RecyclerView recyclerView;
    public FinalsAdapter adapter;
    public ArrayList<Integer> itemIds;
    /**
     * Maps each non-blank drawable id shown in the grid to the raw resource id at the same index
     * of its paired table; blank (-1) slots have no key here.
     */
    public SparseArray<Integer> rawResIds;
    public StandardGSYVideoPlayer videoPlayer;


    public static PinYinAndLetterFragment newInstance(int type) {
        PinYinAndLetterFragment fragment = new PinYinAndLetterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        videoPlayer = (StandardGSYVideoPlayer) findView(R.id.video_player);
    }

    public void initListeners() {
        // The second lambda argument is used as a key into rawResIds, which is keyed by drawable
        // ids, so the adapter must report the tapped item's drawable id.
        adapter.setListener((view, drawableId) -> onItemClick(view, drawableId));
    }

    private void onItemClick(View view, int drawableId) {
        if (type == 2) {
            // 整呈认读,点击调用播放器播放资源视频
            ViewEffects.pressEffect(view);
            if (rawResIds.get(drawableId) != -1) {
                playRawResource("rawresource://" + getActivity().getPackageName() + "/" + rawResIds.get(drawableId));
            }
        }else{
            // 声母,韵母,跳转到详细ACTIVITY
            if (rawResIds.get(drawableId) != -1){
                // The current type and the raw id looked up for the tapped drawable both go to
                // LetterActivity.createIntent.
                toActivity(LetterActivity.createIntent(getContext(),type,rawResIds.get(drawableId)));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.pinyin_letter_fragment);

        argument = getArguments();
        if (argument != null) {
            type = argument.getInt("TYPE");
        }
        // The order matters: loadItems uses recyclerView from initViews, initListeners needs the
        // adapter created in loadItems, and initVideoPlayer needs videoPlayer from initViews.
        initViews();
        loadItems();
        initListeners();
        initVideoPlayer();
        return view;
    }

    public final void initVideoPlayer(){
        videoPlayer.setUp("", true, "");
        // The builder applies its options to videoPlayer in build(), including caching while
        // playing and starting as soon as the source is prepared, before startPlayLogic is called
        // below.
        new GSYVideoOptionBuilder()
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                //是否需要全屏动画效果
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                // 自带播放器缓存，是否启用，进入播放时缓冲播放。
                .setCacheWithPlay(true)
                // 准备完成后自动播放
                .setStartAfterPrepared(true)
                .build(videoPlayer);
        videoPlayer.startPlayLogic();
    }

    public void loadItems() {
        // 声母
        int[] initialsDrawableIds = new int[]{
                R.drawable.initials_b,R.drawable.initials_p,R.drawable.initials_m,R.drawable.initials_f,
                R.drawable.initials_d,R.drawable.initials_t,R.drawable.initials_n,R.drawable.initials_l,
                R.drawable.initials_g,R.drawable.initials_k,R.drawable.initials_h,-1,
                R.drawable.initials_j,R.drawable.initials_q,R.drawable.initials_x,-1,
                R.drawable.initials_zh,R.drawable.initials_ch,R.drawable.initials_sh,R.drawable.initials_r,
                R.drawable.initials_z,R.drawable.initials_c,R.drawable.initials_s,-1,
                R.drawable.initials_y,R.drawable.initials_w};

        // Parallel to initialsDrawableIds: same length, same order and -1 in the same slots,
        // because loadItems pairs the two arrays by index.
        int[] initialsRawIds = new int[]{
                R.raw.b,R.raw.p,R.raw.m,R.raw.f,
                R.raw.d,R.raw.t,R.raw.n,R.raw.l,
                R.raw.g,R.raw.k,R.raw.h,-1,
                R.raw.j,R.raw.q,R.raw.x,-1,
                R.raw.zh,R.raw.ch,R.raw.sh,R.raw.r,
                R.raw.z,R.raw.c,R.raw.s,-1,
                R.raw.y,R.raw.w};

        // 韵母
        int[] finalsDrawableIds = new int[]{
                R.drawable.finals_a,R.drawable.finals_o,R.drawable.finals_e,-1,
                R.drawable.finals_i,R.drawable.finals_u,R.drawable.finals_v,-1,
                R.drawable.finals_ai,R.drawable.finals_ei,R.drawable.finals_ui,-1,
                R.drawable.finals_ao,R.drawable.finals_ou,R.drawable.finals_iu,-1,
                R.drawable.finals_ie,R.drawable.finals_ve,R.drawable.finals_er,-1,
                R.drawable.finals_an,R.drawable.finals_en,R.drawable.finals_in,-1,
                R.drawable.finals_un,R.drawable.finals_vn,-1,-1,
                R.drawable.finals_ang,R.drawable.finals_eng,R.drawable.finals_ing,R.drawable.finals_ong
        };

        int[] finalsRawIds = new int[]{
                R.raw.a,R.raw.o,R.raw.e,-1,
                R.raw.i,R.raw.u,R.raw.v,-1,
                R.raw.ai,R.raw.ei,R.raw.ui,-1,
                R.raw.ao,R.raw.ou,R.raw.iu,-1,
                R.raw.ie,R.raw.ve,R.raw.er,-1,
                R.raw.an,R.raw.en,R.raw.in,-1,
                R.raw.un,R.raw.vn,-1,-1,
                R.raw.ang,R.raw.eng,R.raw.ing,R.raw.ong
        };

        // 整呈认读
        int[] wholeDrawableIds = new int[]{
                R.drawable.whole_recognition_zhi,R.drawable.whole_recognition_chi,R.drawable.whole_recognition_shi,R.drawable.whole_recognition_ri,
                R.drawable.whole_recognition_zi,R.drawable.whole_recognition_ci,R.drawable.whole_recognition_si,-1,
                R.drawable.whole_recognition_yi,R.drawable.whole_recognition_wu,R.drawable.whole_recognition_yu,-1,
                R.drawable.whole_recognition_ye,R.drawable.whole_recognition_yue,R.drawable.whole_recognition_yuan,-1,
                R.drawable.whole_recognition_yin,R.drawable.whole_recognition_yun,R.drawable.whole_recognition_ying,-1};

        int[] wholeRawIds = new int[]{
                R.raw.zhi,R.raw.chi,R.raw.shi,R.raw.ri,
                R.raw.zi,R.raw.ci,R.raw.si,-1,
                R.raw.yi,R.raw.wu,R.raw.yu,-1,
                R.raw.ye,R.raw.yue,R.raw.yuan,-1,
                R.raw.yin,R.raw.yun,R.raw.ying,-1};

        int[] drawableIds = null;
        int[] rawIds = null;
        // Any type other than 0, 1 or 2 leaves both arrays null, so the loop below is skipped and
        // the adapter gets an empty list.
        switch (type) {
            case 0:
                drawableIds = initialsDrawableIds;
                rawIds = initialsRawIds;
                break;
            case 1:
                drawableIds = finalsDrawableIds;
                rawIds = finalsRawIds;
                break;
            case 2:
                drawableIds = wholeDrawableIds;
                rawIds = wholeRawIds;
                break;
            default:
        }
        // Both collections are rebuilt on every call, so entries from a previous load never carry
        // over.
        itemIds = new ArrayList<>();
        rawResIds = new SparseArray<>();

        if (drawableIds != null && rawIds != null) {
            for (int i = 0 ; i < drawableIds.length ; i++) {
                // A -1 still takes its slot in itemIds, so with four columns each row of the
                // source table fills one grid row.
                itemIds.add(drawableIds[i]);
                if (drawableIds[i] != -1){
                    // For example, with type 0 the first pass maps R.drawable.initials_b to
                    // R.raw.b.
                    rawResIds.put(drawableIds[i],rawIds[i]);
                }
            }
        }

        adapter = new FinalsAdapter(context, R.layout.item_finals, itemIds);
        // Four columns in a vertical grid, which matches the four-entry rows of the tables above.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(4, 10, 5));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);

    }


    /**
     * 播放资源
     */
    public final void playRawResource(String fileName) {
        // 设置播放器为exo
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        // The Exo manager is chosen just above, before the shared GSYVideoManager is initialised
        // and the new URI is loaded into the same videoPlayer, so each tap reloads that one player
        // view.
        GSYVideoManager.instance().initContext(context);
        videoPlayer.setUp(fileName, true, "");
        videoPlayer.startPlayLogic();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoPlayer != null) {
            // Releases whichever player getCurrentPlayer returns; the null check covers the field
            // never having been assigned.
            videoPlayer.getCurrentPlayer().release();
        }
    }

    @Override
    public void onPause() {
        // Pauses the current player before the fragment itself pauses.
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
    }

}
