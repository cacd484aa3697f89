// A stand-in for the Flutter engine's ActivityPluginBinding, because the Flutter engine is not served
// by any registry.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    /**
     * Flutter's binding also registers activity-result and permission listeners; this one only
     * gives the activity.
     */
    Activity getActivity();
}
