package com.quaranix.android.resources.lyg.utils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * 简易 RxBus 的订阅管理
 * Each tag has one subject shared by the whole app. send(tag, action) subscribes the action to
 * the tag's subject, so the action runs with every String posted under that tag; clear()
 * unsubscribes everything this manager subscribed (call it in onDestroy).
 */
public class RxManager {

    /** 各标签的主题，全应用共用 */
    private static final Map<String, SerializedSubject<String, String>> SUBJECTS =
            new HashMap<String, SerializedSubject<String, String>>();

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * 订阅标签
     *
     * @param tag    标签，如 "refresh"
     * @param action 收到该标签的消息时执行
     */
    public void send(String tag, Action1<String> action) {
        mSubscriptions.add(subject(tag).subscribe(action));
    }

    /**
     * 取消本对象的全部订阅
     */
    public void clear() {
        mSubscriptions.clear();
    }

    private static Observable<String> subject(String tag) {
        synchronized (SUBJECTS) {
            SerializedSubject<String, String> subject = SUBJECTS.get(tag);
            if (subject == null) {
                subject = new SerializedSubject<String, String>(PublishSubject.<String>create());
                SUBJECTS.put(tag, subject);
            }
            return subject;
        }
    }
}
