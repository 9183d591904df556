package com.telbenix.emoji.model;

/**
 * One question with its answer; the list envelope comes from GenericsBaseBean.
 */
public class MyQuestionListBean extends GenericsBaseBean<MyQuestionListBean> {

//    "answer": "答案",//回答
//            "id": "答案id",
//            "problem": "问题"//问题

    public String id;
    public String problem;
    public String answer;

}
