/*
 * Wraps a ModelDialog built from dialog_confirm_layout. The constructor stores its arguments;
 * initView finds the views, fills the tip, shows the input only for a non-empty hint, wires both
 * buttons and shows the dialog. The setters adjust the already shown dialog's buttons and
 * cancelability. dialogShow shows the dialog again after a button has dismissed it. All of them
 * rely on initView having run, which the constructor does.
 */
package com.telbenix.emoji.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telbenix.emoji.R;

public class ConfirmDialog {
    private Context mContext;
    private ModelDialog modelDialog;
    private TextView tv_tip_content;
    private EditText et_content;
    private Button btn_confirm, btn_cancel;
    private View view_btn_line;
    private OnConfirmClickListener mOnConfirmClickListener;
    /**
     * Also decides, at confirm time, whether the input's text is read.
     */
    private String etHint;
    private String TipContent;

    /**
     * The context must be an Activity. With a non-empty hint the dialog holds an input showing
     * that hint, and onConfirm gets its text; otherwise onConfirm gets "". Shown on construction.
     */
    public ConfirmDialog(Context context, String tipContent, OnConfirmClickListener mOnConfirmClickListener, String etHint) {
        this.mContext = context;
        this.TipContent = tipContent;
        this.mOnConfirmClickListener = mOnConfirmClickListener;
        this.etHint = etHint;
        initView();
    }

    private void initView() {
        modelDialog = new ModelDialog((Activity) mContext, R.layout.dialog_confirm_layout, R.style.normal_theme_dialog);
        tv_tip_content = (TextView) modelDialog.findViewById(R.id.tv_tip_content);
        et_content = (EditText) modelDialog.findViewById(R.id.et_content);
        btn_confirm = (Button) modelDialog.findViewById(R.id.btn_confirm);
        btn_cancel = (Button) modelDialog.findViewById(R.id.btn_cancel);
        view_btn_line = modelDialog.findViewById(R.id.view_btn_line);
        tv_tip_content.setText(TipContent);
        // An empty or null hint leaves et_content untouched and keeps onConfirm's argument empty.
        if (!TextUtils.isEmpty(etHint)) {
            et_content.setVisibility(View.VISIBLE);
            et_content.setHint(etHint);
        }
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the listener may show this dialog again (e.g. a wrong code).
                modelDialog.dismiss();
                // The text is read after dismiss; the EditText keeps its content, so a later
                // dialogShow shows what was typed.
                mOnConfirmClickListener.onConfirm(TextUtils.isEmpty(etHint) ? "" : et_content.getText().toString());
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelDialog.dismiss();
                // Cancel also dismisses first, so the dialog is already closed when onCancel runs.
                mOnConfirmClickListener.onCancel();
            }
        });
        modelDialog.show();
    }

    public interface OnConfirmClickListener {
        void onConfirm(String etContent);
        void onCancel();
    }

    /**
     * Reshows the same dialog with its current texts and input, for example from onConfirm after a
     * rejected entry.
     */
    public void dialogShow() {
        modelDialog.show();
    }

    /**
     * 设置确定按钮文字
     */
    public void setBtn_ConfirmText(String text) {
        btn_confirm.setText(text);
    }

    /**
     * 设置取消按钮文字
     */
    public void setBtn_CancelText(String text) {
        btn_cancel.setText(text);
    }

    /**
     * 设置取消按钮是否可见（View.VISIBLE / View.GONE），分隔线随之显示或隐藏
     */
    public void setBtn_CancelVisible(int visible) {
        btn_cancel.setVisibility(visible);
        view_btn_line.setVisibility(visible);
    }

    /**
     * false: neither the back key nor a touch outside closes the dialog.
     */
    public void setDisable(boolean flag) {
        // With true, the back key or an outside tap closes the dialog without calling either
        // listener method.
        modelDialog.setCancelable(flag);
    }

    /**
     * 设置确定按钮文字颜色（颜色资源id）
     */
    public void setConfirmButtonColor(int color) {
        // getColor throws Resources.NotFoundException for an id that is not a colour resource.
        btn_confirm.setTextColor(mContext.getResources().getColor(color));
    }

    /**
     * 设置取消按钮文字颜色（颜色资源id）
     */
    public void setCancelButtonColor(int color) {
        btn_cancel.setTextColor(mContext.getResources().getColor(color));
    }

    /**
     * 按钮文字加粗
     */
    public void setBtnTextBold() {
        btn_confirm.setTypeface(Typeface.DEFAULT_BOLD);
        btn_cancel.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
