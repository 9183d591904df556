package com.telbenix.emoji.model;

public class DataStringBean extends BaseBean {


    /**
     * A single string payload; the sample below shows base64 image data, which must be decoded
     * before display.
     */
    public String data;


}
// "message: "success",
//         "data":"base64==ssfd"//b//base 64图片
