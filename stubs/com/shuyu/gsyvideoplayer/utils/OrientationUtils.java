// Stand-in for GSYVideoPlayer's OrientationUtils: turns the activity to landscape and back, by click
// or (while enabled) by the device's rotation.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    private final Activity mActivity;
    private final OrientationEventListener mOrientationEventListener;
    /** 0 portrait, 1 landscape. */
    private int mIsLand = 0;

    /**
     * This stub never uses gsyVideoPlayer, unlike GSYVideoPlayer, which keeps the player it is
     * given.
     */
    public OrientationUtils(Activity activity, GSYBaseVideoPlayer gsyVideoPlayer) {
        mActivity = activity;
        mOrientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                // This stub rotates whatever the system auto-rotate setting is and never turns to
                // reverse landscape, unlike GSYVideoPlayer, which by default follows that setting
                // and also handles reverse landscape.
                if (((rotation >= 0 && rotation <= 30) || rotation >= 330) && mIsLand > 0) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mIsLand = 0;
                } else if (rotation >= 230 && rotation <= 310 && mIsLand == 0) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mIsLand = 1;
                }
            }
        };
        mOrientationEventListener.enable();
    }

    public void setEnable(boolean enable) {
        if (enable) {
            mOrientationEventListener.enable();
        } else {
            mOrientationEventListener.disable();
        }
    }

    /** The fullscreen button: portrait turns landscape, landscape turns portrait. */
    public void resolveByClick() {
        if (mIsLand == 0) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mIsLand = 1;
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLand = 0;
        }
    }

    /** Back to portrait; returns 500 (ms to wait) when it was landscape, else 0. */
    public int backToProtVideo() {
        if (mIsLand > 0) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLand = 0;
            return 500;
        }
        return 0;
    }

    public void releaseListener() {
        mOrientationEventListener.disable();
    }
}
