/*
 * Placeholder news tab: onBackPressed always returns false, so the back key is never consumed
 * here, and both notify and handler callbacks ignore every message.
 */
package com.dratelor.main;

import com.dratelor.base.BaseFragment;

/**
 * 消息页签: 当前配置的主界面不含此页签, JVMainActivity按返回键时只做类型判断
 */
public class JVNewsFragment extends BaseFragment {

    /**
     * 返回键是否已被本页消费
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }
}
