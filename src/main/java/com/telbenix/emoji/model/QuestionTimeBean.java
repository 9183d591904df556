package com.telbenix.emoji.model;

public class QuestionTimeBean extends GenericsBaseBean<QuestionTimeBean> {
    //   "id": "2",//分类id
//           "remark": null,
//           "position": 2,//position位置 0 话术，1问问，2课程，3杯子，4棒棒
//       "title": "缺银",//分类名称
    public String id;
    public String title;
    /**
     * 0 to 4 picks the section, but 0 is also what a missing value gives.
     */
    public int position;
    public String remark;
}
