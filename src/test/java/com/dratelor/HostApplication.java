package com.dratelor;

import com.dratelor.oem.OemApplication;
import com.dratelor.person.web.WebApi;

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
        // the host's network is this machine alone: the location lookup goes to a local port where nothing listens
        WebApi.SINA_URL = "http://127.0.0.1:9/iplookup/iplookup.php?format=json";
        super.onCreate();
    }
}
