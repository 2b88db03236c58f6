// Stand-in for ZBLibrary's zuo.biao.library.base.BaseActivity: an AppCompatActivity base that binds the
// title view, hands back / menu keys to the screen's ActivityFinishCallback, starts screens, shows toasts
// and a progress dialog, and plays exitAnim when it finishes.
package zuo.biao.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.selrivia.aixuepinyin.R;

import callback.ActivityFinishCallback;

public abstract class BaseActivity extends AppCompatActivity {

    public static final String INTENT_TITLE = "INTENT_TITLE";

    /** This activity. */
    protected BaseActivity context = null;
    /** Set by subclasses (usually getIntent()); the base never reads it. */
    protected Intent intent = null;
    protected FragmentManager fragmentManager = null;
    /** Exit animation played by finish(). */
    protected int exitAnim = R.anim.right_push_out;
    /** R.id.tvBaseTitle of the content view, null when the layout has none. */
    protected TextView tvBaseTitle;

    private ActivityFinishCallback onFinishCallback;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Sets the layout; back / return (false) and the menu key (true) then go to listener.
     */
    public void setContentView(int layoutResID, ActivityFinishCallback listener) {
        setContentView(layoutResID);
        onFinishCallback = listener;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        tvBaseTitle = findView(R.id.tvBaseTitle);
        View ivBaseReturn = findView(R.id.ivBaseReturn);
        if (ivBaseReturn != null) {
            ivBaseReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReturnClick();
                }
            });
        }
    }

    /** The title bar's back view. */
    public void onReturnClick() {
        if (onFinishCallback != null) {
            onFinishCallback.onFinishRequested(false);
        } else {
            onBackPressed();
        }
    }

    /** Shows the extra INTENT_TITLE in tvBaseTitle when it is not empty. */
    public void autoSetTitle() {
        String title = getIntent().getStringExtra(INTENT_TITLE);
        if (tvBaseTitle != null && !TextUtils.isEmpty(title)) {
            tvBaseTitle.setText(title);
        }
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }

    public Activity getActivity() {
        return this;
    }

    public void toActivity(Intent intent) {
        startActivity(intent);
    }

    public void runUiThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public void showShortToast(final String text) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialog(final int stringResId) {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog.setMessage(getString(stringResId));
                progressDialog.show();
            }
        });
    }

    public void dismissProgressDialog() {
        runUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (onFinishCallback != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onFinishCallback.onFinishRequested(false);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                onFinishCallback.onFinishRequested(true);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade, exitAnim);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
