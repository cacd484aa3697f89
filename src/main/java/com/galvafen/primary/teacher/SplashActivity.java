/*
 * Checks a stored privacy-consent flag before anything else starts. With consent recorded, it
 * creates the file directories, opens the Flutter home screen and closes itself. Otherwise a
 * non-cancelable agreement dialog decides, and only agreeing stores the flag and runs app
 * initialization.
 */
package com.galvafen.primary.teacher;

import android.annotation.SuppressLint;

import com.galvafen.xyframework.base.AppBaseActivity;

import app.captcha.AgreementDialog;
import app.common.FilePaths;
import app.init.AppInitializer;
import oral.evaluation.OralSdk;
import oral.storage.StorageHolder;

/**
 * <pre>
 *     description : splash
 * </pre>
 */
@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppBaseActivity {

    @Override
    public void initView() {
    }

    /**
     * The flag is saved and the initializer run before enterMainPage, so the Flutter screen starts
     * after initialization; declining only closes the splash.
     */
    private void handlePrivacyAgreement(boolean isAgree) {
        if (isAgree) {
            StorageHolder.CipherManager.getInstance().put(/* key = */ "agree_privacy", /* value = */ true);
            AppInitializer.Companion.getInstance().init(OralSdk.Companion.getInstance().getApplication());
            enterMainPage();
        } else {
            finish();
        }
    }

    public final void enterMainPage() {
        FilePaths.createDirs();
        FlutterAppActivity.start(this);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData() {
        Boolean result = StorageHolder.CipherManager.getInstance().get(/* key = */ "agree_privacy");

        // Boolean.TRUE.equals treats a missing, null value as no consent.
        if (Boolean.TRUE.equals(result)) {
            enterMainPage();
        } else {
            AgreementDialog dialog = new AgreementDialog();
            dialog.setOnAgreeListener(this::handlePrivacyAgreement);
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), SplashActivity.class.getName());
        }
    }
}
