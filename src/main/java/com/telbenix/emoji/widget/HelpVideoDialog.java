/*
 * Shows a near-full-screen dialog as soon as it is constructed; tapping its play area opens the
 * video player activity on a fixed media address and then closes the dialog.
 */
package com.telbenix.emoji.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.telbenix.emoji.R;
import com.telbenix.emoji.utils.DensityUtil;
import com.telbenix.emoji.video.PLVideoViewNewActivity;

public class HelpVideoDialog {
    private  Context mContext;
    private  ModelDialog modelDialog;
    private FrameLayout flt_play;
public  HelpVideoDialog(Context mContext){
    this.mContext=mContext;
    initView();
}
    private void initView() {

        int width= DensityUtil.getScreenWidth(mContext);
        // Leaves 100 off the screen height reported by DensityUtil.
        int height= DensityUtil.getScreenHeight(mContext)-100;
        // The context must be an Activity, since it is cast for ModelDialog.
        modelDialog = new ModelDialog((Activity)mContext,R.layout.dialog_help_video_layout, R.style.normal_theme_dialog,width,height,0,0, Gravity.CENTER);
        flt_play= (FrameLayout) modelDialog.findViewById(R.id.flt_play);
        flt_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PLVideoViewNewActivity.Launch(mContext,"http://media.example/8.25.mp4",true);
                modelDialog.dismiss();
            }
        });
        modelDialog.show();
    }
}
