/*
 * Base fragment that builds its view from hooks that are all off by default: a toolbar above the
 * content, a LoadMaster overlay on the content, EventBus registration and an immersion bar. The
 * root view is built once and returned again on later onCreateView calls. onLazyLoad runs once per
 * instance, from onActivityCreated. Lifecycle calls are forwarded to a SimpleImmersionProxy, and
 * the back button and toolbar navigation finish the host activity. Subclasses supply the layout
 * resource, onLazyLoad and initData.
 */
package app.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.event.EventBusHelper;
import app.ui.dialog.ViewStyler;

import com.galvafen.primary.teacher.R;
import com.galvafen.xyframework.widget.LoadMaster;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionOwner;
import com.gyf.immersionbar.components.SimpleImmersionProxy;
import com.trello.rxlifecycle3.components.support.RxFragment;

public abstract class ToolbarFragment extends RxFragment implements View.OnClickListener, LoadMaster.OnRetryListener, SimpleImmersionOwner {
    public FragmentActivity activity;
    public Bundle arguments;
    public SimpleImmersionProxy lifecycleDelegate;
    public LoadMaster loadMaster;
    public TextView titleView;
    public TextView endView;
    public View rootView;
    /**
     * Holds the simple name of the runtime subclass.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * Ensures onLazyLoad runs only on the first onActivityCreated of this instance, even when the
     * view is recreated.
     */
    public boolean initialized;

    public ToolbarFragment() {
        initialized = false;
        // Created in the constructor, so lifecycle forwarding works from the first callback.
        lifecycleDelegate = new SimpleImmersionProxy(this);
    }

    public boolean hasToolbar() {
        return false;
    }

    public boolean hasLoadMaster() {
        return false;
    }

    public boolean usesEventBus() {
        return false;
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lifecycleDelegate.onHiddenChanged(hidden);
    }

    public abstract int getLayoutRes();

    public abstract void onLazyLoad(LayoutInflater layoutInflater, Bundle bundle);

    public abstract void initData();

    public void onViewReady() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lifecycleDelegate.setUserVisibleHint(isVisibleToUser);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lifecycleDelegate.onActivityCreated(savedInstanceState);
        if (!initialized) {
            initialized = true;
            // The inflater argument is always null here; only the saved state bundle is passed.
            onLazyLoad(null, savedInstanceState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lifecycleDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers in onCreate and unregisters in onDestroy, so the subscription survives view
        // destruction and recreation.
        updateEventBus(true);
        // Must be set before onCreateView, because createRootView, createContentView and
        // createLoadMaster construct views with it.
        activity = getActivity();
        arguments = getArguments();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first root view is kept for the fragment's lifetime. Later calls skip inflation and
        // listener binding and return the same view after ViewStyler.prepareForReuse.
        if (this.rootView == null) {
            rootView = createRootView(inflater, container, savedInstanceState);
            // immersionBarEnabled() returns false here, so initImmersionBar() runs only when a subclass
            // overrides immersionBarEnabled() to return true.
            if (immersionBarEnabled())
                initImmersionBar();
            bindClickListeners();
        } else {
            ViewStyler.prepareForReuse(rootView);
        }
        return rootView;
    }

    public void onDestroy() {
        super.onDestroy();
        lifecycleDelegate.onDestroy();
        updateEventBus(false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRetry(View v) {

    }

    public <T extends View> T findView(int id) {
        // Unchecked cast to the caller's type. rootView must already be set, and a missing id
        // yields null.
        return (T) rootView.findViewById(id);
    }

    public final void bindClickListeners() {
        // Both views are optional, so a layout without btn_back or a toolbar simply gets no
        // handler.
        View backView = findView(R.id.btn_back);
        if (backView != null) {
            backView.setOnClickListener(this::onBackClicked);
        }
        Toolbar toolbar = findView(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        }
    }

    private void onNavigationClicked(View v) {
        activity.finish();
    }

    private void onBackClicked(View v) {
        activity.finish();
    }

    public View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (hasToolbar()) {
            // The toolbar is inflated into the vertical LinearLayout before the content is added,
            // so it sits above the content.
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            initToolbar(layout);
            layout.addView(createContentView(layout));
            return layout;
        } else {
            // Without a toolbar, the content view itself becomes the root.
            return createContentView(null);
        }
    }

    public void initToolbar(LinearLayout parent) {
        // Inflates into the parent, so the lookups on the parent find the toolbar views.
        // setupToolbarConstraints is an empty hook for subclasses.
        getLayoutInflater().inflate(R.layout.view_toolbar, parent, true);
        titleView = parent.findViewById(R.id.tv_title);
        endView = parent.findViewById(R.id.tv_end);
        ViewStyler.styleTitle(titleView);
        ConstraintLayout toolbar = parent.findViewById(R.id.constraint_toolbar);
        setupToolbarConstraints(toolbar);
    }

    public void setupToolbarConstraints(ConstraintLayout toolbar) {

    }

    public LoadMaster createLoadMaster(ViewGroup parent) {
        // The retry listener is this fragment, whose onRetry is an empty hook for subclasses.
        LoadMaster ld = new LoadMaster(activity);
        ld.setOnRetryListener(this);
        return ld;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this).keyboardEnable(false);
        if (hasToolbar()) {
            // Title-bar and dark-font settings are applied only when a toolbar was added.
            immersionBar.titleBar(R.id.toolbar).statusBarDarkFont(true, 0.3F);
        }
        immersionBar.init();
    }

    public void updateEventBus(boolean register) {
        // Does nothing unless usesEventBus() returns true, so registering and unregistering stay
        // paired.
        if (usesEventBus()) {
            if (register) {
                EventBusHelper.register(this);
            } else {
                EventBusHelper.unregister(this);
            }
        }
    }

    public final View createContentView(ViewGroup root) {
        if (hasLoadMaster()) {
            // 内容布局外包一层 FrameLayout，用于叠加加载视图
            FrameLayout layout = new FrameLayout(activity);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The content is inflated first and the LoadMaster added after it, so the loading view
            // is drawn over the content in the FrameLayout.
            getLayoutInflater().inflate(getLayoutRes(), layout, true);
            loadMaster = createLoadMaster(layout);
            layout.addView(loadMaster);
            return layout;
        } else {
            return getLayoutInflater().inflate(getLayoutRes(), root, false);
        }
    }
}
