// Replaces me.yokeyword.fragmentation.SupportFragment (outside library, served by no registry): a small
// working stand-in written from the app's callers. Navigation goes through SupportActivity's stack;
// visibility (lazy init, onSupportVisible) follows resume, hide/show, the user visible hint
// and the parent fragment's visibility.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment {
    protected SupportActivity _mActivity;

    private final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);
    private boolean mSupportVisible, mLazyDone;
    private Bundle mSavedState;
    private SupportFragment mResultTarget;
    private int mRequestCode, mResultCode;
    private Bundle mResultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        setSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) updateVisible();
    }

    /** Called once, the first time the fragment is visible (its view exists by then). */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    /** Return true when the back press was handled here. */
    public boolean onBackPressedSupport() {
        return false;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    public void start(SupportFragment toFragment) {
        _mActivity.start(toFragment);
    }

    /** When toFragment is popped, this fragment gets onFragmentResult(requestCode, its result). */
    public void startForResult(SupportFragment toFragment, int requestCode) {
        toFragment.mResultTarget = this;
        toFragment.mRequestCode = requestCode;
        _mActivity.start(toFragment);
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    /** Pops the top fragment of the activity's stack. */
    public void pop() {
        _mActivity.pop();
    }

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        getChildFragmentManager().beginTransaction().add(containerId, toFragment).commitNowAllowingStateLoss();
    }

    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return SupportActivity.find(getChildFragmentManager().getFragments(), fragmentClass);
    }

    void deliverResult() {
        if (mResultTarget != null) mResultTarget.onFragmentResult(mRequestCode, mResultCode, mResultData);
    }

    /** The visible child (if any) handles the back press first, then this fragment. */
    boolean dispatchBackPressed() {
        List<Fragment> children = getChildFragmentManager().getFragments();
        for (int i = children.size() - 1; i >= 0; i--) {
            Fragment child = children.get(i);
            if (child instanceof SupportFragment && ((SupportFragment) child).mSupportVisible) {
                if (((SupportFragment) child).dispatchBackPressed()) return true;
                break;
            }
        }
        return onBackPressedSupport();
    }

    private void updateVisible() {
        Fragment parent = getParentFragment();
        setSupportVisible(isResumed() && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).mSupportVisible));
    }

    private void setSupportVisible(boolean visible) {
        if (visible == mSupportVisible) return;
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyDone) {
                mLazyDone = true;
                onLazyInitView(mSavedState);
            }
            onSupportVisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) ((SupportFragment) child).updateVisible();
            }
        }
    }
}
