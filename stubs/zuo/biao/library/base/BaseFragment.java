// Stand-in for ZBLibrary's zuo.biao.library.base.BaseFragment: an androidx Fragment whose subclasses call
// super.onCreateView(...), then setContentView(layout), and return view; it hands toActivity and the
// progress dialog to its BaseActivity.
package zuo.biao.library.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    /** The BaseActivity this fragment is in, set by onCreateView. */
    protected BaseActivity context = null;
    /** The content view made by setContentView. */
    protected View view = null;
    /** Subclasses set it from getArguments(). */
    protected Bundle argument = null;
    /** Set false by subclasses right after setContentView; never read here. */
    protected boolean k;

    protected LayoutInflater inflater = null;
    protected ViewGroup container = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = (BaseActivity) getActivity();
        this.inflater = inflater;
        this.container = container;
        return view;
    }

    public void setContentView(int layoutResID) {
        view = inflater.inflate(layoutResID, container, false);
    }

    /** A view of the content view, null when absent. */
    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) view.findViewById(id);
    }

    public void toActivity(Intent intent) {
        context.toActivity(intent);
    }

    public void showProgressDialog(int stringResId) {
        context.showProgressDialog(stringResId);
    }

    public void dismissProgressDialog() {
        context.dismissProgressDialog();
    }
}
