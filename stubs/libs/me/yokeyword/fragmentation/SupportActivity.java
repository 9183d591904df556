// Replaces me.yokeyword.fragmentation.SupportActivity (outside library, served by no registry): a small
// working stand-in written from the app's callers. One stack of SupportFragments in the activity's
// container, on the support FragmentManager; transactions run at once (commitNowAllowingStateLoss).
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends AppCompatActivity {
    private int mContainerId;

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        mContainerId = containerId;
        getSupportFragmentManager().beginTransaction().add(containerId, toFragment).commitNowAllowingStateLoss();
    }

    /** Adds the fragment over the top one of the stack and hides that one. */
    public void start(SupportFragment toFragment) {
        List<SupportFragment> stack = stack();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (stack.isEmpty()) {
            ft.add(mContainerId, toFragment);
        } else {
            SupportFragment top = stack.get(stack.size() - 1);
            ft.add(top.getId(), toFragment).hide(top);
        }
        ft.commitNowAllowingStateLoss();
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return find(getSupportFragmentManager().getFragments(), fragmentClass);
    }

    @Override
    public void onBackPressed() {
        List<SupportFragment> stack = stack();
        if (!stack.isEmpty() && stack.get(stack.size() - 1).dispatchBackPressed()) return;
        if (stack.size() > 1) pop();
        else finish();
    }

    /** Pops the top fragment; the last one stays. */
    void pop() {
        List<SupportFragment> stack = stack();
        if (stack.size() > 1) popAbove(stack, stack.size() - 2);
    }

    void popTo(Class<?> targetClass, boolean includeTarget) {
        List<SupportFragment> stack = stack();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).getClass() == targetClass) {
                popAbove(stack, includeTarget ? i - 1 : i);
                return;
            }
        }
    }

    /** Removes the fragments above index keep, shows the one at keep, then hands out their results. */
    private void popAbove(List<SupportFragment> stack, int keep) {
        if (keep >= stack.size() - 1) return;
        List<SupportFragment> gone = stack.subList(keep + 1, stack.size());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (SupportFragment f : gone) ft.remove(f);
        if (keep >= 0) ft.show(stack.get(keep));
        ft.commitNowAllowingStateLoss();
        for (SupportFragment f : gone) f.deliverResult();
    }

    private List<SupportFragment> stack() {
        List<SupportFragment> stack = new ArrayList<>();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SupportFragment && !f.isRemoving()) stack.add((SupportFragment) f);
        }
        return stack;
    }

    @SuppressWarnings("unchecked")
    static <T extends SupportFragment> T find(List<Fragment> fragments, Class<T> fragmentClass) {
        for (Fragment f : fragments) {
            if (f != null && f.getClass() == fragmentClass) return (T) f;
        }
        return null;
    }
}
