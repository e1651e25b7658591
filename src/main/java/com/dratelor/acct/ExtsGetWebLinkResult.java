/*
 * Plain holder pairing a link's name with its URL.
 */
package com.dratelor.acct;

/**
 * 服务器下发的链接参数
 */
public class ExtsGetWebLinkResult {
    public String linkName;
    public String linkUrl;
}
