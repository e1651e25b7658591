package com.dratelor.acct;

/**
 * 添加设备结果，result 为 0 表示成功
 */
public class UDevAddDevResult {
    public String guid;
    public int result;
}
