/*
 * Raw-typed ObservableTransformer that holds two schedulers and a lifecycle transformer, and
 * delegates to Transformers.applySchedulers when applied.
 */
package app.ui.fragment.transform;

import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;

// 在指定线程订阅、观察，并应用上游转换器
public final class SchedulerTransformer implements ObservableTransformer {
    public final Scheduler subscribeScheduler;
    public final Scheduler observeScheduler;
    /**
     * Not final, so replacing it after construction changes the result of later apply calls.
     */
    public LifecycleTransformer upstreamTransformer;

    public SchedulerTransformer(Scheduler subscribeScheduler, Scheduler observeScheduler, LifecycleTransformer upstreamTransformer) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.upstreamTransformer = upstreamTransformer;
    }

    @Override
    public final ObservableSource apply(Observable upstream) {
        // Subscription moves to subscribeScheduler and delivery to observeScheduler, and the
        // lifecycle transformer is composed after both.
        return Transformers.applySchedulers(subscribeScheduler, this.observeScheduler, this.upstreamTransformer, upstream);
    }
}
