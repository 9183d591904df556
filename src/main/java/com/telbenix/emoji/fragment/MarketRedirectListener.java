package com.telbenix.emoji.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.utils.SPUtils;
import com.telbenix.emoji.widget.ConfirmDialog;

class MarketRedirectListener implements ConfirmDialog.OnConfirmClickListener {
    private final FireSearchListFragment fireSearchListFragment;

    MarketRedirectListener(FireSearchListFragment fireSearchListFragment) {
        this.fireSearchListFragment = fireSearchListFragment;
    }

    @Override
    public void onConfirm(String content) {

    }

    @Override
    public void onCancel() {
        // The package name comes from the hosting activity, so the fragment must still be attached
        // when the button is pressed.
        Uri uri = Uri.parse("market://details?id=" + fireSearchListFragment.getActivity().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            fireSearchListFragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store application on the device: nothing opens and nothing is recorded.
            return;
        }
        // Reached only when startActivity returned without ActivityNotFoundException.
        SPUtils.put(fireSearchListFragment.getActivity(), CONFIG_COW.IS_SKIP_APP_STORE,true);
    }
}
