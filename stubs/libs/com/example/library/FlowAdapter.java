// Stands in for the flow-layout library's FlowAdapter (not served by any registry):
// a small working replacement written from the app's callers. Supplies the views of an AutoFlowLayout.
package com.example.library;

import android.view.View;

import java.util.List;

public abstract class FlowAdapter {

    private final List<?> list;

    public FlowAdapter(List<?> list) {
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public abstract View getView(int position);
}
