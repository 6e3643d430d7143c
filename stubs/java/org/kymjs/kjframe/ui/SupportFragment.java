/*
 * Stand-in for KJFrame's SupportFragment (org.kymjs.kjframe.ui.SupportFragment).
 */
package org.kymjs.kjframe.ui;

/**
 * SupportActivity 使用的碎片基类，钩子与 KJFragment 相同：
 * inflaterView / initData / initWidget / widgetClick (protected) 与 onChange (public)。
 */
public abstract class SupportFragment extends KJFragment {
}
