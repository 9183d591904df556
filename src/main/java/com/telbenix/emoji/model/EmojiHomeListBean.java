/*
 * Response envelope listing home groups; each EmojiHome has id, url, value and a pics list of
 * EmojiContent entries, a type that EmojiListBean reuses for its flat list.
 */
package com.telbenix.emoji.model;

import java.util.List;

public class EmojiHomeListBean extends BaseBean {

    public List<EmojiHome> data;
    public static class EmojiHome{
        public List<EmojiContent> pics;
        public String id;
        public String url;
        public String value;
    }
    public static class EmojiContent{
//        "imageUrl": "",
//                "name": "名称",
//                "picUrl": "",
//                "hotFlag": 2,//1.表示表情包的热门标记
//                "recommendFlag": 1,//1.表示表情包的推荐标记,
//                "id": "f",
//                "typeId": "e"
        public String imageUrl;
        public String name;
        public String picUrl;
        /**
         * A flag holds 1 when set; the sample shows hotFlag 2 on an item, so test for 1 rather
         * than non-zero.
         */
        public int hotFlag;
        public int recommendFlag;
        public String id;
        public String typeId;
    }
}
