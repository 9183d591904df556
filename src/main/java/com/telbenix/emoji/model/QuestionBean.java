package com.telbenix.emoji.model;

public class QuestionBean extends BaseBean {


    /**
     * A single object, not a list, reusing MyQuestionBean, whose own inherited envelope fields are
     * separate from this one.
     */
    public MyQuestionBean data;
}
//    "id": "答案id",
//            "typeId": "typeId",
//            "answer": "答案"//答案
