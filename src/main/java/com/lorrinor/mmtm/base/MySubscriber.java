/*
 * Base for background tasks: subclasses supply perform, which emits through the Emitter, and
 * onNext; onError and onComplete do nothing unless overridden.
 */
package com.lorrinor.mmtm.base;

import com.github.task.Emitter;
import com.github.task.Subscriber;
import com.github.task.TaskException;

/**
 * @Description: 所有的线程的封装 回调逻辑
 */
public abstract class MySubscriber<T> extends Subscriber<T> {
    public abstract void perform(Emitter<T> e);

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(TaskException e) {
    }

    @Override
    public void onComplete() {
    }
}
