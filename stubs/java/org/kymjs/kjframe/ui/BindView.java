/*
 * Stand-in for KJFrame's BindView annotation (org.kymjs.kjframe.ui.BindView).
 */
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件绑定注解：KJActivity / KJFragment 在布局设置后按 id 查找控件并赋给字段。
 * With click = true the view's clicks go to the host's widgetClick(View).
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {

    /** 控件 id */
    int id();

    /** 是否把点击事件交给 widgetClick */
    boolean click() default false;
}
