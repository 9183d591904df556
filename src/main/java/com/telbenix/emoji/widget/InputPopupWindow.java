/*
 * Shows a full-height popup with one text field for editing a single value, posts the entered text
 * to a server endpoint and reports it back. Either constructor sets the fields and then calls
 * initEvents, which builds the view and shows the popup at once, so creating an instance is what
 * displays it. Saving runs through onClick, which checks the length, and then SaveInfo, which
 * posts the token and the value and, on a 200 code, passes the text to the listener and dismisses.
 */
package com.telbenix.emoji.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.BaseBean;
import com.telbenix.emoji.utils.SPUtils;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.dimen.DimenUtil;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputPopupWindow extends PopupWindow implements View.OnClickListener{

    private Context mContext;
    private View rootView;
    private EditText inputView;
    private ImageView img_back;
    private TextView tv_sure,tv_topbar_title;
    /**
     * These are the defaults kept by the three-argument constructor, which posts the value as
     * nickname to this path.
     */
    private String field = "nickname";
    private String Url = "user/detail/edit";
    private InputContentListener mInputContentListener;
    private String regEx;
    private String title;
    private String mContent;

    /**
     * Leaves mContent and the listener null, so the field shows a hint and a successful save only
     * dismisses the popup.
     */
    public InputPopupWindow(Context context, View parent, String title) {
        this.mContext = context;
        this.title=title;
        initEvents(parent);
    }

    public InputPopupWindow(Context context, View parent, String title,String Url,String field,String mContent ,InputContentListener mInputContentListener) {
        this.mContext = context;
        this.mInputContentListener=mInputContentListener;
        this.Url=Url;
        this.field=field;
        this.title=title;
        this.mContent=mContent;
        initEvents(parent);
    }

    /**
     * 初始化events
     */
    private void initEvents(View parent){
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(DimenUtil.getScreenHeight());
        this.setAnimationStyle(R.style.input_popwindow_anim_style);
        this.setFocusable(true);
        // Lets the soft keyboard show alongside the focusable popup.
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setBackgroundDrawable(new BitmapDrawable());

        rootView = LayoutInflater.from(mContext).inflate(R.layout.input_popupwindow_layout,null);
        inputView = (EditText) rootView.findViewById(R.id.et_input);
        img_back= (ImageView) rootView.findViewById(R.id.img_back);
        tv_sure= (TextView) rootView.findViewById(R.id.tv_save);
        tv_topbar_title= (TextView) rootView.findViewById(R.id.tv_topbar_title);

        img_back.setVisibility(View.VISIBLE);
        tv_sure.setVisibility(View.VISIBLE);
        tv_sure.setText("保存");
        tv_topbar_title.setVisibility(View.VISIBLE);
        inputView.setFocusable(true);

        img_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_topbar_title.setText(title);
        // Empty or null content shows 请填写 plus the title as a hint; otherwise the text is filled
        // in with the cursor placed after its last character.
        if(TextUtils.isEmpty(mContent)){
            inputView.setHint("请填写"+title);
        }else{
            inputView.setText(mContent);
            inputView.setSelection(mContent.length());
        }
        this.setContentView(rootView);
        // Shown anchored at the bottom of the parent's window with no offset.
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                // The token read through SPUtils defaults to an empty string and is sent as is.
                String token= (String) SPUtils.get(mContext, CONFIG_COW.TOKEN,"");
                String content=inputView.getText().toString();
                if(!TextUtils.isEmpty(content)){
                    // Length counts UTF-16 chars with no trim, so "A" is refused, while "AB" or
                    // two spaces are saved.
                    if(content.length()>=2){
                        SaveInfo(token,content);
                    }else{
                        ToastUtil.showShort(mContext,title+"不少于两个字");
                    }

                }else{
                    ToastUtil.showShort(mContext,"请输入"+title);
                }
                break;
            case R.id.img_back:
                dismiss();
                break;
        }
    }
    /**
     * The entered text is posted to Url as field; the short constructor edits the nickname.
     */
    private void SaveInfo(String token, final String content) {
        if (!TextUtils.isEmpty(content )) {
            RestClient.builder()
                    .setUrl(Url)
                    .setParams("token", token)
                    .setParams(field, content)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            // A null parse or any code other than 200 shows a failure toast and
                            // leaves the popup open.
                            BaseBean bean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                            if (bean == null || bean.code != 200) {
                                ToastUtil.showShort(mContext, "保存失败");
                                return;
                            }
                            if(mInputContentListener!=null){
                                // Reads the field again rather than using the posted content, so
                                // the listener gets any edits made while the request was pending.
                                mInputContentListener.InputContent(inputView.getText().toString());
                            }
                            dismiss();
                        }
                    }).failure(new IFailure() {
                @Override
                public void onFailure() {
                    // A network failure also keeps the popup open.
                    ToastUtil.showShort(mContext, "保存失败");
                }
            })
                    .build()
                    .post();
        } else {
            ToastUtil.showShort(mContext, "请输入"+title);
        }
    }

    /**
     * 设置接口回调
     * @param mInputContentListener
     */

    public void setInputContentListener(InputContentListener mInputContentListener){
        this.mInputContentListener=mInputContentListener;
    }

    /**
     * 过滤不规则字符串
     * @param trim
     */
    public String stringFilter(String trim) {
        // Deletes every match of regEx and trims the remainder; the pattern is compiled again on
        // each call.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(trim);
        return m.replaceAll("").trim();
    }
    /**
     * Receives the saved text after the server confirms it.
     */
    public interface InputContentListener{
        void InputContent(String content);
    }
}
