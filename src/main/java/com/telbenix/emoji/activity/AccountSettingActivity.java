/*
 * Shows the profile screen from values saved through SPUtils and writes changes back to the same
 * keys. onCreate binds three click targets to one shared listener, then loads the saved avatar as
 * a bordered circle and the saved nickname. The nickname popup and logout both change saved keys
 * that other screens also read.
 */
package com.telbenix.emoji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.utils.SPUtils;
import com.telbenix.emoji.widget.GlideCircleWithBorder;
import com.telbenix.emoji.widget.InputPopupWindow;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 编辑资料: the saved avatar and nickname, the nickname editor, and logout. Logout only clears the
 * saved login and closes; the account tab then finds no token and opens the login page itself.
 */
public class AccountSettingActivity extends AppCompatActivity {
    private LinearLayout settingParent;
    private TextView tv_nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        settingParent = (LinearLayout) findViewById(R.id.setting_parent);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText("编辑资料");
        findViewById(R.id.lt_back).setOnClickListener(onClickListener);
        findViewById(R.id.lt_nickname).setOnClickListener(onClickListener);
        findViewById(R.id.btn_logout).setOnClickListener(onClickListener);

        // Circle crop with a white border 2 wide; a transparent placeholder shows while the image
        // loads.
        RequestOptions options = RequestOptions.bitmapTransform(new GlideCircleWithBorder(2, getResources().getColor(R.color.white)))
                .placeholder(R.color.transparent);
        // Avatar and nickname both default to an empty string when nothing is saved.
        String headImg = (String) SPUtils.get(this, CONFIG_COW.USER_HEAD_IMG, "");
        Glide.with(this).load(headImg).apply(options).into((ImageView) findViewById(R.id.img_head));
        tv_nickname.setText((String) SPUtils.get(this, CONFIG_COW.USER_NAME, ""));
    }

    /**
     * Opens this screen with no extras, because everything it shows is read from saved
     * preferences.
     */
    public static void Launcher(Activity from) {
        from.startActivity(new Intent(from, AccountSettingActivity.class));
    }

    /**
     * The current nickname label is passed as the popup's starting text.
     */
    private void editNickname() {
        // The popup posts the text to user/detail/edit and calls back only after the server accepts it.
        new InputPopupWindow(this, settingParent, "昵称", "user/detail/edit", "nickname",
                tv_nickname.getText().toString(), new InputPopupWindow.InputContentListener() {
            @Override
            public void InputContent(String content) {
                // Updates the label and the saved name together, so reopening this screen shows
                // the new name.
                tv_nickname.setText(content);
                SPUtils.put(AccountSettingActivity.this, CONFIG_COW.USER_NAME, content);
            }
        });
    }

    /**
     * Removes exactly these four saved keys; any other saved values stay.
     */
    private void logout() {
        SPUtils.remove(this, CONFIG_COW.TOKEN);
        SPUtils.remove(this, CONFIG_COW.USER_NAME);
        SPUtils.remove(this, CONFIG_COW.USER_HEAD_IMG);
        SPUtils.remove(this, CONFIG_COW.ISVIP);
        finish();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids not listed here do nothing.
            switch (v.getId()) {
                case R.id.lt_back:
                    finish();
                    break;
                case R.id.lt_nickname:
                    editNickname();
                    break;
                case R.id.btn_logout:
                    logout();
                    break;
            }
        }
    };
}
