/*
 * Plain holder for a device's nickname, login, address, link mode and bind time.
 */
package com.dratelor.acct;

/**
 * 设备配置（账号服务器设备数据中的 devConfig）
 */
public class UDevDevConfig {
    public String nickname;
    public String user;
    public String pwd;
    public String ip;
    public int port;
    public int linkMode;
    public String bindTime;
}
