/*
 * Response envelope listing categories, each with value, remark, id and picture link.
 */
package com.telbenix.emoji.model;

import java.util.List;

public class EmojiCircleTypeBean extends BaseBean {

    public List<CircleType> data;
    public static class CircleType{
        //        "value":"22",
        //                    "remark":"bz1",
        //                    "id":"3325181871335170050",
        //                    "picUrl":""

        public String value;
        public String remark;
        /**
         * Long numeric ids stay strings, so no number conversion is applied to them here.
         */
        public String id;
        public String picUrl;
    }

}
