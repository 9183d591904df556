package com.telbenix.emoji.model;

import java.io.Serializable;

public class GridItemBean implements Serializable {
    //    "id": "98",
//            "title": "《婚姻真相》（2）  关于我的婚姻",
//            "typeid": 7,
//            "bannerUrl": "",
//            "oldPrice": null,
//            "discountPrice": null,
//            "studyNum": "3",
//            "excellence": 0
    public String id;
    public String title;
    /**
     * Lowercase typeid, unlike typeId elsewhere, matching this response key; the sample sends it
     * as a number.
     */
    public String typeid;
    public String bannerUrl;
    /**
     * Both prices may be null, as in the sample.
     */
    public String oldPrice;
    public String discountPrice;
    public String studyNum;
    public int excellence;


}
