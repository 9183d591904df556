// Replaces me.yokeyword.fragmentation.SupportFragmentDelegate (outside library, served by no registry):
// a small working stand-in written from the app's callers, returned by SupportFragment.getSupportDelegate().
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class SupportFragmentDelegate {
    private final SupportFragment mFragment;

    SupportFragmentDelegate(SupportFragment fragment) {
        mFragment = fragment;
    }

    /** Adds all as children in containerId; only the one at showPosition stays shown. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction ft = mFragment.getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            ft.add(containerId, toFragments[i]);
            if (i != showPosition) ft.hide(toFragments[i]);
        }
        ft.commitNowAllowingStateLoss();
    }

    /**
     * Shows the child and hides every other child, committed asynchronously: it may be called from the
     * visibility callback of another show/hide, and queued calls end with the last one shown.
     */
    public void showHideFragment(SupportFragment showFragment) {
        FragmentManager fm = mFragment.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().show(showFragment);
        for (Fragment f : fm.getFragments()) {
            if (f != showFragment && f instanceof SupportFragment) ft.hide(f);
        }
        ft.commitAllowingStateLoss();
    }

    /** Pops the activity's fragments above the last one of targetClass (and that one too if includeTarget). */
    public void popTo(Class<?> targetClass, boolean includeTarget) {
        mFragment._mActivity.popTo(targetClass, includeTarget);
    }
}
