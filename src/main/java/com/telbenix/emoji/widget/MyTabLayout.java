/*
 * A TabLayout that, after each tab is added, reaches the tab's private view by reflection and
 * gives it full size with weight 1.
 */
package com.telbenix.emoji.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class MyTabLayout extends TabLayout {
    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTab(final Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        setTab(tab);
    }

    private void setTab(Tab tab){
        //反射技术
        try {
            // Depends on the support library's Tab having a field named mView; if that field is
            // absent, the stack trace is printed and the tab keeps its default layout.
            Field field = Tab.class.getDeclaredField("mView");
            field.setAccessible(true);
            LinearLayout ll = (LinearLayout) field.get(tab);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // Weight 1 on every tab view splits the strip's width evenly among the tabs.
            params.weight = 1;
            ll.setLayoutParams(params);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
