/*
 * Lists membership plans with one selected row, marked by a check image and tracked in a
 * SparseBooleanArray keyed by adapter position. setIntData must run after the data is set and
 * before the first bind, because convert reads mBooleanArray and only setIntData creates it; it
 * selects row 0, which matches the starting mLastCheckedPosition. setItemChecked moves the
 * selection and redraws every row. Ribbon text and background are chosen by position, and rows
 * past the third get a fourth background.
 */
package com.telbenix.emoji.adapter;

import android.util.SparseBooleanArray;
import android.widget.RelativeLayout;

import com.telbenix.emoji.R;
import com.telbenix.emoji.model.MemberListBean;
import com.telbenix.emoji.widget.LeanTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MemberTypeAdapter extends BaseQuickAdapter<MemberListBean, BaseViewHolder> {

    /**
     * Selection flags by adapter position. Changing them through setItemChecked keeps exactly one
     * flag true.
     */
    private SparseBooleanArray mBooleanArray;
    private int mLastCheckedPosition = 0;


    /**
     * The same list that was passed to super, so setIntData sizes the flags from the adapter's
     * current data.
     */
    private List<MemberListBean> data;
    public MemberTypeAdapter(List<MemberListBean> data) {
        super(R.layout.adapter_member_type, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberListBean item) {

        RelativeLayout rlt_vip_bg=helper.getView(R.id.rlt_member_bg);
        // SparseBooleanArray.get returns false for a position that was never added.
        if (mBooleanArray.get(helper.getAdapterPosition())) {
            helper.setVisible(R.id.img_checked,true);
        } else {
            helper.setVisible(R.id.img_checked,false);
        }
        helper.setText(R.id.tv_member_title, item.title);
        helper.setText(R.id.tv_price, item.price + "");
        helper.setText(R.id.tv_remark, item.remark);

        LeanTextView cul_tv_rib= helper.getView(R.id.tv_riband);
        cul_tv_rib.setmDegrees(45); // 设置倾斜度
        if (helper.getAdapterPosition()==0){
            helper.setText(R.id.tv_riband, "限时");
            rlt_vip_bg.setBackgroundResource(R.drawable.bg_vip_0);
        }else if (helper.getAdapterPosition()==1){
            helper.setText(R.id.tv_riband, "推荐");
            rlt_vip_bg.setBackgroundResource(R.drawable.bg_vip_1);
        } else if (helper.getAdapterPosition()==2){
            helper.setText(R.id.tv_riband, "特惠");
            rlt_vip_bg.setBackgroundResource(R.drawable.bg_vip_2);
        }else {
            helper.setText(R.id.tv_riband, "限时");
            rlt_vip_bg.setBackgroundResource(R.drawable.bg_vip_3);
        }
    }

    /**
     * Appends the validity length and a unit in parentheses to the title, where unit 1 is day, 2
     * is month and 3 is year. For example, title "VIP" with indate 3 and unit 2 gives "VIP3(月)";
     * any other unit leaves only the title.
     */
    private String setMemberTitle(MemberListBean item) {
        StringBuffer bigTitle = new StringBuffer(item.title);
        switch (item.indateUnit) {
            case 1:
                bigTitle.append(item.indate);
                bigTitle.append("(");
                bigTitle.append("天");
                bigTitle.append(")");
                break;
            case 2:
                bigTitle.append(item.indate);
                bigTitle.append("(");
                bigTitle.append("月");
                bigTitle.append(")");
                break;
            case 3:
                bigTitle.append(item.indate);
                bigTitle.append("(");
                bigTitle.append("年");
                bigTitle.append(")");
                break;
        }


        return bigTitle.toString();
    }

    public void setItemChecked(int position) {
        // Choosing the row that is already selected changes nothing.
        if (position != mLastCheckedPosition) {
            mBooleanArray.put(position, true);
            mBooleanArray.put(mLastCheckedPosition, false);
            notifyDataSetChanged();

            // Updated after the refresh is requested; convert reads only the flags, not this
            // field.
            mLastCheckedPosition = position;
        }
    }

    public void setIntData(){
        // Keys are appended in ascending order, which is what append expects. This resets the
        // selection to row 0.
        mBooleanArray = new SparseBooleanArray(data.size());
        for (int i = 0; i < data.size(); i++) {
            if (i==0){
                mBooleanArray.append(i, true);
            }else {
                mBooleanArray.append(i, false);
            }
        }
    }

}
