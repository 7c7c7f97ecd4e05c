/*
 * Fills a view's annotated fields with its child views. For each field declared directly on the
 * view's runtime class that carries InjectView, the annotation value is turned into a resource id
 * by RUtil.getId. When that id is positive, the view's findViewById is called by reflection and
 * the result is written into the field. Superclass fields are not visited.
 */
package com.ixraren.ottplayer.standardui.utils;

import android.view.View;

import com.ixraren.ottplayer.standardui.widget.springlistview.InjectView;
import com.ixraren.ottplayer.util.RUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注解反射的辅助工具类
 *
 */
public class AnotationUtils {

    public static void injectViewHolderIds(View view) {
        Class<? extends View> cls = view.getClass();
        Field fields[] = cls.getDeclaredFields();
        for (Field field : fields) {
            InjectView annotation = field.getAnnotation(InjectView.class);
            if (null != annotation) {
                int viewId = RUtil.getId(annotation.value());
                // Ids of zero or less are skipped, so the field keeps whatever value it already
                // had.
                if (viewId > 0) {
                    try {
                        // 使用反射拿到 findViewById 方法
                        Method method = cls.getMethod("findViewById", new Class[]{int.class});
                        // 使用 ｛view｝的 field字段拿到 资源id所对应的 view 对象
                        Object objectView = method.invoke(view, viewId);
                        // 取消类型检查，有时候会有访问受限的情况，
                        field.setAccessible(true);
                        // 用反射拿到field（View）的set方法。并且给value（子控件）赋值
                        field.set(view, objectView);
                    } catch (NoSuchMethodException e) {
                        // Reflection failures are only printed, and the loop goes on with the next
                        // field.
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
