package com.dratelor;

import com.dratelor.oem.OemApplication;

import java.io.File;

/**
 * The manifest's application as the host starts it: a phone gives every app a native library folder
 * before the app starts (Fresco's loader reads it); Robolectric gives none, so the host points it at
 * the folder where the build puts the stand-in native libraries.
 */
public class HostApplication extends OemApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.library.path")).getAbsolutePath();
        super.onCreate();
    }
}
