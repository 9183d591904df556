// Replaces kr.co.namee.permissiongen.PermissionGen (outside library, served by no registry): a small
// working stand-in written from the app's callers. request() asks Android for the listed permissions
// that are not granted yet; the answer arrives in onRequestPermissionsResult under the request code.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionGen {
    private final Activity mActivity;
    private final Fragment mFragment;
    private int mRequestCode;
    private String[] mPermissions;

    private PermissionGen(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity, null);
    }

    public static PermissionGen with(Fragment fragment) {
        return new PermissionGen(null, fragment);
    }

    public PermissionGen addRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request() {
        Context context = mFragment != null ? mFragment.getActivity() : mActivity;
        List<String> missing = new ArrayList<>();
        for (String p : mPermissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) return;
        String[] asked = missing.toArray(new String[0]);
        if (mFragment != null) mFragment.requestPermissions(asked, mRequestCode);
        else ActivityCompat.requestPermissions(mActivity, asked, mRequestCode);
    }
}
