package app.ui.fragment.transform;

import i.c.l_2;
import i.c.q_2;
import i.c.r;
import i.c.t;

// 在指定线程订阅、观察，并应用上游转换器
public final class SchedulerTransformer implements r {
    public final t subscribeScheduler;
    public final t observeScheduler;
    public g.x.a.a upstreamTransformer;

    public SchedulerTransformer(t subscribeScheduler, t observeScheduler, g.x.a.a upstreamTransformer) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.upstreamTransformer = upstreamTransformer;
    }

    @Override
    public final q_2 a(l_2 upstream) {
        // Delegates to Transformers.applySchedulers, so both scheduler-based paths share one
        // ordering.
        return Transformers.applySchedulers(subscribeScheduler, this.observeScheduler, this.upstreamTransformer, upstream);
    }
}
