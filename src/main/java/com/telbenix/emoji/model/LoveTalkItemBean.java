/*
 * One row of a multi-type list; ViewType, compared against the constants below, says which payload
 * field holds the row's data. There is no constructor and only bannerList starts non-null, so
 * callers set ViewType and the matching field after creation.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoveTalkItemBean implements Serializable {

    public LoveProblemTypeBean loveProblemTypeBean;
    public List<BannerBean> bannerList = new ArrayList<>();
    public HomeTitleItemBean titleItemBean;
    /**
     * Uses nested types of VerbalTrickPageBean and EmojiHomeListBean, so this row model depends on
     * those response classes.
     */
    public VerbalTrickPageBean.VerbalTrickCategorys verbalTrickCategorys;
    public HomeListItemBean videoItemBean;
    public FMItemBean fmItemBean;
    public List<FMItemBean> fmItemBeans;
    public List<HomeListItemBean> excellences;
    /**
     * fmItemBeans, excellences and trialsBeanList each hold a whole row's items, while the
     * single-item fields hold one entry.
     */
    public List<TrialsBean> trialsBeanList;
    public StartBean startItemBean;
    public EmojiHomeListBean.EmojiHome emojiHome;

    public static final int BANNER = 1;//Banner
    public static final int SEARCH_ITEM = 2;//主题选择
    public static final int LIST_ITEM = 3;//文章列表 分享赚钱，入门
    public static final int OPTIONS_ITEM = 4;//分类选择
    public static final int QUESTION_TIME_ITEM = 5;//时事热点
    public static final int LAYOUT_TITLE = 6;//四本金刚
    public static final int VOICE_LIST_ITEM = 7;
    public static final int TITLE_ITEM = 8;//功能列表标题 （理论课程  才子学堂）
    public static final int GRIDVIEW_ITEM = 9;//gridview 大图
    public static final int LIST_VIDEO_ITEM = 10;
    public static final int ARTICLE_TEACH_ITEM = 11;//才子学堂 横向 小图; title 3个字，内容10个字
    public static final int INDEX_PAGE_TOP = 12;//首页顶部banner
    public static final int GET_GIFT = 13;//限2免费话术白拿
    public static final int STAR = 14;//2019运势
    public static final int POETRY = 15;//诗词歌赋天天雕花

    public static final int DAY_TRIALS = 17;//17.7天试听课程
    public static final int DAY_EXCELLENCES = 18;//天天精彩
    public static final int EMOJI_TYPES = 19;//表情包分类
    public static final int EMOJI_LIST = 20;//表情包表情列表

    /**
     * Defaults to 0, which no constant uses, so a row left unset matches none of the types.
     */
    public int ViewType;

}
