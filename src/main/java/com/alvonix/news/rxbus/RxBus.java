package com.alvonix.news.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * A bus on RxJava: posted objects reach the observers of their class.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    private volatile Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    /**
     * Ends the current observers and starts a fresh bus.
     */
    public void reset() {
        Subject<Object> old = bus;
        bus = PublishSubject.create().toSerialized();
        old.onComplete();
    }
}
