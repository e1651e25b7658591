/*
 * Resolves a string resource by name through getIdentifier in the application's own package, using
 * the global MaApplication context; an id of 0 signals no match.
 */
package com.dratelor.request;

import android.content.Context;

import com.spinytech.macore.MaApplication;

/**
 * 按名字取资源
 */
public class ResourcesHelper {

    /**
     * 按名字取字符串资源，没有这个名字时返回空串
     */
    public static String getString(String name) {
        Context context = MaApplication.getMaApplication();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
