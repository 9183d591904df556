/*
 * Plays a three-second fade and zoom on the splash image, then routes the user when the animation
 * ends. On a first run, judged by the ISFIRST preference, it shows a privacy-policy dialog whose
 * agree button opens MainFiveActivity and whose cancel button just closes the screen; otherwise it
 * opens MainFiveActivity at once. In every case the activity finishes itself, so it is not left
 * under the main screen.
 */
package com.telbenix.emoji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.telbenix.emoji.MainFiveActivity;
import com.telbenix.emoji.R;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.utils.SPUtils;
import com.telbenix.emoji.widget.ConfirmAutoLinkTextViewDialog;
import com.telbenix.emoji.widget.ConfirmDialog;

/**<pre>
 *     desc   : 欢迎页面
 * </pre>
 */
public class SplashFiveActivity extends Activity implements Animation.AnimationListener {
    private ImageView img_splash_love;
    private ConfirmDialog confirmDialog;//隐私政策提示dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_splash);
        initViews();

        // 应用已在后台运行时被带到前台，不再重复显示欢迎页
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish(); // finish当前activity
        }
    }

    /**
     * 初始化资源
     */
    private void initViews() {
        img_splash_love = (ImageView) findViewById(R.id.img_splash_love);
        initAnim();
    }

    /**
     * 初始化动画并设置监听
     */
    private void initAnim() {
        // true makes both child animations share the set's interpolator, and the 3000 ms duration
        // set below applies to both.
        AnimationSet animationSet = new AnimationSet(true);

        // Fades from fully opaque to 20 percent opacity.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.2f);

        // Grows from 100 to 120 percent in both directions, pivoting on the image centre at 0.5 of
        // its own width and height.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        animationSet.setDuration(3000);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        // Keeps the faded, enlarged frame on screen after the animation ends, so the image does
        // not snap back while the next step runs.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(this);
        img_splash_love.startAnimation(animationSet);
    }


    //开启使用APP的流程
    private void useAPP() {
        // A missing ISFIRST value defaults to true, so a fresh install is treated as a first run.
        boolean isFirst = (boolean) SPUtils.get(SplashFiveActivity.this, CONFIG_COW.ISFIRST, true);
        if (isFirst) {  //如果是第一次使用
            PrivacyPolicyDialog();
        } else { //如果不是第一次安装
            startActivity(new Intent(SplashFiveActivity.this, MainFiveActivity.class));
            finish();
        }
    }

    //隐私政策提示dialog,点击同意，结束该页跳转到主界面,点击取消，结束该页
    private void PrivacyPolicyDialog() {
        String content = getResources().getString(R.string.agreement_tip);
        ConfirmAutoLinkTextViewDialog confirmDialog = new ConfirmAutoLinkTextViewDialog(SplashFiveActivity.this, content, new ConfirmAutoLinkTextViewDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String str) {
                startActivity(new Intent(SplashFiveActivity.this, MainFiveActivity.class));
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        // The button texts are set after the dialog is built: 取消 cancels and 同意 agrees.
        confirmDialog.setBtn_CancelText("取消");
        confirmDialog.setBtn_ConfirmText("同意");
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Routing runs only from here, so it always waits for the full animation.
        useAPP();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
