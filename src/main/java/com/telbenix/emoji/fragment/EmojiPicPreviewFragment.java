/*
 * Shows a list of image strings in a ViewPager, starting at a given position. newInstance puts the
 * position and the list into the arguments. onBindView reads them back and builds a PagerAdapter
 * whose pages are ImageViews loaded by Glide.
 */
package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.base.RainBowDelagate;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class EmojiPicPreviewFragment extends RainBowDelagate {
    private List<String> imgSelected = new ArrayList();
    private int index = 0;//当前的位置
    private ArrayList<String> path;//预览的所有图片

    public static EmojiPicPreviewFragment newInstance(int index, ArrayList<String> list) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putStringArrayList("path", list);
        EmojiPicPreviewFragment fragment = new EmojiPicPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_emoji_pic_preview;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        index = getArguments().getInt("index");
        path = getArguments().getStringArrayList("path");
        ViewPager viewPager = rootView.findViewById(R.id.id_viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows path, the list passed to newInstance.
                return path.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(_mActivity);
                container.addView(imageView);
                // Each page gets a new ImageView, added to container before Glide loads path at
                // this position into it; destroyItem removes that same view.
                Glide.with(_mActivity).load(path.get(position)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Called after setAdapter so the target page exists. ViewPager clamps an index outside 0
        // to count minus 1 to the nearest valid page.
        viewPager.setCurrentItem(index);
    }
}
