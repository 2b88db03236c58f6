// Stand-in for ZBLibrary's zuo.biao.library.base.BaseApplication: the Application base that starts
// blankj utilcode (SPUtils, ActivityUtils, ToastUtils ... need Utils.init).
package zuo.biao.library.base;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
