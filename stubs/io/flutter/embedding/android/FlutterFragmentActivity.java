// A stand-in for the Flutter engine's FlutterFragmentActivity, because the Flutter engine is not served
// by any registry. It shows an empty container where Flutter would draw, takes its engine from
// FlutterEngineCache under the id that l() (Flutter's getCachedEngineId, under its minified name)
// returns, and hands itself to the engine's ActivityAware plug-ins while it lives.
package io.flutter.embedding.android;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterFragmentActivity extends FragmentActivity {
    private FlutterEngine engine;

    public String l() {
        return getIntent().getStringExtra("cached_engine_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        engine = FlutterEngineCache.getInstance().get(l());
        // With no cached id this stub throws as well, whereas Flutter's activity then builds an
        // engine of its own.
        if (engine == null) {
            throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + l() + "'");
        }
        engine.getPlugins().attachToActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        engine.getPlugins().detachFromActivity(this);
    }
}
