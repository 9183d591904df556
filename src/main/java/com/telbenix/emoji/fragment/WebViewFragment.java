/*
 * Shows a web page in a WebDelegateImpl child fragment and, depending on the webViewType argument,
 * adds case-detail collect controls or sends a question-detail request. newInstance packs id, url,
 * title and type into arguments, and onBindView reads them, builds the top bar, sends any detail
 * request and loads the page. The share button opens a popup menu that either starts the photo
 * picker or opens a share dialog. A picked photo is scaled and uploaded, and the returned value
 * builds a new confession_url that is reloaded in the same web view. confession_url, picUrl and
 * decodeBitmap link the upload, the QR code in the share dialog and its save action.
 */
package com.telbenix.emoji.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.telbenix.emoji.MainApplication;
import com.telbenix.emoji.R;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.ArticleDetailBean;
import com.telbenix.emoji.model.BaseBean;
import com.telbenix.emoji.model.CouserCommentItem;
import com.telbenix.emoji.model.DataStringBean;
import com.telbenix.emoji.model.QuestionBean;
import com.telbenix.emoji.utils.BitmapUtils;
import com.telbenix.emoji.utils.CommonUtils;
import com.telbenix.emoji.utils.DensityUtil;
import com.telbenix.emoji.utils.QRCodeUtils;
import com.telbenix.emoji.utils.SPUtils;
import com.telbenix.emoji.utils.TakePhotoUtil;
import com.telbenix.emoji.web.WebDelegateImpl;
import com.telbenix.emoji.web.WebViewHandler;
import com.telbenix.emoji.wechat.RainbowWeChat;
import com.telbenix.emoji.widget.ModelDialog;
import com.bumptech.glide.Glide;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.file.FileUtil;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class WebViewFragment extends RainBowDelagate {

    /**
     * Comments from each successful case detail response are appended here, never replaced.
     */
    private List<CouserCommentItem> courseItemBeans = new ArrayList<>();
    /**
     * Created in onBindView; the upload callback loads new pages into this same instance and
     * clears its history, so it must exist before a photo result arrives.
     */
    private WebDelegateImpl WebViewDelagete;
    /**
     * Static, so every instance shares it; the QR drawing is posted through it.
     */
    private static Handler handler = new Handler();
    private ImageView img_share;
    private ImageView img_collect;
    private ImageView img_comment;
    private String id;
    /**
     * 1 means the case is collected, and the click handler treats any other value as not
     * collected. It is set from the detail response and changed to 1 or 0 only after a successful
     * collect or cancel call.
     */
    private int isCollect;
    /**
     * Read once in onBindView through isHasShare, so it takes effect only if set before the view
     * is bound.
     */
    private boolean isShare=false;
    /**
     * Starts as the webUrl argument and is replaced after a successful upload; the share actions
     * and the generated QR code use its current value.
     */
    private String confession_url = "";
    /**
     * Picture loaded from picUrl to draw inside the QR code; if loading throws, it keeps its
     * previous value, possibly null.
     */
    private Bitmap myBitmap = null;
    /**
     * Local path of the last scaled photo, set before the upload is sent whether or not it
     * succeeds; empty makes the share dialog show the fixed image from CONFIG_COW.QRCODE_URL
     * instead of generating a QR code.
     */
    private String picUrl = "";
    /**
     * Generated QR code; while null, the save action downloads the fixed QR image instead.
     */
    private Bitmap decodeBitmap = null;
    private TakePhotoUtil photoUtil;
    /**
     * Camera output file, set by initTempFileData during binding and handed to TakePhotoUtil when
     * that is first built.
     */
    private File tempFile;
    /**
     * 2 shows the collect controls and loads case detail, 3 loads question detail, and any other
     * value loads only the page.
     */
    private int webViewType;


    /**
     * The argument keys written here must match the ones onBindView reads.
     */
    public static WebViewFragment newInstance(String id,String url, String title, int webViewType) {

        Bundle args = new Bundle();
        args.putString("webUrl", url);
        args.putString("id", id);
        args.putString("title", title);
        args.putInt("webViewType", webViewType);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_webview;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // Requires the arguments set by newInstance; without them getArguments() returns null and
        // binding throws.
        confession_url = getArguments().getString("webUrl");
        id = getArguments().getString("id");
        String title = getArguments().getString("title");
        webViewType=getArguments().getInt("webViewType");
        setTopbar(rootView, title);
        img_share = (ImageView) rootView.findViewById(R.id.img_share);
        // The collect listener is attached before getDetailInfo answers, so a click before the
        // response arrives sees isCollect as 0 and sends a collect request.
        if (webViewType==2){//案例详情
            img_collect= (ImageView) rootView.findViewById(R.id.img_collect);
            img_comment = (ImageView) rootView.findViewById(R.id.img_comment);
            img_collect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isCollect==1){
                        cancelCollectArticle(id);
                    }else {
                        collectArticle(id);
                    }
                }
            });
            img_comment.setVisibility(View.INVISIBLE);
            img_collect.setVisibility(View.VISIBLE);
            img_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            getDetailInfo();
        }else if(webViewType==3){//有问必答
            getQuestionDetailInfo();
        }


        // isShare is false unless setisHasShare ran before this point, so by default the share
        // button is removed.
        isHasShare(isShare);
        // Later reloads after an upload go through WebViewHandler on this same delegate rather
        // than creating a new one.
        WebViewDelagete = WebDelegateImpl.create(confession_url);
        loadRootFragment(R.id.flt_content, WebViewDelagete);
        // tempFile has to exist before showTakePhoto first builds TakePhotoUtil, because
        // setTempFile is only called at that first creation.
        initTempFileData();
    }

    /**
     * True shows the share button with a listener that opens the popup menu; false hides it with
     * GONE so it takes no layout space.
     */
    private void isHasShare(boolean isShare) {
        if (isShare){
            img_share.setVisibility(View.VISIBLE);
            img_share.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    popupMenu(v);
                }
            });
        }else {
            img_share.setVisibility(View.GONE);
        }

    }
    public void setisHasShare(boolean isShare){
        this.isShare=isShare;
    }
    /**
     * Sends the cancel request only when a token is stored; with an empty token it only shows a
     * toast. Code 200 marks the case as not collected; any other result resets the icon to
     * collected, and a parsed reply also shows its message.
     */
    private void cancelCollectArticle(String id) {
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            RestClient.builder()
                    .setUrl("case/collect/cancel")
                    .setParams("token", token)
                    .setParams("id", id)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                            if (baseBean != null && baseBean.code == 200) {
                                isCollect=0;
                                img_collect.setImageResource(R.drawable.icon_collect);
                                ToastUtil.showShort(_mActivity, baseBean.message);
                            } else {
                                img_collect.setImageResource(R.drawable.icon_collected);
                                if (baseBean != null) {
                                    ToastUtil.showShort(_mActivity, baseBean.message);
                                }
                            }

                        }
                    })
                    .build()
                    .post();
        } else {
            ToastUtil.showShort(_mActivity, "未登录");
        }
    }

    //获取文章详情
    private void getDetailInfo() {
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        // The token is optional here, so the detail is requested without one when none is stored,
        // while id is always sent.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("id", id);
        RestClient.builder()
                .setUrl("case/detail")
                .setParams(params)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        ArticleDetailBean detailBean = new GSONUtil<ArticleDetailBean>().JsonStrToObject(response, ArticleDetailBean.class);
                        if (detailBean != null && detailBean.code == 200) {
                            // The server's collect value sets both the flag and the icon: 1 gives
                            // the collected icon, anything else the plain one.
                            isCollect=detailBean.collect;
                            if (isCollect==1){
                                img_collect.setImageResource(R.drawable.icon_collected);
                            }else {
                                img_collect.setImageResource(R.drawable.icon_collect);
                            }

                            if (detailBean.comments != null && detailBean.comments.size() > 0) {
                                courseItemBeans.addAll(detailBean.comments);
                            }
                        }
                    }
                })
                .build()
                .post();
    }


    //获取问答详情
    private void getQuestionDetailInfo() {
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        // Same optional-token rule as the case detail request.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("id", id);
        RestClient.builder()
                .setUrl("youaskianswer/detail")
                .setParams(params)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        QuestionBean questionBean=new GSONUtil<QuestionBean>().JsonStrToObject(response,QuestionBean.class);
                        // Only a parsed reply whose code is not 200 shows its message; a reply
                        // that cannot be parsed is ignored.
                        if (questionBean != null && questionBean.code == 200) {

                        }else if (questionBean != null) {
                            ToastUtil.showShort(_mActivity, questionBean.message);
                        }
                    }
                })
                .build()
                .post();
    }

    //点击 收藏
    private void collectArticle(String id) {
        // Mirrors cancelCollectArticle, but success shows a fixed message instead of the server's
        // and sets isCollect to 1.
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            RestClient.builder()
                    .setUrl("case/collect")
                    .setParams("token", token)
                    .setParams("id", id)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                            if (baseBean != null && baseBean.code == 200) {
                                img_collect.setImageResource(R.drawable.icon_collected);
                                isCollect=1;
                                ToastUtil.showShort(_mActivity,"收藏成功");
                            }else {
                                img_collect.setImageResource(R.drawable.icon_collect);
                                if (baseBean != null) {
                                    ToastUtil.showShort(_mActivity, baseBean.message);
                                }
                            }
                        }
                    })
                    .build()
                    .post();
        } else {
            ToastUtil.showShort(_mActivity, "未登录");
        }
    }

    private void setWechatShareDialog() {
        // Bottom dialog as wide as the screen, holding two WeChat share actions, the QR image and
        // a save action.
        final ModelDialog modelDialog = new ModelDialog(_mActivity, R.layout.layout_share, R.style.normal_theme_dialog_bottom, DensityUtil.getScreenWidth(_mActivity), 0, 0, Gravity.BOTTOM);
        LinearLayout wechatShareLayout = modelDialog.findViewById(R.id.lt_wechat_share);
        LinearLayout wechatFriendsLayout = modelDialog.findViewById(R.id.lt_wechat_friends);
        LinearLayout qrCodeSaveLayout = modelDialog.findViewById(R.id.lt_qr_code_save);

        final ImageView img_qr_code = modelDialog.findViewById(R.id.img_qr_code);
        // With no picked photo, the fixed QR image from CONFIG_COW.QRCODE_URL is shown; otherwise
        // a QR code for confession_url is generated with the photo.
        if (TextUtils.isEmpty(picUrl)) {
            Glide.with(_mActivity).load(CONFIG_COW.QRCODE_URL).into(img_qr_code);
        } else {
            try {
                // A failed load is only printed, and the QR code is still drawn with whatever
                // myBitmap holds.
                myBitmap = BitmapUtils.loadBitmap(picUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posting runs the drawing after this method returns, on the handler's thread, and
            // stores the result in decodeBitmap for the save action.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    decodeBitmap = QRCodeUtils.createQRCodeBitmap(confession_url, 250, 250, "utf-8", "M",
                            "3", Color.BLACK, Color.WHITE, myBitmap, 30f);
                    img_qr_code.setImageBitmap(decodeBitmap);

                }
            });
        }
        wechatShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat share layout passes 0 and the friends layout passes 1; both send
                // confession_url as a string.
                RainbowWeChat.getInstance().ShareStringWx(confession_url, 0);
                modelDialog.dismiss();
            }
        });
        wechatFriendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RainbowWeChat.getInstance().ShareStringWx(confession_url, 1);
                modelDialog.dismiss();
            }
        });
        qrCodeSaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ISVIP defaults to -1, so a missing value counts as non-VIP and only 1 allows
                // saving. Without a generated QR code, the fixed image is downloaded; otherwise
                // the QR bitmap is written to a timestamped jpg under LoveHelpImage in external
                // storage. The toast follows the call without checking its outcome.
                int isVip = (int) SPUtils.get(_mActivity, CONFIG_COW.ISVIP, -1);
                if (isVip == 1) {
                    if (decodeBitmap == null) {
                        CommonUtils.downLoadImg(_mActivity, CONFIG_COW.QRCODE_URL);
                    } else {
                        BitmapUtils.saveBitmap(Environment.getExternalStorageDirectory() + "/LoveHelpImage/" + System.currentTimeMillis() + ".jpg", decodeBitmap);
                    }
                    ToastUtil.showShort(_mActivity, "保存成功");
                } else {
                    ToastUtil.showShort(_mActivity, "仅VIP可保存");
                }
            }
        });
        modelDialog.show();
    }

    private void showTakePhoto() {
        // Built once and reused, so the file is bound only at first creation; the popup anchors to
        // the share button.
        if (photoUtil == null) {
            photoUtil = new TakePhotoUtil(getActivity(), R.style.normal_theme_dialog, this);
            photoUtil.setTempFile(tempFile);
        }
        photoUtil.showPop(img_share);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the camera and 2 is the gallery, matching onActivityResult. 0 in
        // grantResults is a granted permission, and only the first entry is checked. An interrupted
        // request delivers no entry and counts as denied.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoUtil.takePhoto();
            } else {
                ToastUtil.showShort(getActivity(), "Permission Denied");
            }
        }
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoUtil.choosePhoto();
            } else {
                ToastUtil.showShort(getActivity(), "Permission Denied");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        Log.e("onFragmentResult", "onFragmentResult");
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // filepath stays null for other request codes and for a camera result that is not
        // RESULT_OK, and then nothing is uploaded.
        String filepath = null;
        // 1: photo taken with the camera, 2: photo chosen from the gallery
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // On the device name checked here, the Bitmap in the "data" extra is first written
            // into tempFile, so the path read below points at that image.
            if ("zte".equals(MainApplication.mobileName)) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                BitmapUtils.saveBitmap(tempFile.getAbsolutePath(), bitmap);
            }
            filepath = tempFile.getPath();
        } else if (requestCode == 2) {
            if (data == null || "".equals(data)) {
                // Returning here also skips super.onActivityResult.
                return;
            }
            Uri uri = data.getData();
            if (uri.toString().contains("content://")) {
                filepath = BitmapUtils.getRealPathFromURI(uri, getActivity());
            } else {
                filepath = uri.getPath();
            }
        }
        if (!TextUtils.isEmpty(filepath)) {
            // The rescaled file from decodePath, not the original, is both uploaded and kept in
            // picUrl for the QR code.
            String file = BitmapUtils.decodePath(filepath, 1000, 1000, 100);
            Log.e("path = ", file);
            picUrl = file;
            String token = (String) SPUtils.get(getActivity(), CONFIG_COW.TOKEN, "");
            RestClient.builder()
                    .setUrl("confession/upload")
                    .setParams("headSculpture", "lovehead.jpg")
                    .setParams("token", token)
                    .file(file)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            DataStringBean dataStringBean = new GSONUtil<DataStringBean>().JsonStrToObject(response, DataStringBean.class);
                            // A reply that cannot be parsed and one with a non-200 code both stop
                            // here; only the parsed reply supplies its own message.
                            if (dataStringBean == null || dataStringBean.code != 200) {
                                ToastUtil.showShort(getActivity(), dataStringBean != null ? dataStringBean.message : "上传失败");
                                return;
                            }
                            ToastUtil.showShort(getActivity(), "上传成功");
                            // The returned data is appended to the detail page query, so data
                            // "abc" gives BASE_URL +
                            // "api/confession/detailPage?headSculpture=abc".
                            confession_url = CONFIG_COW.BASE_URL + "api/confession/detailPage?headSculpture=" + dataStringBean.data;
                            WebViewHandler.getInstance().loadPage(WebViewDelagete, confession_url);
                            // clearHistory runs 2000 ms later, after the load above has started,
                            // so back navigation no longer reaches the earlier pages.
                            WebViewDelagete.getWebView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    WebViewDelagete.getWebView().clearHistory();
                                }
                            }, 2000);
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            ToastUtil.showShort(getActivity(), "上传失败");
                        }
                    })
                    .build()
                    .uploadAndParams();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void popupMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        popupMenu.getMenuInflater().inflate(R.menu.love_tool_more, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // change_jpg starts the photo picker and share opens the share dialog; any other
                // item does nothing.
                switch (item.getItemId()) {
                    case R.id.change_jpg:
                        showTakePhoto();
                        break;
                    case R.id.share:
                        setWechatShareDialog();
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void initTempFileData() {
        // The fixed name means every camera capture reuses the same take.jpg in the cache image
        // folder.
        tempFile = FileUtil.getExpectFile("take.jpg", MainApplication.CACHE_PATH + "/image/");
    }
}
