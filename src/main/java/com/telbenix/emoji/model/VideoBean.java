package com.telbenix.emoji.model;

import java.util.List;

/**
 * One page of the "video" list.
 */
public class VideoBean extends BaseBean {

    public List<VideoItemBean> data;
}
