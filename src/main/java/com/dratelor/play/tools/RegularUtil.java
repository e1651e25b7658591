/*
 * Validates device login fields with precompiled regular expressions and parses a device's voice
 * list reply from a JSON array into beans through fastjson. Every method is static and keeps no
 * state.
 */
package com.dratelor.play.tools;

import com.alibaba.fastjson.JSON;
import com.dratelor.play.bean.VoiceCustomizedBean;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 播放模块的格式校验与解析
 */
public class RegularUtil {

    /** 设备用户名：字母、数字、下划线，1 到 16 位 */
    private static final Pattern DEVICE_USER = Pattern.compile("^\\w{1,16}$");
    /** 设备密码：可见 ASCII 字符，最多 20 位(设备用户块中密码占 20 字节)，可为空 */
    private static final Pattern DEVICE_PWD = Pattern.compile("^[\\x21-\\x7e]{0,20}$");

    /**
     * Null is rejected before matching. The pattern needs 1 to 16 letters, digits or underscores,
     * so an empty name fails.
     */
    public static boolean checkDeviceUsername(String user) {
        return user != null && DEVICE_USER.matcher(user).matches();
    }

    /**
     * Null fails, but an empty string passes because the pattern allows zero characters. Spaces
     * and non-ASCII characters fall outside the allowed range.
     */
    public static boolean checkAddDevPwd(String pwd) {
        return pwd != null && DEVICE_PWD.matcher(pwd).matches();
    }

    /**
     * 设备回复的语音列表(json 数组)
     */
    public static List<VoiceCustomizedBean> fromJsonArray(String json) {
        return JSON.parseArray(json, VoiceCustomizedBean.class);
    }
}
