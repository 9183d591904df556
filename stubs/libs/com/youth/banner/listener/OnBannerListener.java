// Stands in for the banner library's OnBannerListener (not served by any registry):
// a small working replacement written from the app's callers.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
