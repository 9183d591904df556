/*
 * Base fragment that builds its root view from setLayout(), either a layout resource id or a ready
 * View, then passes that root to onBindView so the subclass can wire it up; screens slide
 * horizontally on transitions.
 */
package com.telbenix.emoji.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class BaseDelegate extends SupportFragment {
    public abstract Object setLayout();

    public abstract void onBindView(Bundle savedInstanceState, View rootView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // setLayout() is called again in each branch, so it must return the same value on every
        // call; any other type fails with ClassCastException.
        if (setLayout() instanceof Integer) {
            rootView = inflater.inflate((Integer) setLayout(), container, false);
        } else if (setLayout() instanceof View) {
            rootView = (View) setLayout();
        } else {
            throw new ClassCastException("setLayout() type must be int or View");
        }
        onBindView(savedInstanceState, rootView);
        return rootView;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }
}
