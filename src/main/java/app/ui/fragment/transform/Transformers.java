/*
 * Builds ObservableTransformers that subscribe on one scheduler, deliver on another and bind to a
 * lifecycle. compose2 and composeOn narrow down to createTransformer, which wraps a
 * SchedulerTransformer, and applySchedulers does the actual chaining.
 */
package app.ui.fragment.transform;

import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class Transformers {

    /**
     * Same as composeOn, using Schedulers.io() as the subscribe scheduler.
     */
    public static <T> ObservableTransformer<T, T> compose2(LifecycleTransformer<T> upstreamTransformer) {
        return composeOn(Schedulers.io(), upstreamTransformer);
    }

    public static <T> ObservableTransformer<T, T> composeOn(Scheduler scheduler, LifecycleTransformer<T> upstreamTransformer) {
        // Delivery is always on the Android main thread; only the subscribe scheduler varies.
        return createTransformer(scheduler, AndroidSchedulers.mainThread(), upstreamTransformer);
    }

    public static <T> ObservableTransformer<T, T> createTransformer(Scheduler subscribeScheduler, Scheduler observeScheduler, LifecycleTransformer<T> upstreamTransformer) {
        return new SchedulerTransformer(subscribeScheduler, observeScheduler, upstreamTransformer);
    }

    public static ObservableSource applySchedulers(Scheduler subscribeScheduler, Scheduler observeScheduler, LifecycleTransformer upstreamTransformer, Observable upstream) {
        // subscribeOn decides where the upstream subscription runs, and observeOn moves each
        // emission to observeScheduler.
        Observable observable = upstream.subscribeOn(subscribeScheduler).observeOn(observeScheduler);

        // Composed after observeOn, so the lifecycle binding wraps the stream that has already
        // been switched to the delivery thread.
        return observable.compose(upstreamTransformer);
    }

}
