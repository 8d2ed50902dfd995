// Small replacement for the unserved library me.yokeyword:fragmentation (SupportFragment), carrying the
// names the app calls, the obfuscated ones included; the work is done by support-v4 fragment transactions.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Turns the hidden flag, the user-visible hint and resume or pause into visible and invisible
 * callbacks, with one round of lazy-init hooks the first time the fragment shows. Starting a
 * fragment adds it to this fragment's container, tagged and back-stacked under its class name, and
 * hides this one. Popping looks up the top entry by that tag, pops it at once and then hands its
 * stored result code and bundle to the fragment that started it for a result.
 */
public class SupportFragment extends Fragment {

    /** The host activity, set on attach. */
    protected FragmentActivity m_2;

    private boolean lazyInited;
    private boolean supportVisible;
    private Bundle savedState;
    private int resultCode = Activity.RESULT_CANCELED;
    private Bundle resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            m_2 = (FragmentActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFragmentVisible()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!supportVisible && isFragmentVisible()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (supportVisible) {
            dispatchVisible(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchVisible(!hidden);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchVisible(isVisibleToUser);
        }
    }

    private boolean isFragmentVisible() {
        return !isHidden() && getUserVisibleHint();
    }

    private void dispatchVisible(boolean visible) {
        if (supportVisible == visible) {
            return;
        }
        supportVisible = visible;
        if (!visible) {
            onSupportInvisible();
            return;
        }
        if (!lazyInited) {
            lazyInited = true;
            onLazyInitView(savedState);
            lazyInit(savedState);
            onLazyInit(savedState);
        } else {
            onResumeRefresh();
        }
        onSupportVisible();
    }

    /** Called once, when the fragment is first visible. */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void lazyInit(Bundle savedInstanceState) {
    }

    public void onLazyInit(Bundle savedInstanceState) {
    }

    /** Called each time the fragment is visible again after its lazy init. */
    public void onResumeRefresh() {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /** Hooks the app overrides under their obfuscated names; they do nothing here. */
    public void g() {
    }

    public void h() {
    }

    /** Start: adds the fragment to this fragment's container, hides this one, on the back stack. */
    public void a(SupportFragment fragment) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        String tag = fragment.getClass().getName();
        fm.beginTransaction()
                .add(getId(), fragment, tag)
                .hide(this)
                .addToBackStack(tag)
                .commit();
    }

    /** Start for result: as a(), the result set by the started fragment comes to onFragmentResult on pop. */
    public void b(SupportFragment fragment, int requestCode) {
        fragment.setTargetFragment(this, requestCode);
        a(fragment);
    }

    public void startFragment(SupportFragment fragment) {
        a(fragment);
    }

    public void startFragment(SupportFragment fragment, int requestCode) {
        b(fragment, requestCode);
    }

    public void startFragmentForResult(SupportFragment fragment, int requestCode) {
        b(fragment, requestCode);
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** Pops the top fragment of this fragment's back stack. */
    public void pop() {
        popWithResult(getFragmentManager());
    }

    public void popBack() {
        pop();
    }

    public void goBack() {
        pop();
    }

    public void popFragment() {
        pop();
    }

    /** Back key on the top fragment; true when consumed. */
    public boolean onBackPressed() {
        return false;
    }

    public boolean onBackKey() {
        return false;
    }

    /** Lays the fragment's view out again. */
    public void refreshView() {
        View view = getView();
        if (view != null) {
            view.requestLayout();
        }
    }

    public void hideKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = getView();
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Pops the last back stack entry and hands the popped fragment's result to the fragment that
     * started it for result.
     */
    static void popWithResult(FragmentManager fm) {
        if (fm == null || fm.getBackStackEntryCount() == 0) {
            return;
        }
        String tag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
        Fragment top = fm.findFragmentByTag(tag);
        Fragment target = top != null ? top.getTargetFragment() : null;
        int requestCode = top != null ? top.getTargetRequestCode() : 0;
        fm.popBackStackImmediate();
        if (top instanceof SupportFragment && target instanceof SupportFragment) {
            SupportFragment popped = (SupportFragment) top;
            ((SupportFragment) target).onFragmentResult(requestCode, popped.resultCode, popped.resultData);
        }
    }
}
