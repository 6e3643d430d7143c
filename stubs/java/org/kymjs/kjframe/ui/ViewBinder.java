/*
 * Part of the KJFrame stand-in (org.kymjs.kjframe): the @BindView binding shared by the activity
 * and fragment bases.
 */
package org.kymjs.kjframe.ui;

import android.view.View;

import java.lang.reflect.Field;

/**
 * 注解绑定工具：从运行时类向上遍历到 stopClass（不含），给每个 @BindView 字段赋值。
 */
public final class ViewBinder {

    private ViewBinder() {
    }

    /**
     * 绑定控件
     *
     * @param target    持有字段的 Activity 或 Fragment，同时是点击监听者
     * @param root      查找控件的根视图
     * @param stopClass 框架基类，遍历到它为止
     */
    public static void bind(View.OnClickListener target, View root, Class<?> stopClass) {
        Class<?> cls = target.getClass();
        while (cls != null && cls != stopClass && cls != Object.class) {
            for (Field field : cls.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView == null) {
                    continue;
                }
                View view = root.findViewById(bindView.id());
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("cannot bind " + field, e);
                }
                if (bindView.click() && view != null) {
                    view.setOnClickListener(target);
                }
            }
            cls = cls.getSuperclass();
        }
    }
}
