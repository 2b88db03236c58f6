/*
 * Subclass of MultiSampleVideo that adds only the two standard view constructors, so its playing
 * behaviour is all inherited.
 */
package com.selrivia.aixuepinyin.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Player for a text's audio next to a MultiSampleVideo; its own tag and position give it its own
 * video manager.
 */
public class AudioSampleVideo extends MultiSampleVideo {

    public AudioSampleVideo(Context context) {
        super(context);
    }

    public AudioSampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
