/*
 * Hosts the main screen: a bottom bar of four tabs switching among five child fragments held in
 * one array. The account tab shows either the account page or the login page, depending on whether
 * a token is stored. On a first creation all five children are created and loaded. After
 * recreation the restored children are looked up by class instead. LoginSuccess and LogoutSuccess
 * are called from outside to swap between the account and login pages. A back press needs a second
 * press within two seconds to exit.
 */
package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.telbenix.emoji.R;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.fragment.emoji.EmojiHomeFragment;
import com.telbenix.emoji.utils.SPUtils;
import com.jin.rainbow.ui.bottombar.BottomBar;
import com.jin.rainbow.ui.bottombar.BottomBarTab;
import com.jin.rainbow.utils.toast.ToastUtil;

import kr.co.namee.permissiongen.PermissionGen;

import me.yokeyword.fragmentation.SupportFragment;

public class IndexFragment extends RainBowDelagate {

    private BottomBar bottomBar;
    /**
     * Indexes 0 to 3 match the four bottom tabs. Index 4, the login page, has no tab of its own
     * and is reached only through tab 3 or LogoutSuccess.
     */
    private SupportFragment[] mTabFragments = new SupportFragment[5];


    public Object setLayout() {
        return R.layout.fragment_main;
    }


    public void onBindView(Bundle savedInstanceState, View view) {
        init(view, savedInstanceState);
    }

    private void init(View view, Bundle savedInstanceState) {
        bottomBar = view.findViewById(R.id.bottom_bar);
        // Only a first creation builds new children. On recreation the array is pointed at the
        // instances the fragment manager restored, found by their class.
        if (savedInstanceState == null) {
            mTabFragments[0] = EmojiHuashuHomeFragment.newInstance();
            mTabFragments[1] = EmojiHomeFragment.newInstance();
            mTabFragments[2] = EmojiCircleFragment.newInstance();
            mTabFragments[3] = MyAccountFragment.newInstance();
            mTabFragments[4] = UserLoginFragment.newInstance();
            // Loads all five into the tab container and shows index 0, keeping the others hidden.
            getSupportDelegate().loadMultipleRootFragment(R.id.fl_tab_container, 0, mTabFragments);
        } else {
            mTabFragments[0] = findChildFragment(EmojiHuashuHomeFragment.class);
            mTabFragments[1] = findChildFragment(EmojiHomeFragment.class);
            mTabFragments[2] = findChildFragment(EmojiCircleFragment.class);
            mTabFragments[3] = findChildFragment(MyAccountFragment.class);
            mTabFragments[4] = findChildFragment(UserLoginFragment.class);
        }

        bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                if (position == 3) {
                    // Without a token the account tab shows the login page instead
                    String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
                    if (TextUtils.isEmpty(token)) {
                        // position + 1 depends on the login page sitting directly after the
                        // account page in the array.
                        getSupportDelegate().showHideFragment(mTabFragments[position + 1]);
                    } else {
                        getSupportDelegate().showHideFragment(mTabFragments[position]);
                    }
                } else {
                    getSupportDelegate().showHideFragment(mTabFragments[position]);
                }


            }

            @Override
            public void onTabUnselected(int position) {
                Log.e("position1-->", position + "");
            }

            @Override
            public void onTabReselected(int position) {
                Log.e("position2-->", position + "");
            }
        });

        // Tabs are added in the same order as array indexes 0 to 3, so a tab's position indexes
        // its fragment directly.
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.icon_bottom_home, "首页", 17));
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.icon_bottom_practices, "表情", 17));
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.icon_bottom_courses, "展示面", 17));
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.icon_bottom_my, "个人中心", 17));

        // Requests the network, wifi and settings permissions under request code 100 each time the
        // view is bound.
        getPermission();
    }


    private void getPermission() {
        PermissionGen.with(this)
                .addRequestCode(100)
                .permissions(
                        "android.permission.ACCESS_NETWORK_STATE",
                        "android.permission.ACCESS_WIFI_STATE",
                        "android.permission.WRITE_SETTINGS",
                        "android.permission.WRITE_APN_SETTINGS"
                ).request();
    }


    /**
     * Removes the stored token, avatar, name and VIP flag. It then pops any pages stacked above
     * this one while keeping this one, selects the account tab and shows the login page. With the
     * token gone, later taps on that tab also lead to login.
     */
    public void LogoutSuccess() {
        SPUtils.remove(_mActivity, CONFIG_COW.TOKEN);
        SPUtils.remove(_mActivity, CONFIG_COW.USER_HEAD_IMG);
        SPUtils.remove(_mActivity, CONFIG_COW.USER_NAME);
        SPUtils.remove(_mActivity, CONFIG_COW.ISVIP);

        getSupportDelegate().popTo(IndexFragment.class, false);
        bottomBar.setCurrentItem(3);
        getSupportDelegate().showHideFragment(mTabFragments[4]);
    }


    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 until the first
     * such press.
     */
    private long exitTime = 0;

    @Override
    public boolean onBackPressedSupport() {
        // The flag defaults to true when unset, so back presses do nothing until it has been
        // stored as false. True is returned in every case, so back is always consumed here.
        if (!(boolean) SPUtils.get(getActivity(), CONFIG_COW.IS_GUIDE_FIRST, true)) {
            // Example: a first press at time t finds t minus 0 above 2000, shows the hint and
            // stores t. A second press at t plus 1500 falls to the else branch, which pops and
            // ends the process.
            if (System.currentTimeMillis() - exitTime > 2000) {//System.currentTimeMillis()无论何时调用，肯定大于2000
                ToastUtil.showShort(_mActivity, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {//否则则退出程序
                pop();
                System.exit(0);
            }
        }
        return true;
    }


    /**
     * Selects the account tab and shows the account page, the inverse of what LogoutSuccess shows.
     */
    public void LoginSuccess() {
        bottomBar.setCurrentItem(3);
        getSupportDelegate().showHideFragment(mTabFragments[3]);

        IndexFragment fragment = findChildFragment(IndexFragment.class);
    }

}
