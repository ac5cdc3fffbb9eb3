/*
 * Process-wide Application that sets up crash reporting, image loading and the Facebook and
 * Account Kit SDKs, and exposes itself as a static singleton. ACRA starts in attachBaseContext,
 * before onCreate; onCreate then records the instance and configures ImageLoader and the SDKs. It
 * also lazily builds one PrefsManager and caches the User read from it, so screens share a single
 * in-memory User object through getUser and setUser.
 */
package com.valraro.android.socialblood.app;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.facebook.FacebookSdk;
import com.facebook.accountkit.AccountKit;
import com.facebook.appevents.AppEventsLogger;
import com.valraro.android.regen.R;
import com.valraro.android.socialblood.util.PrefsManager;
import com.valraro.android.socialblood.model.User;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(mode = ReportingInteractionMode.DIALOG,
        resToastText = R.string.crash_toast_text,
        resDialogText = R.string.crash_dialog_text,
        resDialogIcon = android.R.drawable.ic_dialog_info,
        resDialogTitle = R.string.crash_dialog_title,
        resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
        resDialogEmailPrompt = R.string.crash_user_email_label,
        resDialogOkToast = R.string.crash_dialog_ok_toast,
        formUri = "https://crash-reports.example/api/reports",
        resDialogTheme = R.style.AppTheme_Dialog)
public class RegenApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before that point.
     */
    private static RegenApplication instance;

    private PrefsManager userRepository;

    public static synchronized RegenApplication getInstance() {
        return instance;
    }

    /**
     * Created on first call and reused afterwards, so every caller shares one PrefsManager.
     */
    public PrefsManager getUserRepository() {
        if (userRepository == null) {
            userRepository = new PrefsManager(this);
        }

        return userRepository;
    }

    /**
     * Runs before onCreate, so a crash during the SDK setup in onCreate can already be reported by
     * ACRA.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // The following line triggers the initialization of ACRA
        ACRA.init(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // init image loader
        initImageLoader();

        // init facebook sdk and other sdks
        initSdks();
    }

    private void initSdks() {
        // init facebook sdk
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // init account kit sdk
        AccountKit.initialize(getApplicationContext());
    }

    private void initImageLoader() {
        // init the image loader with a default configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();

        // Must run before any ImageLoader.getInstance() use, such as AddUserInfoFragment loading
        // the picked avatar.
        ImageLoader.getInstance().init(config);
    }

    private User user;
    /**
     * Loads from PrefsManager only while the cache is null; if the repository also yields null,
     * the next call tries again.
     */
    public User getUser() {
        if (user == null) {
            user = getUserRepository().getUser();
        }
        return user;
    }

    /**
     * Only replaces the cached object; nothing here writes it back through PrefsManager.
     */
    public void setUser(User user) {
        this.user = user;
    }
}
