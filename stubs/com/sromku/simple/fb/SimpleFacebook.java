/*
 * Stand-in for Simple Facebook's SimpleFacebook (Facebook sign-in). There is no Facebook here: no
 * user is logged in, so every request fails, unless a test logs a user in with logInUser. Answers
 * come on the main thread, as the library's network replies do.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sromku.simple.fb.entities.Account;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnAccountsListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnNewPermissionsListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleFacebook {
    private static final String NOT_LOGGED_IN = "No Facebook user is logged in";
    private static final SimpleFacebook INSTANCE = new SimpleFacebook();

    private static SimpleFacebookConfiguration configuration;
    private static String token;
    private static Profile profile;
    private static List<Account> accounts;
    private static final List<Permission> granted = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private SimpleFacebook() {
    }

    public static void setConfiguration(SimpleFacebookConfiguration config) {
        configuration = config;
    }

    /**
     * Ignores the activity and always hands back one shared instance, whereas the library keeps
     * the activity to show its login screen.
     */
    public static SimpleFacebook getInstance(Activity activity) {
        return INSTANCE;
    }

    /** Logs a Facebook user in (for tests); a null token logs out. */
    public static synchronized void logInUser(String accessToken, Profile userProfile, List<Account> userAccounts) {
        token = accessToken;
        profile = userProfile;
        accounts = userAccounts != null ? userAccounts : new ArrayList<>();
        granted.clear();
    }

    /**
     * Shows no login screen. It fails unless logInUser has set a token, and then grants every
     * configured permission and declines none.
     */
    public void login(final OnLoginListener listener) {
        handler.post(() -> {
            if (token == null) {
                listener.onFail(NOT_LOGGED_IN);
                return;
            }
            if (configuration != null) {
                granted.addAll(Arrays.asList(configuration.permissions));
            }
            listener.onLogin(token, new ArrayList<>(granted), new ArrayList<>());
        });
    }

    public void getProfile(Profile.Properties properties, final OnProfileListener listener) {
        handler.post(() -> {
            if (token == null) {
                listener.onFail(NOT_LOGGED_IN);
            } else {
                listener.onComplete(profile);
            }
        });
    }

    public List<String> getGrantedPermissions() {
        List<String> names = new ArrayList<>();
        for (Permission permission : granted) {
            names.add(permission.getValue());
        }
        return names;
    }

    public void requestNewPermissions(final Permission[] permissions, final OnNewPermissionsListener listener) {
        handler.post(() -> {
            if (token == null) {
                listener.onFail(NOT_LOGGED_IN);
                return;
            }
            granted.addAll(Arrays.asList(permissions));
            listener.onSuccess(token, Arrays.asList(permissions), new ArrayList<>());
        });
    }

    public void getAccounts(final OnAccountsListener listener) {
        handler.post(() -> {
            if (token == null) {
                listener.onFail(NOT_LOGGED_IN);
            } else {
                listener.onComplete(accounts);
            }
        });
    }

    /**
     * Does nothing here, whereas the library passes the result on to the Facebook SDK to finish a
     * login or a permission request.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
