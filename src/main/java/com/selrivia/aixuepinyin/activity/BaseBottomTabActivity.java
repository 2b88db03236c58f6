/*
 * Bottom-tab screen that creates one fragment per tab on demand and swaps them with hide and show,
 * so each keeps its state. initView resolves the tab views, initData sizes the fragment slots and
 * shows tab 0, and initEvent wires each clickable tab to selectFragment. initView must run before
 * initData, because selectFragment marks the select views found there. selectFragment is the only
 * path for switching tabs and keeps currentPosition, the selected flags and the visible fragment
 * in step.
 */
package com.selrivia.aixuepinyin.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zuo.biao.library.base.BaseActivity;

/**
 * A screen with bottom tabs, one fragment per tab. Column i of getTabClickIds / getTabSelectIds belongs to
 * getFragment(i). Subclasses call initView, initData and initEvent; initData shows tab 0.
 */
public abstract class BaseBottomTabActivity extends BaseActivity {

    /** One slot per tab, filled by getFragment when the tab is first shown. */
    protected Fragment[] fragments;
    /**
     * Index of the tab whose fragment is shown. It starts at 0, so the first selectFragment(0)
     * finds nothing to hide.
     */
    protected int currentPosition = 0;

    protected View[] vTabClickViews;
    protected View[][] vTabSelectViews;

    public abstract int getFragmentContainerResId();

    public abstract int[] getTabClickIds();

    /** Row 0: tab icons, row 1: tab labels; column order as getTabClickIds. */
    public abstract int[][] getTabSelectIds();

    public abstract Fragment getFragment(int position);

    public abstract void selectTab(int position);

    public void initView() {
        int[] tabClickIds = getTabClickIds();
        vTabClickViews = new View[tabClickIds.length];
        for (int i = 0; i < tabClickIds.length; i++) {
            vTabClickViews[i] = findView(tabClickIds[i]);
        }

        int[][] tabSelectIds = getTabSelectIds();
        vTabSelectViews = new View[tabSelectIds.length][];
        for (int i = 0; i < tabSelectIds.length; i++) {
            vTabSelectViews[i] = new View[tabSelectIds[i].length];
            for (int j = 0; j < tabSelectIds[i].length; j++) {
                vTabSelectViews[i][j] = findView(tabSelectIds[i][j]);
            }
        }
    }

    public void initData() {
        // The array length follows getTabClickIds, so getFragment is only asked for positions 0
        // through length minus 1.
        fragments = new Fragment[getTabClickIds().length];
        selectFragment(0);
    }

    public void initEvent() {
        for (int i = 0; i < vTabClickViews.length; i++) {
            // Copied into a final local so that each listener keeps its own index.
            final int which = i;
            vTabClickViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFragment(which);
                }
            });
        }
    }

    /**
     * Marks tab position selected and shows its fragment in place of the current one.
     */
    public void selectFragment(int position) {
        // Returns early only when the same tab is already showing; a tab whose fragment exists but
        // is hidden is shown again.
        if (currentPosition == position && fragments[position] != null && fragments[position].isVisible()) {
            return;
        }

        selectTab(position);
        // Every row is updated, so the icon and the label flip together. For position 1 of 3 tabs,
        // column 1 becomes selected and columns 0 and 2 are deselected.
        for (View[] row : vTabSelectViews) {
            for (int j = 0; j < row.length; j++) {
                row[j].setSelected(j == position);
            }
        }

        if (fragments[position] == null) {
            fragments[position] = getFragment(position);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The reference check avoids hiding the fragment about to be shown, which happens on the
        // first call, when currentPosition equals position.
        if (fragments[currentPosition] != null && fragments[currentPosition] != fragments[position]) {
            transaction.hide(fragments[currentPosition]);
        }
        // Each fragment is added once, on its first show; after that only hide and show are used,
        // so tab fragments are not recreated while the activity lives.
        if (!fragments[position].isAdded()) {
            transaction.add(getFragmentContainerResId(), fragments[position]);
        }
        // commitNowAllowingStateLoss runs the transaction synchronously, so isVisible and isAdded
        // are current by the next call, and it does not throw if state was already saved.
        transaction.show(fragments[position]).commitNowAllowingStateLoss();

        currentPosition = position;
    }
}
