package com.telbenix.emoji.model;

public class MyQuestionBean extends GenericsBaseBean<MyQuestionBean> {
//    "typeId": "typeId",
//            "likeCount": 2,//点赞数
//    "likeStatus": 1,//点赞状态.1已点赞, 2未点赞
//    "nickName": "名字",//发问人名字
//    "time": "时间",
//    "typeName": "类型"
    public String typeId;
    public String time;
    public String typeName;

    public int likeCount;
    /**
     * 1 liked and 2 not liked; 0 marks no status, also for objects built in code.
     */
    public int likeStatus = 0;//0没有点赞状态
    public String nickName; //发问人名字

    public String createTime;
    public String readCount;
    public String answer;
    public String problem;
    public int membersCanWatch;
    public String membersCanWatchName;

    public String timeName;
    public String id;

}
