/*
 * Shows a large picture and a text passed in by the caller, with a back button and a download
 * button. The caller supplies both through the picPath and content Intent extras, and the download
 * button asks for confirmation before saving the picture at picPath through CommonUtils.
 */
package com.telbenix.emoji.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.utils.CommonUtils;
import com.telbenix.emoji.widget.ConfirmDialog;
import com.bumptech.glide.Glide;

/**
 * 显示小号仙女群图片，以及二维码
 */
public class ShowGroupInfoActivity extends AppCompatActivity {
    private String picPath;
    private String content;
    private ImageView img_back;
    private ImageView img_download;
    private ImageView imgLargePicture;
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_group_info);
        init();
    }
    private void init(){
        getIntentData();
        findView();
    }

    /**
     * Either extra may be absent, in which case the field is null.
     */
    private void getIntentData(){
        picPath = getIntent().getStringExtra("picPath");
        content = getIntent().getStringExtra("content");
    }
    private void findView(){
        img_back = (ImageView) findViewById(R.id.img_back);
        img_download = (ImageView) findViewById(R.id.img_download);
        imgLargePicture = (ImageView) findViewById(R.id.img_large_picture);
        tvContent = (TextView) findViewById(R.id.tv_content);
        img_back.setOnClickListener(onClickListener);
        img_download.setOnClickListener(onClickListener);
        // The image and text are filled in here, so getIntentData must run before findView.
        Glide.with(this).load(picPath).into(imgLargePicture);
        tvContent.setText(content);
    }
    //利用dialog向用户询问是否下载图片，如果用户选择下载，会下载图片
    private void dialogSaveImg(final String url) {
        new ConfirmDialog(ShowGroupInfoActivity.this, "是否保存图片", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String str) {
                // A null or empty URL is skipped silently, even after the user confirms.
                if(!TextUtils.isEmpty(url)){
                    CommonUtils.downLoadImg(ShowGroupInfoActivity.this, url);
                }
            }
            @Override
            public void onCancel() {
            }
        }, "");
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                case R.id.img_download:
                    dialogSaveImg(picPath);
                    break;
            }
        }
    };
}
