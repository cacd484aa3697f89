package app.ui.fragment.transform;

import i.c.l_2;
import i.c.q_2;
import i.c.r;
import i.c.t;

public class Transformers {

    /**
     * Same as composeOn, using i.c.f0.a.b() as the subscribe scheduler.
     */
    public static <T> r<T, T> compose2(g.x.a.a<T> upstreamTransformer) {
        return composeOn(i.c.f0.a.b(), upstreamTransformer);
    }

    public static <T> r<T, T> composeOn(t scheduler, g.x.a.a<T> upstreamTransformer) {
        return createTransformer(scheduler, i.c.x.b.a.a(), upstreamTransformer);
    }

    public static <T> r<T, T> createTransformer(t subscribeScheduler, t observeScheduler, g.x.a.a<T> upstreamTransformer) {
        return new SchedulerTransformer(subscribeScheduler, observeScheduler, upstreamTransformer);
    }

    public static q_2 applySchedulers(t subscribeScheduler, t observeScheduler, g.x.a.a upstreamTransformer, l_2 upstream) {
        // The scheduler switch is applied first and upstreamTransformer second, so operators added
        // by the transformer sit after observeOn.
        l_2 observable = upstream.subscribeOn(subscribeScheduler).observeOn(observeScheduler);

        return observable.compose(upstreamTransformer);
    }

}
