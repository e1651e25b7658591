// Stand-in for the Tencent MTA statistics SDK: every call is a no-op, nothing is sent.
package com.tencent.stat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
