package com.telbenix.emoji.model;

import java.io.Serializable;

public class ClassifyBean implements Serializable {
    //    "remark": null,
//            "picUrl": "",
//            "lookNumber": 148,
//            "title": "情侣表白",
//            "id": "106",
//            "value": "106",
//            "content": null
    public String remark;
    public String picUrl;
    /**
     * The sample sends a number, but it is held as a String, so parse it before any numeric use.
     */
    public String lookNumber;
    public String title;
    public String id;
    public String value;
    public String content;

}
