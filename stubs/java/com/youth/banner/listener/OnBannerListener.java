// Stand-in for the youth banner library click listener (signature as the app's caller implements it).
package com.youth.banner.listener;

import android.view.View;

public interface OnBannerListener {

    void OnBannerClick(View view, int position);
}
