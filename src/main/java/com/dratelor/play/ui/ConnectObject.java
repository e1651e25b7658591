package com.dratelor.play.ui;

/**
 * 连接队列中的一项(播放界面只声明了它的列表，未使用其成员)
 */
public class ConnectObject {
}
