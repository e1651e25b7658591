// Stand-in for the MaCore module framework's action result (code, msg, data and an in-process object).
package com.spinytech.macore;

import org.json.JSONException;
import org.json.JSONObject;

public class MaActionResult {

    private final int code;
    private final String msg;
    private final String data;
    private final Object object;

    private MaActionResult(Builder builder) {
        this.code = builder.mCode;
        this.msg = builder.mMsg;
        this.data = builder.mData;
        this.object = builder.mObject;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static class Builder {
        private int mCode;
        private String mMsg;
        private String mData;
        private Object mObject;

        public Builder code(int code) {
            mCode = code;
            return this;
        }

        public Builder msg(String msg) {
            mMsg = msg;
            return this;
        }

        public Builder data(String data) {
            mData = data;
            return this;
        }

        public Builder object(Object object) {
            mObject = object;
            return this;
        }

        public MaActionResult build() {
            return new MaActionResult(this);
        }
    }
}
