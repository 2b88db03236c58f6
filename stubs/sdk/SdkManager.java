// Stand-in for the third-party SDK set-up behind sdk.SdkManager: this build bundles no such SDK, so there is nothing to start.
package sdk;

import android.content.Context;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
