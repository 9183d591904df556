/*
 * Shows one withdrawal record per row with its date, status text and amount, plus a payment
 * certificate image loaded through Glide. The numeric status decides whether the certificate view
 * is visible, while the image request is made for every row either way.
 */
package com.telbenix.emoji.adapter;

import android.widget.ImageView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.model.CashRecordBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CashRecordListAdapter extends BaseQuickAdapter<CashRecordBean.CashRecoed, BaseViewHolder> {
    private RequestOptions options;

    public CashRecordListAdapter(List<CashRecordBean.CashRecoed> data) {
        super(R.layout.layout_cash_record_item, data);
        // Corners are rounded by 5 pixels, and the default icon is set for the fallback case (a
        // null URL), the error case and the placeholder. A record with no certificate URL
        // therefore shows that icon instead of a blank cell.
        options = RequestOptions.bitmapTransform(new RoundedCorners(5)).placeholder(R.color.transparent);
        options.fallback(R.drawable.icon_null_default);
        options.error(R.drawable.icon_null_default);
        options.placeholder(R.drawable.icon_null_default);
    }

    @Override
    protected void convert(BaseViewHolder helper, CashRecordBean.CashRecoed item) {
        helper.setText(R.id.tv_cash_date, item.createTimeStr);
        helper.setText(R.id.tv_status, item.applyStatusStr);
        helper.setText(R.id.tv_cash, "￥"+item.money);
        // Only applyStatus 2 (paid) shows the payment certificate view. Every other status hides it.
        if (item.applyStatus == 2) {
            helper.setVisible(R.id.img_pay_info, true);
        } else {
            helper.setVisible(R.id.img_pay_info, false);
        }
        // The load runs even when the view is hidden. On a recycled row, Glide's new request on
        // the same ImageView replaces the previous record's certificate, so a stale image never
        // shows if the status later makes the view visible.
        Glide.with(mContext).load(item.payCertificateUrl).apply(options).into((ImageView) helper.getView(R.id.img_pay_info));
    }

}
