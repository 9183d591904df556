/*
 * A Dialog that sets its layout and theme and then sizes and places its window. The shorter
 * constructors fill in a width of five sixths of the screen, zero offsets and centred gravity, and
 * pass these on to the seven-argument form.
 */
package com.telbenix.emoji.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.jin.rainbow.utils.dimen.DimenUtil;

public class ModelDialog extends Dialog {
    public ModelDialog(Activity activity, int layoutId, int styleId) {
        // For example, a 1080-wide screen gives 5*1080/6 = 900.
        this(activity,layoutId,styleId,5* DimenUtil.getScreenWidth()/6,0,0,Gravity.CENTER);
    }

    public ModelDialog(Activity activity, int layoutId, int styleId, int width) {
        this(activity,layoutId,styleId,width,0,0,Gravity.CENTER);
    }

    public ModelDialog(Activity activity, int layoutId, int styleId, int width, int x, int y) {
        this(activity,layoutId,styleId,width,x,y,Gravity.CENTER);
    }

    public ModelDialog(Activity activity, int layoutId, int styleId, int width, int x, int y,int gravity) {
        super(activity,styleId);
        setContentView(layoutId);
        Window window=this.getWindow();
        WindowManager.LayoutParams layoutParams=window.getAttributes();
        layoutParams.width=width;
        layoutParams.gravity=gravity;
        layoutParams.x=x;
        layoutParams.y=y;
        // Changes to the attributes take effect only once they are set back on the window.
        window.setAttributes(layoutParams);
    }

    /**
     * Same as the seven-argument form, but also fixes the window height.
     */
    public ModelDialog(Activity activity, int layoutId, int styleId, int width, int height, int x, int y, int gravity){
        super(activity,styleId);
        setContentView(layoutId);
        Window window=this.getWindow();
        WindowManager.LayoutParams layoutParams=window.getAttributes();
        layoutParams.width=width;
        layoutParams.height=height;
        layoutParams.gravity=gravity;
        layoutParams.x=x;
        layoutParams.y=y;
        window.setAttributes(layoutParams);
    }
}
