/*
 * Tests FlutterAppActivity's exchange with Dart over two channels: pushes the activity makes on
 * galvafenStudent.Route are collected in pushed, and calls from Dart arrive on
 * galvafenStudent.Method. Each test starts the activity with an extra_route of /page_words. The
 * cases check that the initial route is pushed only once, the task label, the destroy notice, the
 * back-press handshake and apk install through the unknown-sources permission.
 */
package com.galvafen.primary.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import testing.Dart;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class FlutterAppActivityTest {
    private static final String CH = "galvafenStudent.Method";
    private List<DartExecutor.Message> pushed;
    private ActivityController<FlutterAppActivity> controller;
    private FlutterAppActivity activity;

    @Before
    public void setUp() {
        pushed = Dart.side().pushed;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlutterAppActivity.class).putExtra("extra_route", "/page_words");
        controller = Robolectric.buildActivity(FlutterAppActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Some tests destroy the activity themselves, so it is destroyed here only if still alive.
        if (!activity.isDestroyed()) controller.destroy();
    }

    private long count(String method) {
        // Counts pushes on the route channel with the given method, so a repeated push shows as a
        // count above one.
        return pushed.stream().filter(m -> m.channel.equals("galvafenStudent.Route") && m.method.equals(method)).count();
    }

    @Test
    public void initialRouteOnceOnFirstResumeAndDestroyTold() {
        // After setup the last push is the initial route as a JSON string. Pausing and resuming
        // again must not push it a second time.
        assertEquals("galvafenStudent.Route setInitRoute \"/page_words\"", pushed.get(pushed.size() - 1).toString());
        controller.pause().resume().postResume();
        assertEquals(1, count("setInitRoute"));
        // The task description is read from the Activity field by reflection to check that its
        // label is the app name.
        ActivityManager.TaskDescription task = ReflectionHelpers.getField(activity, "mTaskDescription");
        assertEquals(activity.getString(R.string.app_name), task.getLabel());
        controller.pause().stop().destroy();
        assertEquals(1, count("onDestroy"));
    }

    @Test
    public void backFollowsDart() {
        // While Dart says it cannot go back, a back press is forwarded to Dart as onBackPressed
        // and the activity stays. After backPressed true sets canBack, Dart's own onBackPressed
        // call finishes the activity.
        Dart.side().send(CH, "backPressed", "false");
        activity.onBackPressed();
        assertEquals(1, count("onBackPressed"));
        assertFalse(activity.isFinishing());
        Dart.side().send(CH, "backPressed", "true");
        assertTrue(activity.canBack);
        Dart.side().send(CH, "onBackPressed", null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installApkAsksForUnknownSourcesThenInstalls() throws Exception {
        Device.forgetFileProviderRoots();
        File apk = new File(activity.getCacheDir(), "update.apk");
        assertTrue(apk.createNewFile());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        // With forceUpgrade false and installs not allowed, the activity requests
        // REQUEST_INSTALL_PACKAGES under code 690. Denial then opens the unknown-sources settings
        // with request code 321.
        Dart.side().send(CH, "installApk", "{\"path\":\"" + apk.getPath() + "\",\"forceUpgrade\":false}");
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(690, request.requestCode);
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(690, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(321, settings.requestCode);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Clears earlier started activities so the next one read is the install intent started
        // from the settings result.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
