/*
 * A ToolbarFragment whose one-time lazy load runs initData and then onViewReady, ignoring the
 * inflater and bundle.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;

public abstract class TemplateFragment extends ToolbarFragment {


    @Override
    public void onLazyLoad(LayoutInflater inflater, Bundle savedInstanceState) {
        initData();
        onViewReady();
    }
}
