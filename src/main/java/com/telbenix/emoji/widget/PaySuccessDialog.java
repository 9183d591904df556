/*
 * Builds and shows a modal message dialog at construction, with HTML tip text, a confirm button
 * and a close icon. Confirm reports to the listener, then starts an external app's launcher
 * activity, then dismisses; close reports a cancel and dismisses. The public setters change the
 * views after construction, so they act on a dialog that is already showing, and dialogShow and
 * dialogCancel reopen or close it.
 */
package com.telbenix.emoji.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbenix.emoji.R;

public class PaySuccessDialog {
    private  Context mContext;
    private  ModelDialog modelDialog;
    private TextView tv_tip_content,tv_title;
    private Button btn_confirm;
    private View view_buttom_line;
    private ImageView img_close;
    private OnConfirmClickListener mOnConfirmClickListener;
    private String etHint;
    private String TipContent;

    public PaySuccessDialog(Context context,String tipContent,OnConfirmClickListener mOnConfirmClickListener) {
        this.mContext=context;
        this.TipContent=tipContent;
        this.mOnConfirmClickListener=mOnConfirmClickListener;
        initView();
    }
    private void initView() {
        modelDialog = new ModelDialog((Activity)mContext,R.layout.dialog_paysuccess_layout, R.style.normal_theme_dialog);
        tv_tip_content= (TextView) modelDialog.findViewById(R.id.tv_tip_content);
        // Lets tip text longer than the view's height scroll inside it.
        tv_tip_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        btn_confirm= (Button) modelDialog.findViewById(R.id.btn_confirm);
        img_close= (ImageView) modelDialog.findViewById(R.id.img_close);
        view_buttom_line=modelDialog.findViewById(R.id.view_buttom_line);
        tv_title= (TextView) modelDialog.findViewById(R.id.tv_title);
        tv_tip_content.setText(Html.fromHtml(TipContent));
        // 监听 TextView 的绘制完毕的事件
        ViewTreeObserver vto = tv_tip_content.getViewTreeObserver();
        // The line count is known only after layout, so the gravity is chosen just before the
        // first draw; the listener removes itself, so it runs once.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tv_tip_content.getViewTreeObserver().removeOnPreDrawListener(this);
                // Multi-line tips are left-aligned and a single line is centred; returning false
                // skips this frame, so the next frame draws with the new gravity.
                if (tv_tip_content.getLineCount() > 1) {
                    tv_tip_content.setGravity(Gravity.LEFT);
                } else {
                    tv_tip_content.setGravity(Gravity.CENTER);
                }
                return false;
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always passes an empty string; the listener is used without a null check.
                mOnConfirmClickListener.onConfirm("");
                jumpWechat();
                modelDialog.dismiss();
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnConfirmClickListener.onCancel();
                modelDialog.dismiss();
            }
        });

        modelDialog.show();
    }

    public interface OnConfirmClickListener {
        void onConfirm(String etContent);
        void onCancel();
    }

    /**
     * 跳转到微信
     */
    public void jumpWechat() {
        try {
            // Builds an explicit launcher intent for the component named below; NEW_TASK starts it
            // as its own task.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no such activity is installed, the user gets a toast and the dialog still closes.
            Toast.makeText(mContext, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show();
        }
    }

    public void dialogShow(){
        if(modelDialog!=null){
            modelDialog.show();
        }
    }
    public void dialogCancel(){
        if(modelDialog!=null){
            modelDialog.dismiss();
        }
    }
    /**
     * 设置确定按钮文字颜色
     * @param color
     */
    public void setConfirmButtonColor(int color){
       // color is a color resource id, resolved through the context's resources, not a raw ARGB
       // value.
       btn_confirm.setTextColor(mContext.getResources().getColor(color));
    }

    /**
     * 设置确定按钮文字
     * @param text
     */
    public void setBtn_ConfirmText(String text){
        btn_confirm.setText(text);
    }
    /**
     * 设置关闭按钮是否可见
     * @param visible
     */
    public void setImg_closeVisible(int visible){
        // Takes a View visibility constant such as View.GONE.
        img_close.setVisibility(visible);
    }

    /**
     * 设置提示文字位置
     * @param gravityTip
     */
    public void setGravityTip(int gravityTip){
        // If this is called before the first draw, the pre-draw check then overwrites this
        // gravity.
        tv_tip_content.setGravity(gravityTip);
    }

    /**
     * 设置点击空白处是否可取消
     * @param flag
     */
    public void setCanceledOutside(boolean flag){

        modelDialog.setCancelable(flag);
        // Both are set together, so false blocks the back key and outside taps alike.
        modelDialog.setCanceledOnTouchOutside(flag);
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title){
        if(tv_title!=null){
            tv_title.setText(title);
        }
    }
    /**
     * 设置提示内容
     * @param TipContent
     */
    public void setTipContent(String TipContent){
        if(tv_tip_content!=null){
            // Sets plain text, unlike the constructor's HTML parse, and the line-count gravity
            // check is not rerun once the first draw has happened.
            tv_tip_content.setText(TipContent);
        }
    }


}
