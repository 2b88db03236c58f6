// Stand-in for VasDolly's ChannelReaderUtil: this build is not signed with a channel, so there is none to read.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        // This stub always returns null, even for an APK that carries a channel, unlike VasDolly,
        // which reads the channel from the APK.
        return null;
    }
}
