/*
 * Drives the emoji home screen as a multi-type list in which each LoveTalkItemBean's ViewType
 * picks one of three layouts: a category row, a search bar or a hot/recommended header. Every tap
 * leads to the same place, an EmojiListFragment started on the hosting SupportActivity. What
 * differs is which newInstance arguments carry the title, id, search text or flag. The screen
 * width and a banner height derived from it are computed once in the constructor.
 * setVerbalTrickItemListener stores a callback object beside this binding logic.
 */
package com.telbenix.emoji.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.fragment.emoji.EmojiHomeFragment;
import com.telbenix.emoji.fragment.emoji.EmojiListFragment;
import com.telbenix.emoji.model.BannerBean;
import com.telbenix.emoji.model.LoveTalkItemBean;
import com.telbenix.emoji.utils.DensityUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class HomeEmojiAdapter extends BaseQuickAdapter<LoveTalkItemBean, BaseViewHolder> {

    /**
     * Typed as SupportActivity because navigation calls start(...) on it and the search handler
     * reads its current focus. It hides the inherited field of the same name.
     */
    private SupportActivity mContext ;
    private int screenWidth;
    private int BannerHeight;
    private VerbalTrickItemListener mVerbalTrickItemListener;

    public interface VerbalTrickItemListener{
        void onItemChildClick(View view, int position,String key,String id);
        void onBannerChildClick(int id, BannerBean bean);
    }


    public HomeEmojiAdapter(SupportActivity context, List<LoveTalkItemBean> data) {
        // No single layout id is passed here; each row's layout comes from the delegate registered
        // below.
        super(data);
        this.mContext = context;
        setMultiTypeDelegate(new MultiTypeDelegate<LoveTalkItemBean>() {
            @Override
            protected int getItemType(LoveTalkItemBean entity) {
                // The view type is read straight from the bean's ViewType field, so each bean must
                // hold one of the registered constants for its row to get a layout.
                return entity.ViewType;
            }
        });
        screenWidth = DensityUtil.getScreenWidth(context);
        // Multiplying before dividing keeps integer precision: a 1080-pixel width gives 1080*2/5 =
        // 432.
        BannerHeight = screenWidth*2/5;
        // view types: 19 top entries, 3 emoji category, 2 search bar
        getMultiTypeDelegate()
                .registerItemType(LoveTalkItemBean.EMOJI_TYPES, R.layout.adapter_emoji_home_top)
                .registerItemType(LoveTalkItemBean.LIST_ITEM, R.layout.adapter_emoji_home_list)
                .registerItemType(LoveTalkItemBean.SEARCH_ITEM, R.layout.adapter_search_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final LoveTalkItemBean item) {
        switch (helper.getItemViewType()) {
            case LoveTalkItemBean.LIST_ITEM:
                // The whole row acts as the tap target and opens the category's list, with its
                // value as the title and its id as the second argument; the last three arguments
                // stay empty.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // id+"" turns the id into the string argument newInstance takes.
                        mContext.start(EmojiListFragment.newInstance(item.emojiHome.value, item.emojiHome.id+"",  "", "", ""));
                    }
                });
                helper.setText(R.id.tv_title, item.emojiHome.value);
                Glide.with(mContext).load(item.emojiHome.url).into((ImageView) helper.getView(R.id.img_type));
                // Shows at most three previews. Fewer pictures fill only the leading slots, and
                // pics must not be null. The slots are cleared first, so a recycled row keeps no
                // picture of another category.
                Glide.with(mContext).clear((ImageView) helper.getView(R.id.img_0));
                Glide.with(mContext).clear((ImageView) helper.getView(R.id.img_1));
                Glide.with(mContext).clear((ImageView) helper.getView(R.id.img_2));
                if (item.emojiHome.pics.size() >= 3) {
                    Glide.with(mContext).load(item.emojiHome.pics.get(0).imageUrl).into((ImageView) helper.getView(R.id.img_0));
                    Glide.with(mContext).load(item.emojiHome.pics.get(1).imageUrl).into((ImageView) helper.getView(R.id.img_1));
                    Glide.with(mContext).load(item.emojiHome.pics.get(2).imageUrl).into((ImageView) helper.getView(R.id.img_2));
                } else if (item.emojiHome.pics.size() == 2) {
                    Glide.with(mContext).load(item.emojiHome.pics.get(0).imageUrl).into((ImageView) helper.getView(R.id.img_0));
                    Glide.with(mContext).load(item.emojiHome.pics.get(1).imageUrl).into((ImageView) helper.getView(R.id.img_1));
                } else if (item.emojiHome.pics.size() == 1) {
                    Glide.with(mContext).load(item.emojiHome.pics.get(0).imageUrl).into((ImageView) helper.getView(R.id.img_0));
                }
                break;

            case LoveTalkItemBean.SEARCH_ITEM:
                // Declared final so the anonymous listener can read the typed text when the search
                // key is pressed.
                final EditText et_search = (EditText) helper.itemView.findViewById(R.id.et_search);
                et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the IME search action is handled. It returns true to consume the
                        // event, while any other action returns false so default handling goes on.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            // 先隐藏键盘
                            ((InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                                    hideSoftInputFromWindow(mContext.getCurrentFocus().
                                                    getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                            // The typed text is passed both as the title and as the third
                            // argument, while the id argument stays empty, which tells this search
                            // apart from a category tap.
                            mContext.start(EmojiListFragment.newInstance(et_search.getText().toString(), "", et_search.getText().toString(), "", ""));
                            return true;
                        }
                        return false;
                    }
                });
                break;
            case LoveTalkItemBean.EMOJI_TYPES:
                LinearLayout lt_hot = (LinearLayout) helper.itemView.findViewById(R.id.lt_hot);
                LinearLayout lt_recomend = (LinearLayout) helper.itemView.findViewById(R.id.lt_recomend);
                lt_hot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The hot and recommended entries differ only in their title and in which
                        // of the last two arguments carries "1", the fourth here and the fifth
                        // below.
                        mContext.start(EmojiListFragment.newInstance("热门", "", "", "1", ""));
                    }
                });
                lt_recomend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.start(EmojiListFragment.newInstance("推荐", "", "", "", "1"));
                    }
                });
                break;
        }

    }


    /**
     * The parameter is an EmojiHomeFragment, so the assignment compiles only because that fragment
     * type implements VerbalTrickItemListener, and no other listener type can be passed.
     */
    public void setVerbalTrickItemListener(EmojiHomeFragment listener){
        this.mVerbalTrickItemListener = listener;
    }

}
