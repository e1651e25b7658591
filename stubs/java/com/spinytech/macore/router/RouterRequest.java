// Stand-in for the MaCore module framework's router request: provider, action and string data.
package com.spinytech.macore.router;

import android.content.Context;

import java.util.HashMap;

public class RouterRequest {

    private final Context mContext;
    private String mProvider = "";
    private String mAction = "";
    private final HashMap<String, String> mData = new HashMap<>();

    private RouterRequest(Context context) {
        mContext = context;
    }

    public static RouterRequest obtain(Context context) {
        return new RouterRequest(context);
    }

    public RouterRequest provider(String provider) {
        mProvider = provider;
        return this;
    }

    public RouterRequest action(String action) {
        mAction = action;
        return this;
    }

    public RouterRequest data(String key, String value) {
        mData.put(key, value);
        return this;
    }

    public String getProvider() {
        return mProvider;
    }

    public String getAction() {
        return mAction;
    }

    public HashMap<String, String> getData() {
        return mData;
    }
}
