package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.view.View;

import com.telbenix.emoji.R;
import com.telbenix.emoji.base.RainBowDelagate;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class EmojiPicPreviewFragment extends RainBowDelagate {
    private List<String> imgSelected = new ArrayList();
    private int index = 0;//当前的位置
    private ArrayList<String> path;//预览的所有图片

    /**
     * index is the position within list to show first. Both are read back from the arguments in
     * onBindView.
     */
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
        // getInt gives 0 if "index" is missing, which means the first image.
        index = getArguments().getInt("index");
        path = getArguments().getStringArrayList("path");
    }
}
