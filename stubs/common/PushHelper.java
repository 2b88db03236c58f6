// Stand-in for the push SDK set-up behind common.PushHelper: this build bundles no push SDK, so there is nothing to start.
package common;

import android.content.Context;

public class PushHelper {
    public static void init(Context context) {
    }
}
