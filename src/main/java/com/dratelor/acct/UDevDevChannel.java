/*
 * Plain holder for one device channel, identified only by its number.
 */
package com.dratelor.acct;

/**
 * 设备通道（账号服务器通道数据）
 */
public class UDevDevChannel {
    public int chnNo;
}
