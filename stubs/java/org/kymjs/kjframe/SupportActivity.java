/*
 * Stand-in for KJFrame's SupportActivity (org.kymjs.kjframe.SupportActivity).
 */
package org.kymjs.kjframe;

import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 使用 SupportFragment 的 Activity 基类，框架与 KJActivity 相同。
 */
public abstract class SupportActivity extends KJActivity {

    /**
     * 切换碎片：第一次添加，之后显示，并隐藏当前碎片
     *
     * @param resView        容器 id
     * @param targetFragment 要显示的碎片
     */
    public void changeFragment(int resView, SupportFragment targetFragment) {
        super.changeFragment(resView, targetFragment);
    }
}
