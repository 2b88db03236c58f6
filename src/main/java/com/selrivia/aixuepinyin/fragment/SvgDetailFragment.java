/*
 * Shows one Chinese character for stroke-writing practice, with its pinyin title. The character
 * comes from one of two static lists shared by every instance: primaryEntities for type 0 and
 * secondaryEntities for any other type, indexed by the fragment's position. Its stroke path and
 * median come from CharacterRepository and are handed to ChineseCharacterView. onResume draws it
 * without auto-draw, while a sticky PositionEvent for the same position redraws it with auto-draw
 * and is then removed. The fragment registers with EventBus when its view is created and
 * unregisters when the view is destroyed, and onStop clears the drawing.
 */
package com.selrivia.aixuepinyin.fragment;

import app.util.CharacterRepository;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.model.SvgContentEntity;
import com.selrivia.aixuepinyin.view.ChineseCharacterView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.selrivia.aixuepinyin.model.CharacterSvg;
import event.PositionEvent;

import zuo.biao.library.base.BaseFragment;

/**
 * @describe svg写字界面
 */
public class SvgDetailFragment extends BaseFragment {

    public ChineseCharacterView characterView;
    public TextView pinyinView;
    /**
     * Both static lists must be filled before any instance creates its view, because initViews
     * indexes them with no bounds check.
     */
    public static List<SvgContentEntity> secondaryEntities = new ArrayList<>();
    public static List<SvgContentEntity> primaryEntities = new ArrayList<>();
    public int type = 0;
    public int position;

    public static SvgDetailFragment newInstance(int type,int position) {
        SvgDetailFragment fragment = new SvgDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE",type);
        // The position is put as a boxed Integer and read back with getInt in onCreateView.
        bundle.putSerializable("INDEX",position);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.svg_detail_fragment);

        argument = getArguments();
        if (argument != null) {
            type = argument.getInt("TYPE");
            position = argument.getInt("INDEX");
        }
        initViews();
        initData();
        initListeners();
        // Registration comes after initViews because a sticky subscriber is handed any pending
        // event at registration, and showCharacter needs characterView already found.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PositionEvent event) {
        if (event != null){
            // Only the fragment whose position equals the event's reacts; for example, an event
            // with position 3 redraws only the fragment created with position 3.
            if (position == event.getPosition()){
                if (type == 0){
                    if (primaryEntities != null && primaryEntities.size() > 0){

                        // The bounds check keeps an event position past the list's end from
                        // indexing out of range.
                        if (event.getPosition() < primaryEntities.size()){
                            showCharacter(primaryEntities.get(event.getPosition()).getHanzi(),true);
                        }
                    }
                }else {

                    if (secondaryEntities != null && secondaryEntities.size() > 0){

                        if (event.getPosition() < secondaryEntities.size()){
                            showCharacter(secondaryEntities.get(event.getPosition()).getHanzi(),true);
                        }
                    }
                }
                // The sticky event is removed once the matching fragment has it, so fragments
                // created later won't receive it.
                EventBus.getDefault().removeStickyEvent(event);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume redraws the character without auto-draw, which restores the drawing that
        // onStop cleared.
        if (type == 0){
            if (primaryEntities != null){

                if (position < primaryEntities.size()){
                    showCharacter(primaryEntities.get(position).getHanzi(),false);
                }
            }
        }else {
            if (secondaryEntities != null) {

                if (position < secondaryEntities.size()) {
                    showCharacter(secondaryEntities.get(position).getHanzi(), false);
                }
            }
        }
    }

    public void initViews() {

        characterView = (ChineseCharacterView) findView(R.id.mChineseCharacterView);
        pinyinView = (TextView) findView(R.id.tv_pinyin);
        if (type == 0) {
            showCharacter(primaryEntities.get(position).getHanzi(),false);
            pinyinView.setText(primaryEntities.get(position).getPinyinTitle());
        } else {
            showCharacter(secondaryEntities.get(position).getHanzi(),false);
            pinyinView.setText(secondaryEntities.get(position).getPinyinTitle());
        }
    }
    /**
     * 显示单个字符
     */
    public final void showCharacter(String character,boolean isAutoDraw) {
        // Null input and strings longer than one character return early, leaving the current
        // drawing untouched.
        if (character == null
                || character.length() > 1 ) {
            return;
        }

        // Clearing happens before the lookup, so it runs even when the repository has no entry for
        // the character.
        characterView.clear();

        characterView.setPath("");
        CharacterSvg characterSvg = CharacterRepository.getInstance().getCharacter(character);

        if (characterSvg != null) {
            // setPath returns the view, so the median can be chained onto the same call.
            characterView.setPath(characterSvg.getPath())
                    .setMedian(characterSvg.getMedian());

            // Auto-draw comes from the caller: true only from the PositionEvent handler, false
            // from initViews and onResume; animation and median display are always switched off
            // here.
            characterView.setAutoDraw(isAutoDraw);
            characterView.setAnimating(false);
            characterView.setShowMedian(false);
        }
    }

    public void initData() {

    }

    public void initListeners() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the drawing whenever the fragment stops; onResume draws it again.
        characterView.clear();
        characterView.setPath("");
    }
}
