/*
 * Holds app-wide settings: many String fields are keys for values stored through SPUtils, others
 * are server base addresses with page URLs built on them, plus a page size and download flags.
 */
package com.telbenix.emoji.cst;

import android.os.Environment;

public class CONFIG_COW {
    //banner版本号
    public static String BANNELVERSIONNUM = "";

    public static String USER_NAME = "user_name";
    public static String USER_HEAD_IMG = "user_head_img";
    public static String VERBAL_TRICK_UPDATE_NUM = "verbal_trick_update_num";
    /**
     * Shared page size; a plain mutable static, so changing it affects every reader.
     */
    public static int PAGE_SIZE = 10;
    public static String TOKEN = "token";//保存token
    public static String ISVIP = "isVip";//是否是vip
    public static String WECHAT = "wechat";//微信号
    public static String CONFESSION = "confession";//告白语
    public static String PAY_SUCCESS_MSG = "PAY_SUCCESS_MSG";
    public static String INCOME_CODE_URL = "IMCOME_CODE_URL";
    public static String INVITE_CODE = "INVITE_CODE";//邀请码

    public static String BASE_URL = "https://main-api.example/";
    public static String LOVE_TOOLS_BASE_URL = "https://tools-api.example/";
    /**
     * Detail page URLs are concatenated once at class load, so they take the BASE_URL value of
     * that moment; reassigning BASE_URL later does not change them.
     */
    public static String ARTICLE_URL = CONFIG_COW.BASE_URL + "api/case/html/detail?id=";//文章详情URL
    public static String QUESTION_DETAIL_URL = CONFIG_COW.BASE_URL + "api/youaskianswer/detailPage?id=";//问题详情
    public static String COURSE_DETAIL_URL = CONFIG_COW.BASE_URL + "api/curriculum/html/detail?id=";//课程详情
    public static String TRIALS_URL = CONFIG_COW.BASE_URL + "api/trial/goDetail?id=";
    /**
     * Runtime flags, not storage keys: they live only in memory and are lost when the process
     * ends.
     */
    public static boolean IS_DOWNLOAD_NOTI = false;//是否开启下载通知栏
    public static boolean IS_DOWMLOAD = false;//APP是否正在下载
    public static String APK_SIZE = "apk_size";//apk大小
    /**
     * Read once when the class loads: the external storage root path.
     */
    public static String UpdatePath = Environment.getExternalStorageDirectory().getPath();

    public static String IS_SKIP_APP_STORE = "IsSkipAppStore";
    public static String QRCODE_URL = CONFIG_COW.BASE_URL + "img/appImage/biaobai.png";//QrcodeUrl地址
    public static String IS_SHOW_GET_WRITE_PERMISSION = "IS_SHOW_GET_WRITE_PERMISSION";
    // 是否是悬浮窗模式
    public static String SWITCH_SUSPEND = "switchSuspend";
    // 是否首次打开
    public static String ISFIRST = "isFirst";

    //打包的最后时间
    public static String PACKAGING_TIME = "2020-06-10 16:20";
    //新手引导是否显示
    public static String IS_GUIDE_FIRST = "isGuideFirst";

    // 当前保存的邀请码
    public static String AGENCY_CODE = "AGENCY_CODE";
    // 当前保存的用户性别
    public static String SEX = "SEX";
    // 代理提示信息
    public static String ANGENY_APPLY_HINT = "ANGENY_APPLY_HINT";
    // 是否是代理
    public static String ISAGENCY = "ISAGENCY";
    public static String HOMEDATA = "homedata";

    // 是否显示性别选择框
    public static String SHOW_SEX_SELECT = "SHOW_SEX_SELECT";

}
