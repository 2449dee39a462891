// Stand-in for Banner's click listener. Written from the app's callers (JianBaoXqActivity).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
