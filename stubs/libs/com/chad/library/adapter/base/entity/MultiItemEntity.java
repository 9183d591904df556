// Stands in for the quick-adapter library's MultiItemEntity (not served by any registry):
// a small working replacement written from the app's callers.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
