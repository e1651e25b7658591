// Stand-in for the Umeng social share SDK image media.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

    public UMImage(Context context, File image) {
    }
}
