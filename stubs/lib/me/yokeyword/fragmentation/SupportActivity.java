// Small replacement for the unserved library me.yokeyword:fragmentation (SupportActivity): root fragment
// loading and back-key handling on top of support-v4 FragmentActivity.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class SupportActivity extends FragmentActivity {

    /** Adds the root fragment to the container, outside the back stack. */
    public void loadRootFragment(int containerId, Fragment toFragment) {
        // Fragmentation's loadRootFragment puts the root fragment on the back stack. Here it stays
        // off it, so once only the root is left, back falls through to FragmentActivity and
        // finishes the activity.
        getSupportFragmentManager().beginTransaction()
                .add(containerId, toFragment, toFragment.getClass().getName())
                .commit();
    }

    /**
     * Back goes first to the top fragment; when it does not consume it, the back stack is popped
     * (handing on a fragment result), and with an empty back stack the activity handles it.
     */
    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top != null && (top.onBackKey() || top.onBackPressed())) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            SupportFragment.popWithResult(fm);
            return;
        }
        super.onBackPressed();
    }

    private SupportFragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && fragment.isAdded() && !fragment.isHidden()) {
                return (SupportFragment) fragment;
            }
        }
        return null;
    }
}
