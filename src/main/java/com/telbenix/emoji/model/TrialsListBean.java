package com.telbenix.emoji.model;

import java.io.Serializable;
import java.util.List;

/**
 * Does not extend BaseBean, yet it carries the same code and message plus an int count.
 */
public class TrialsListBean implements Serializable {
//    "status": 200,
//            "data": {
//        "subpoetry": [],
//        "error_code": 0,
//                "tngou": [],
//        "word": [],
//                "newslist": []
//    },
//            "code": 200,
//            "count": 0,
//            "message": "数据查询成功"

    public List<TrialsBean> data;
    public String message;
    public int code;
    public int count;

}
