/*
 * Section title row with an id, a name and a tips flag that starts false.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;

public class HomeTitleItemBean implements Serializable{
    public String id;//区分哪种分类
    public String titleName;
    public boolean showTips = false;

}
