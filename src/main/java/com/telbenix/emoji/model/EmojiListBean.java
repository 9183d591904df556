/*
 * Response envelope with a flat list of EmojiHomeListBean.EmojiContent entries.
 */
package com.telbenix.emoji.model;

import java.util.List;

public class EmojiListBean extends BaseBean {

    public List<EmojiHomeListBean.EmojiContent> data;
}
