/*
 * Lets the user put a caption over an emoji image, style it, and export the framed preview as an
 * animated GIF. The image path and default caption come from the arguments. The controls change
 * only the preview text view inside lt_emoji, so the export captures whatever they have set. An
 * export runs on a worker thread: it snapshots lt_emoji on the main thread through mHandler,
 * encodes the frames, writes a file and then reports back to mHandler. That handler uploads the
 * file when a token is stored and offers to share it through a content or file Uri.
 */
package com.telbenix.emoji.fragment.emoji;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.utils.AnimatedGifEncoder;
import com.telbenix.emoji.utils.SPUtils;
import com.telbenix.emoji.widget.ColorPickView;
import com.telbenix.emoji.widget.ConfirmDialog;
import com.bumptech.glide.Glide;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.timer.DateUtils;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class EmojiEditFragment extends RainBowDelagate {



   private ImageView img_emoji ;
   private TextView  tv_content,tv_size;
   private Button btn_output,btn_confirm;
   Button add,reduce,style1,style2,style3,style4;
   /**
    * Preview text size in sp, starting at 15; each tap of add or reduce moves it by one.
    */
   int size=15;
   private EditText et_content;
   /**
    * content and path come from the arguments. The three local fields are set by out() on the
    * worker thread just before it sends message 0, and the handler and share() read them
    * afterwards.
    */
   private String content,path,localContent,localPath,localFilename;
   Spinner spinner;
   private FrameLayout lt_emoji;
   private ProgressDialog progressDialog;
   private ColorPickView color;
   Typeface tf1,tf2,tf3,tf4;
   private Uri uri=null;
    /**
     * Both strings travel in the arguments bundle, so they are read back in onBindView rather than
     * kept as constructor fields.
     */
    public static EmojiEditFragment newInstance(String path, String content) {

        Bundle args = new Bundle();
        args.putString("path",path);
        args.putString("content",content);
        EmojiEditFragment fragment = new EmojiEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_emoji_edit;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        setTopbar(view,"表情",true);
        // A fragment not built through newInstance has no arguments bundle, so getArguments()
        // returns null here.
        content=getArguments().getString("content");
        path=getArguments().getString("path");
        initView(view);

    }

    private void initView(View view) {
        lt_emoji=view.findViewById(R.id.lt_emoji);
        img_emoji=view.findViewById(R.id.img_emoji);
        tv_content=view.findViewById(R.id.tv_content);
        btn_output=view.findViewById(R.id.btn_output);
        et_content=view.findViewById(R.id.et_content);
        btn_confirm=view.findViewById(R.id.btn_confirm);
        spinner=view.findViewById(R.id.spinner);
        tv_size=view.findViewById(R.id.tv_size);
        add=view.findViewById(R.id.tv_add);
        reduce=view.findViewById(R.id.tv_reduce);
        style1=view.findViewById(R.id.tv_style1);
        style2=view.findViewById(R.id.tv_style2);
        style3=view.findViewById(R.id.tv_style3);
        style4=view.findViewById(R.id.tv_style4);
        color=view.findViewById(R.id.color);

        // The colour bar changes only the preview text, so a picked colour shows up in the next
        // export's frames.
        color.setBarListener(new ColorPickView.OnColorBarListener() {
            @Override
            public void moveBar(int color) {
                tv_content.setTextColor(color);
            }
        });
        // The preview does not follow typing; the caption reaches tv_content only when confirm is
        // pressed.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_content.setText(et_content.getText().toString());
            }
        });
        // The edit box starts with the caption from the arguments, but the preview stays as the
        // layout defines it until the first confirm.
        et_content.setText(content);
        Glide.with(_mActivity)
                .load(path)
                .into(img_emoji);
        btn_output.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created once and reused. The handler hides it rather than
                // dismissing it, so the next export can show it again. The button stays disabled
                // until the handler hears the export's end, so a second tap starts none.
                btn_output.setEnabled(false);
                if (progressDialog!=null){
                    progressDialog.show();
                }else {
                    progressDialog=new ProgressDialog(_mActivity);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("正在导出gif，请等待");
                    progressDialog.show();
                }
                // Each export gets its own thread running the shared runnable.
                new Thread(runnable).start();
            }
        });
        initStyle();
    }

    /**
     * Fills the font spinner and wires the size and style buttons, all of which act only on
     * tv_content.
     */
    private void initStyle() {
        String[] style= {"仿宋", "幼圆", "楷体", "隶书"};
        ArrayAdapter<String> ad=new ArrayAdapter<String>(_mActivity,android.R.layout.simple_spinner_dropdown_item,style);
        spinner.setAdapter(ad);
        AssetManager mgr=_mActivity.getAssets();
        tf1=Typeface.createFromAsset(mgr,"fonts/fangsong.TTF");//仿宋
        tf2=Typeface.createFromAsset(mgr,"fonts/SIMYOU.TTF");//幼圆
        tf3=Typeface.createFromAsset(mgr,"fonts/simkai.ttf");//楷体
        tf4=Typeface.createFromAsset(mgr,"fonts/SIMLI.TTF");//隶书

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 follow the order of the style array, so each entry maps to the
                // font loaded for that name.
                switch (position){
                    case 0:
                        tv_content.setTypeface(tf1);
                        break;
                    case 1:
                        tv_content.setTypeface(tf2);
                        break;
                    case 2:
                        tv_content.setTypeface(tf3);
                        break;
                    case 3:
                        tv_content.setTypeface(tf4);
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and the text view are updated together, so the label always shows the
                // size in use.
                size=size+1;
                tv_size.setText(size+"sp");
                tv_content.setTextSize(size);
            }
        });
        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                size=size-1;
                tv_size.setText(size+"sp");
                tv_content.setTextSize(size);
            }
        });
        style1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These four buttons replace the whole typeface with the default family in the
                // chosen style. A font picked from the spinner is lost until it is picked again.
                tv_content.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        });

        style2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_content.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            }
        });
        style3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_content.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
            }
        });
        style4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_content.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        });
    }

    /**
     * Created with no looper argument while the fragment is built, so it runs on the main thread,
     * where the views may be touched. The runnable also posts its snapshot tasks here.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            btn_output.setEnabled(true);

            // what 0 means out() finished writing the file, and what 1 means it threw an
            // IOException.
            if (msg.what==0){
                if (progressDialog!=null)
                    progressDialog.hide();
                ToastUtil.showShort(_mActivity,"已经导出gif");
                // Runs only after the local fields are set, because out() assigns them before it
                // sends message 0.
                upload(localPath,localFilename,localContent);
                // The dialog shows the saved path, and its confirm button, relabelled for sharing,
                // sends the file through share().
                ConfirmDialog select=new ConfirmDialog(_mActivity, "文件已保存在：" + localPath, new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String data) {
                        share();
                    }
                    @Override
                    public void onCancel() {
                    }
                },"");
                select.setBtn_ConfirmText("分享");
                select.setBtn_CancelText("取消");
            } else if (msg.what==1){
                progressDialog.hide();
                ToastUtil.showShort(_mActivity,"导出gif失败");
            }
        }
    };


    /**
     * Runs the whole export off the main thread: it gathers frames, then hands them to out().
     */
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            List<Bitmap> list = new ArrayList<>();
            // 15 snapshots taken 200 ms apart cover about 3 s. Text or colour changes made during
            // that time show up as animation. Each snapshot is drawn on the main thread, where
            // those changes are made, and this thread waits for it.
            for (int j=0;j<15;j++){
                Log.e("emoji", "createBitmapFromView   "+j);
                // The snapshot must draw the view on the main thread, so it is wrapped in a task
                // whose result the worker can wait on.
                FutureTask<Bitmap> bm = new FutureTask<>(new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() {
                        return createBitmapFromView(lt_emoji);
                    }
                });
                // get() blocks the worker until the main thread has run the task.
                mHandler.post(bm);
                try {
                    list.add(bm.get());
                    Thread.sleep(200);
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
            // On an IOException, what 1 tells mHandler that the export failed.
            try {
                out(list);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("emoji", "IOException:   "+e.toString());
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Encodes the frames in memory, writes them to a new file in the app's external files
     * directory, records the result and signals success with message 0.
     */
    private  void out(List<Bitmap> bitmaps) throws IOException {
        Log.e("emoji", "out(List<Bitmap> bitmaps)");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        AnimatedGifEncoder localAnimatedGifEncoder = new AnimatedGifEncoder();
        localAnimatedGifEncoder.start(byteArrayOutputStream);
        localAnimatedGifEncoder.setRepeat(0);
        // Frames play 150 ms apart, faster than the 200 ms gap between captures, so 15 frames last
        // 15 × 150 = 2250 ms against about 3 s of capture.
        localAnimatedGifEncoder.setDelay(150); // 帧间隔，单位毫秒
        for (int i = 0; i < bitmaps.size(); i++) {
            localAnimatedGifEncoder.addFrame(bitmaps.get(i));
        }
        localAnimatedGifEncoder.finish();

        File destDir = new File("" + _mActivity.getExternalFilesDir(null));
        if (!destDir.exists()) {
            destDir.mkdir();
        }
        // The name is the current time in milliseconds plus a random number from 1000 to 1499. For
        // example, (int)(0.9 × 500 + 1000) gives 1450.
        String  filename  = "love" + DateUtils.millis() + ((int) (Math.random() * 500 + 1000));
        String localpath = _mActivity.getExternalFilesDir(null) + "/" + filename + ".gif";
        // The whole encoded GIF is already in memory, so it is written out in a single pass.
        FileOutputStream fos = new FileOutputStream(localpath);
        // 将编码好的gif数据写入文件
        byteArrayOutputStream.writeTo(fos);
        byteArrayOutputStream.flush();
        fos.flush();
        byteArrayOutputStream.close();
        fos.close();
        // These are set before message 0 is sent, so the handler sees the new path and name.
        localFilename=filename;
        localContent=tv_content.getText().toString();
        localPath=localpath;
        mHandler.sendEmptyMessage(0);
    }
    /**
     * Sends the saved GIF with its name and the caption only when a token is stored. An empty
     * token skips the upload silently. The result is only logged, so nothing on screen depends on
     * it.
     */
    private void upload(String path, String name, String content) {
        String token= (String) SPUtils.get(_mActivity,CONFIG_COW.TOKEN,"");
        if (!TextUtils.isEmpty(token)) {
            RestClient.builder()
                    .setUrl("user/pic/save")
                    .setParams("headSculpture", name)
                    .setParams("content", content)
                    .setParams("token", token)
                    .file(path)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            Log.e("emoji",response);
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            Log.e("emoji","onFailure");
                        }
                    })
                    .build()
                    .uploadAndParams();
        }
    }

    /**
     * Shares the last exported file, using the Uri form that getUri picks for the running Android
     * version.
     */
    private void share(){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, getUri(_mActivity,localPath));
        shareIntent.setType("image/gif");
        startActivity(shareIntent);
    }

    /**
     * An ImageView that holds a BitmapDrawable returns that drawable's own bitmap without drawing.
     * Any other view, such as the FrameLayout passed by the runnable, is drawn into a new
     * ARGB_8888 bitmap of its current size.
     */
    public static Bitmap createBitmapFromView(View view) {
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView)view).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable)drawable).getBitmap();
            }
        }
        view.clearFocus();
        Bitmap bitmap = null;
        // Bitmap.createBitmap throws when the width or height is zero, so the view must already be
        // laid out.
        bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            // Detaches the bitmap from the canvas once drawing is done.
            canvas.setBitmap(null);
        }
        return bitmap;
    }
    public static Uri getUri(Context context, String path){
        File file = new File(path);
        Uri imgUri=null;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            //android 7.0及其以上
            try{
                // The authority string must match a FileProvider declared in the manifest, and the
                // file must lie under a path that provider exposes.
                imgUri=FileProvider.getUriForFile(context, "com.telbenix.emoji.fileProvider",file);
            }catch (Exception e){
                e.printStackTrace();
            }
            return imgUri;

        }else{
            imgUri=Uri.fromFile(file);
            return imgUri;
        }
    }

}
