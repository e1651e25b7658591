package com.dratelor.base.refresh;

import android.view.View;

/**
 * 下拉刷新的回调
 */
public interface PtrHandlerExtend {

    /**
     * 下拉时询问是否可以开始刷新
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * 开始刷新，结束后调用 frame.refreshComplete()
     */
    void onRefreshBegin(PtrFrameLayout frame);

    /**
     * 头部回滚到顶部后调用
     */
    void onPtrScrollFinish();
}
