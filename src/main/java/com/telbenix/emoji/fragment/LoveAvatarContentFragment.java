/*
 * Shows a four-column grid of avatars of one type, with the type taken from the fragment
 * arguments. The avatars are fetched from the server when the view is bound. Tapping an item opens
 * a separate screen with that item's image URL and text. Long-pressing asks whether to save the
 * image to the device. The list field is the same instance the adapter was built with, so the
 * network callback refills that list in place and then notifies the adapter.
 */
package com.telbenix.emoji.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.telbenix.emoji.R;
import com.telbenix.emoji.activity.ShowGroupInfoActivity;
import com.telbenix.emoji.adapter.CoupleAvatarContentAdapter;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.model.AvatarBean;
import com.telbenix.emoji.utils.CommonUtils;
import com.telbenix.emoji.utils.DensityUtil;
import com.telbenix.emoji.widget.ConfirmDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class LoveAvatarContentFragment extends RainBowDelagate {

    /**
     * Key under which newInstance stores the type and onCreate reads it back.
     */
    private static final String ARG_MENU = "arg_menu";
    private RecyclerView recyclerview;
    private CoupleAvatarContentAdapter coupleAvatarContentAdapter;
    /**
     * Type sent with the request; stays null if the fragment was created without an arguments
     * bundle.
     */
    private String mMenu;

    /**
     * Cleared and refilled in place rather than replaced, so the adapter built on it keeps seeing
     * the current items.
     */
    private List<AvatarBean> avatarBeanList = new ArrayList<>();

    /**
     * menu is sent as the "type" parameter of couplesPic/getByType.
     */
    public static LoveAvatarContentFragment newInstance(String menu) {
        Bundle args = new Bundle();
        args.putString(ARG_MENU, menu);
        LoveAvatarContentFragment fragment = new LoveAvatarContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMenu = bundle.getString(ARG_MENU);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Turns off the transition animation for this fragment.
        return new DefaultNoAnimator();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_content;
    }

    /**
     * On confirm, the image is downloaded only when the URL is non-empty; cancel does nothing.
     */
    private void saveImage(String url) {
        new ConfirmDialog(_mActivity, "是否保存图片", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String s) {
                if (!TextUtils.isEmpty(url)) {
                    CommonUtils.downLoadImg(_mActivity, url);
                }
            }

            @Override
            public void onCancel() {

            }
        }, "");
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        // initView builds the adapter that the listener calls below are made on, so it must run
        // first.
        initView(view);
        getCoupleAvatars();
        coupleAvatarContentAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The URL is read from the tag of the pressed child view, not from the list. A
                // view with no tag gives null, which saveImage then skips.
                String url = (String) view.getTag();
                saveImage(url);
                return false;
            }
        });

        coupleAvatarContentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent i = new Intent(getContext(), ShowGroupInfoActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if that activity is already in the task, the
                // activities above it are cleared and it receives this intent, rather than a new
                // copy being stacked.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Reads by position from the shared list, the same list the adapter displays.
                i.putExtra("picPath", avatarBeanList.get(position).imageUrl);
                i.putExtra("content", avatarBeanList.get(position).content);
                startActivity(i);
            }
        });
    }

    private void initView(View view) {
        recyclerview = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Four columns filled top to bottom.
        GridLayoutManager mLayoutManager = new GridLayoutManager(_mActivity, 4);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        // The screen width is passed to the adapter together with the shared list.
        int screenWidth = DensityUtil.getScreenWidth(_mActivity);
        coupleAvatarContentAdapter = new CoupleAvatarContentAdapter(avatarBeanList, screenWidth);
        recyclerview.setAdapter(coupleAvatarContentAdapter);
    }

    /**
     * Results replace the list, so a second call (a view built again) lists every avatar once.
     */
    public void getCoupleAvatars() {
        // Builds a GET to couplesPic/getByType carrying mMenu as the type, with the success, error
        // and failure callbacks registered before build.
        RestClient.builder()
                .setUrl("couplesPic/getByType")
                .setParams("type", mMenu)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("response", response);
                        AvatarBean entity = new GSONUtil<AvatarBean>().JsonStrToObject(response, AvatarBean.class);
                        // A body that does not parse, or a code other than 200, leaves the grid as
                        // it is.
                        if (entity != null && entity.code == 200) {
                            // Example: a first response of 8 avatars followed by one of 6 leaves 6
                            // items, not 14.
                            avatarBeanList.clear();
                            avatarBeanList.addAll(entity.data);
                            // The adapter holds this same list, so notifying it redraws the grid
                            // with the new items.
                            coupleAvatarContentAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .error(new IError() {
                    // The grid keeps whatever it already shows, and the error is shown.
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // The failure callback carries no message, so a fixed text is shown.
                        ToastUtil.showShort(_mActivity, "加载失败");
                    }
                })
                .build()
                .get();
    }

}
