// Stands in for the quick-adapter library's BaseQuickAdapter (not served by any registry):
// a small working replacement written from the app's callers. One layout or a MultiTypeDelegate per
// row, item / child clicks with the data position, a load-more footer row and an empty-view row.
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers no header or footer views, unlike the library's addHeaderView and addFooterView, so the
 * positions here are plain data indexes.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int LOADING_VIEW = 0x10000111;
    private static final int EMPTY_VIEW = 0x10000222;
    private static final int STATE_DEFAULT = 0, STATE_LOADING = 1, STATE_FAIL = 2, STATE_END = 3;

    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mData;

    private MultiTypeDelegate<T> mMultiTypeDelegate;
    private View mEmptyView;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private int mLoadMoreState = STATE_DEFAULT;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnItemClickListener mOnItemClickListener;
    // Read by BaseViewHolder's child click listeners.
    OnItemChildClickListener mOnItemChildClickListener;
    OnItemChildLongClickListener mOnItemChildLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    /** Replaces the data and opens load-more again. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoadMoreState = STATE_DEFAULT;
        notifyDataSetChanged();
    }

    public void setMultiTypeDelegate(MultiTypeDelegate<T> multiTypeDelegate) {
        mMultiTypeDelegate = multiTypeDelegate;
    }

    public MultiTypeDelegate<T> getMultiTypeDelegate() {
        return mMultiTypeDelegate;
    }

    /**
     * Only sets the adapter, whereas the library's version also keeps the RecyclerView for
     * getRecyclerView and refuses a second binding; this stub does neither.
     */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    /** While the data is empty the list shows this view as its only row. */
    public void setEmptyView(int layoutResId, RecyclerView parent) {
        mEmptyView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        fullSpanRows(parent);
        notifyDataSetChanged();
    }

    /** The listener is asked once each time the footer row is bound, until loadMoreComplete / End / Fail. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mLoadMoreState = STATE_DEFAULT;
        fullSpanRows(recyclerView);
        notifyDataSetChanged();
    }

    public void loadMoreComplete() {
        setLoadMoreState(STATE_DEFAULT);
    }

    public void loadMoreEnd() {
        setLoadMoreState(STATE_END);
    }

    public void loadMoreFail() {
        setLoadMoreState(STATE_FAIL);
    }

    private void setLoadMoreState(int state) {
        mLoadMoreState = state;
        if (hasLoadMoreRow()) {
            notifyItemChanged(mData.size());
        }
    }

    private boolean hasLoadMoreRow() {
        return mRequestLoadMoreListener != null && !mData.isEmpty();
    }

    private boolean showsEmptyView() {
        return mEmptyView != null && mData.isEmpty();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        mOnItemChildLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        if (showsEmptyView()) {
            return 1;
        }
        return mData.size() + (hasLoadMoreRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmptyView()) {
            return EMPTY_VIEW;
        }
        if (position == mData.size()) {
            return LOADING_VIEW;
        }
        return mMultiTypeDelegate != null ? mMultiTypeDelegate.getDefItemViewType(mData.get(position)) : 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == EMPTY_VIEW) {
            view = mEmptyView;
        } else if (viewType == LOADING_VIEW) {
            // The load-more row is a plain TextView with fixed text, unlike the library, which
            // inflates a replaceable LoadMoreView layout for its loading, failed and end states.
            TextView footer = new TextView(mContext);
            footer.setGravity(Gravity.CENTER);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoadMoreState == STATE_FAIL) {
                        setLoadMoreState(STATE_LOADING);
                        mRequestLoadMoreListener.onLoadMoreRequested();
                    }
                }
            });
            view = footer;
        } else {
            int layout = mMultiTypeDelegate != null ? mMultiTypeDelegate.getLayoutId(viewType) : mLayoutResId;
            view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        }
        // Always builds a plain BaseViewHolder and casts it to K, unlike the library, which
        // creates the declared K subclass reflectively. An adapter typed with its own holder
        // subclass fails here with ClassCastException once the holder is used as K.
        K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == EMPTY_VIEW) {
            return;
        }
        if (viewType == LOADING_VIEW) {
            bindLoadMoreRow((TextView) holder.itemView);
            return;
        }
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getLayoutPosition());
                }
            });
        }
        convert(holder, mData.get(position));
    }

    private void bindLoadMoreRow(TextView footer) {
        if (mLoadMoreState == STATE_DEFAULT) {
            // Asked after the layout pass, so the listener may change the data at once.
            mLoadMoreState = STATE_LOADING;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mLoadMoreState == STATE_LOADING && mRequestLoadMoreListener != null) {
                        mRequestLoadMoreListener.onLoadMoreRequested();
                    }
                }
            });
        }
        footer.setText(mLoadMoreState == STATE_FAIL ? "加载失败，点击重试"
                : mLoadMoreState == STATE_END ? "没有更多了" : "加载中…");
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        fullSpanRows(recyclerView);
    }

    /** In a grid the footer and empty rows take the whole width. */
    private void fullSpanRows(RecyclerView recyclerView) {
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = getItemViewType(position);
                return type == EMPTY_VIEW || type == LOADING_VIEW ? manager.getSpanCount() : 1;
            }
        });
    }
}
