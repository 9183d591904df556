/*
 * One home list article or video entry with ids, images, counts, like and VIP flags, a date and a
 * media link.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;

public class HomeListItemBean implements Serializable {
    public String title;
    public int like;
    public String id;
    public String typeId;
    public String imgUrl;
    public String watchTime;
    public int likeStatus;
    public String type;
    public String date;
    public int showVip;
    public String read;
    public String picUrl;
    public String videoLink;

}
