package com.dratelor.commons;

/**
 * 网页地址
 */
public class Url {
    /** 帮助中心 */
    public static final String HELP_CENTER_PATH = "https://www.vendor.example/help/index.html";
}
