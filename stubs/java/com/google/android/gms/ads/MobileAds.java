// Stand-in for the Google Mobile Ads SDK entry point: nothing is initialised and no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        // 无广告服务: 不做任何事
    }
}
