/*
 * Lets the user replace their stored income code image: the saved image path is shown when the
 * screen opens, the upload button opens a photo popup, and the captured or picked picture is
 * uploaded to the server. Camera photos are read back from a fixed temp file created in initData,
 * while gallery picks come back as a Uri that is resolved to a file path. After a successful
 * upload the local image path, not a server URL, is written to SPUtils under INCOME_CODE_URL,
 * which is where initCodeImage reads it on the next launch.
 */
package com.telbenix.emoji.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telbenix.emoji.MainApplication;
import com.telbenix.emoji.R;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.BaseBean;
import com.telbenix.emoji.utils.BitmapUtils;
import com.telbenix.emoji.utils.SPUtils;
import com.telbenix.emoji.utils.TakePhotoUtil;
import com.telbenix.emoji.widget.GlideCircleWithBorder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.file.FileUtil;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.io.File;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 包装收款码等信息
 */

public class AddIncomeInfoActivity extends Activity {
    private LinearLayout settingParent; //父布局view
    private LinearLayout lt_back;
    private ImageView img_code;
    private Button btn_upload;//上传按钮
    private RequestOptions options;
    private String codeImgUrl;
    /**
     * Shared between showTakePhoto, which hands it to TakePhotoUtil, and onActivityResult, which
     * reads the camera result from it for request code 1.
     */
    private File tempFile; // 拍照临时文件
    private TakePhotoUtil photoUtil; //拍照工具


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_income_info);
        init();
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK before starting, and the caller must be a SupportActivity.
     */
    public static void Launcher(SupportActivity from) {
        Intent intent = new Intent(from, AddIncomeInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    /**
     * Order matters: tempFile must exist before the photo tool is given it, and the views must be
     * found before initCodeImage loads into img_code.
     */
    private void init() {
        initData();
        findView();
        initCodeImage();
    }

    private void initData() {
        tempFile = FileUtil.getExpectFile("take.jpg", MainApplication.CACHE_PATH + "/image/");
    }

    private void findView() {
        settingParent = (LinearLayout) findViewById(R.id.setting_parent);
        lt_back = (LinearLayout) findViewById(R.id.lt_back);
        img_code = (ImageView) findViewById(R.id.img_code);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        lt_back.setOnClickListener(onClickListener);
        btn_upload.setOnClickListener(onClickListener);

    }

    private void initCodeImage() {
        options = RequestOptions.bitmapTransform(new GlideCircleWithBorder(2, getResources().getColor(R.color.white)))
                .placeholder(R.color.transparent);
        // Defaults to an empty string when nothing has been uploaded yet; after an upload this
        // holds the local file path saved in onActivityResult.
        codeImgUrl = (String) SPUtils.get(this, CONFIG_COW.INCOME_CODE_URL, "");
        Glide.with(this).load(codeImgUrl).into(img_code);
    }
    //展示拍照dialog
    private void showTakePhoto() {
        // The photo tool is built once and reused, so every later tap only shows its popup again,
        // anchored on the parent layout.
        if (photoUtil == null) {
            photoUtil = new TakePhotoUtil(this, R.style.normal_theme_dialog, null);
            photoUtil.setTempFile(tempFile);
        }
        photoUtil.showPop(settingParent);
    }

    /******************************************************************************
     *
     *
     * 以下为权限问题、图片处理上传等方法
     *
     ******************************************************************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 resumes the camera path and 2 the gallery path, the same codes
        // onActivityResult uses; an empty grantResults falls through to the denied toast.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoUtil.takePhoto();
            } else {
                ToastUtil.showShort(this, "Permission Denied");
            }
        }
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoUtil.choosePhoto();
            } else {
                ToastUtil.showShort(this, "Permission Denied");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 is ignored entirely and nothing is uploaded.
        if (requestCode == 10)
            return;
        String path = null;
        // For the camera the photo is normally expected to be in tempFile already; on the device
        // model matched against mobileName the image instead arrives as a bitmap in the result
        // extras and is written into tempFile first.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if ("zte".equals(MainApplication.mobileName)) {
                Bundle bundle = data.getExtras();
                Bitmap bitmap = (Bitmap) bundle.get("data");
                BitmapUtils.saveBitmap(tempFile.getAbsolutePath(), bitmap);
            }
            path = tempFile.getPath();
        } else if (requestCode == 2) {
            // With no returned Intent there is no Uri to read, so the method stops before any
            // upload.
            if (data == null || "".equals(data)) {
                return;
            }
            Uri selectedImageUri = data.getData();
            String tempPath = selectedImageUri.toString();
            if (tempPath.contains("content://")) {
                // content类型的uri需解析出真实路径
                path = BitmapUtils.getRealPathFromURI(selectedImageUri, this);
            } else {
                // Other URIs, such as file ones, already carry the path directly.
                path = selectedImageUri.getPath();
            }
        }
        // path stays null for a camera result that is not RESULT_OK or for any other request code,
        // so nothing is sent.
        if (!TextUtils.isEmpty(path)) {
            // The upload sends the file path returned by BitmapUtils.decodePath rather than the
            // original picture path.
            final String uploadPath = BitmapUtils.decodePath(path, 1000, 1000, 100);
            Log.e("path = ", uploadPath);
            // Empty when no token is stored; the request is still sent with it.
            String token = (String) SPUtils.get(this, CONFIG_COW.TOKEN, "");
            // The server receives this fixed name under moneyPic; the file body comes from uploadPath.
            String imageName = "moneyPic.jpg";
            // Sends the token and the fixed name as form parameters together with the file, then
            // hands the raw response to the success or failure callback.
            RestClient.builder().setUrl("user/detail/edit")
                    .setParams("moneyPic", imageName)
                    .setParams("token", token)
                    .file(uploadPath)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            BaseBean bean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                            // A response that does not parse, or any code other than 200, counts
                            // as failure; the server message is shown when there is one, otherwise
                            // the generic failure text.
                            if (bean == null || bean.code != 200) {
                                ToastUtil.showShort(AddIncomeInfoActivity.this, bean != null ? bean.message : "上传失败");
                                return;
                            }
                            // The image shown and stored is the local uploadPath, so the next
                            // initCodeImage reloads this same file.
                            Glide.with(AddIncomeInfoActivity.this).load(uploadPath).into(img_code);
                            SPUtils.put(AddIncomeInfoActivity.this, CONFIG_COW.INCOME_CODE_URL, uploadPath);
                            ToastUtil.showShort(AddIncomeInfoActivity.this, "上传成功");
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            // A failed request only shows a toast; the previous image and stored
                            // path stay unchanged.
                            ToastUtil.showShort(AddIncomeInfoActivity.this, "上传失败");
                        }
                    })
                    .build()
                    .uploadAndParams();

        }
    }

    /**
     * Shared by the back row, which closes the screen, and the upload button, which opens the
     * photo popup.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lt_back:
                    AddIncomeInfoActivity.this.finish();
                    break;
                case R.id.btn_upload:
                    showTakePhoto();
                    break;
            }
        }
    };


}
