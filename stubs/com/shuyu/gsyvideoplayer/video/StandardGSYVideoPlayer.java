// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: the standard player view with the
// stand-in's own layout (gsy_video_layout_standard).
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.selrivia.aixuepinyin.R;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // The layout comes from this app's resources, unlike GSYVideoPlayer, whose standard player
        // uses its own video_layout_standard.
        return R.layout.gsy_video_layout_standard;
    }
}
