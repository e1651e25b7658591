/*
 * Lazily created singleton that holds the current account name, read from shared preferences by
 * init. Until init runs, the name is an empty string, and the other getters derive their values
 * from that one string.
 */
package com.dratelor.commons;

import com.dratelor.base.utils.MySharedPreference;

/**
 * 当前登录账号。账号名在账号服务器上唯一，即作为用户 id；手机号注册的账号名就是手机号
 */
public class AccountUtils {

    private static AccountUtils sInstance;
    private final Account mAccount = new Account();

    public static class Account {
        private String user = "";

        public String getUser() {
            return user;
        }
    }

    public static synchronized AccountUtils getInstance() {
        if (sInstance == null) {
            sInstance = new AccountUtils();
        }
        return sInstance;
    }

    /**
     * 登录后调用：读取最后登录的账号
     */
    public void init() {
        String user = MySharedPreference.getString("UserName");
        // A missing preference becomes an empty string, so the derived getters never see null.
        mAccount.user = user == null ? "" : user;
    }

    public Account getAccount() {
        return mAccount;
    }

    public String getNewUserId() {
        return mAccount.user;
    }

    /**
     * 用于本地文件名的用户标识
     */
    public String getMixUserId() {
        // Every character other than a letter, digit, _, ., @ or - becomes an underscore; for
        // example, "a b/c" gives "a_b_c".
        return mAccount.user.replaceAll("[^A-Za-z0-9_.@-]", "_");
    }

    public String getPhone() {
        // Returns the name only if it is 1 followed by exactly 10 digits; otherwise it returns an
        // empty string.
        return mAccount.user.matches("^1\\d{10}$") ? mAccount.user : "";
    }
}
