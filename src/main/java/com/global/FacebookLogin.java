/*
 * Signs the user in to Facebook through the SimpleFacebook library, then registers them with the
 * app's server. Login clears the shared static store and, on success, fills it with the token and
 * the profile's email, id, name and picture. It then either registers at once or, when an update
 * is required, secures the manage_pages permission and loads the user's page accounts before
 * registering. Registration runs on a worker thread, and its numeric reply reaches a Handler that
 * writes status fields and calls the static listener. The listener must be set before those steps
 * finish, since they call it without a null check.
 */
package com.global;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lormeDex.MyApp;
import com.biz.dataManagement.InfoItem;
import com.biz.dataManagement.TextRecord;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Account;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnAccountsListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnNewPermissionsListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import devTools.ApiClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FacebookLogin {
    /**
     * Shared by every login: text6 holds the profile id, text7 the email, text8 the name, text9
     * the picture, text12 the access token, and text11, text14 and text15 the registration status
     * written by the handler.
     */
    public static TextRecord store = new TextRecord();
    /**
     * Only rewritten on the update path through loadAccounts; a plain login leaves it as it was.
     */
    public static ArrayList<InfoItem> accountRecords = new ArrayList<>();
    private static LoginStateListener listener;
    private static List<Account> accounts;
    /**
     * Handler's no-argument constructor binds to the creating thread's Looper and fails on a
     * thread without one, so results are handled on the thread that made the instance.
     */
    private FacebookLogin.LoginHandler handler = new FacebookLogin.LoginHandler(this);

    public FacebookLogin() {
    }

    /**
     * Login that registers straight after the profile is read.
     */
    public static void login3(Activity activity) {
        login2(activity, false);
    }

    /**
     * updateRequired picks the step after the profile: false registers at once, true first ensures
     * the page permission and loads the accounts.
     */
    public static void login2(final Activity activity, final boolean updateRequired) {
        // Cleared first so that values from an earlier login are not reused.
        store.clear();
        SimpleFacebook mSimpleFacebook = SimpleFacebook.getInstance(activity);
        OnLoginListener onLoginListener = new OnLoginListener() {
            public void onLogin(String token, List<Permission> permissions, List<Permission> declinedPermissions) {
                Log.i("", "Logged in");
                // Requests exactly the four fields saved into the store below.
                Profile.Properties properties = (new Profile.Properties.Builder()).add("id").add("name").add("picture").add("email").build();
                SimpleFacebook.getInstance(activity).getProfile(properties, new OnProfileListener() {
                    public void onComplete(Object o) {
                        this.saveProfile((Profile)o);
                    }

                    public void saveProfile(Profile profile) {
                        super.onComplete(profile);
                        FacebookLogin.store.setText7(profile.getEmail());
                        FacebookLogin.store.setText6(profile.getId());
                        FacebookLogin.store.setText8(profile.getName());
                        FacebookLogin.store.setText9(profile.getPicture());
                        if (!updateRequired) {
                            (new FacebookLogin()).requestRegistration(activity);
                        } else {
                            FacebookLogin.ensurePermission(activity);
                        }

                    }
                });
                // Runs right after the profile request is issued, not in its callback;
                // registration later reads this token from text12.
                FacebookLogin.store.setText12(token);
            }

            // All three failure callbacks cast activity, so login must be started from an
            // MyApp.
            public void onCancel() {
                ((MyApp)activity).onLoginFailed();
                Log.i("", "Cancel");
            }

            public void onFail(String s) {
                ((MyApp)activity).onLoginFailed();
                Log.i("", "Fail");
            }

            public void onException(Throwable throwable) {
                ((MyApp)activity).onLoginFailed();
                Log.i("", "Exception");
            }
        };
        mSimpleFacebook.login(onLoginListener);
    }

    private static void ensurePermission(final Activity activity) {
        List<String> permissions = SimpleFacebook.getInstance(activity).getGrantedPermissions();
        // The permission is requested only when missing; if it is already granted, the accounts
        // load at once.
        if (!permissions.contains("manage_pages")) {
            Permission[] requestedPermissions = new Permission[]{Permission.MANAGE_PAGES};
            SimpleFacebook.getInstance(activity).requestNewPermissions(requestedPermissions, new OnNewPermissionsListener() {
                public void onSuccess(String token, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
                    // A successful request replaces the stored token with the new one. Cancel,
                    // failure and exception keep the old token but still load the accounts.
                    FacebookLogin.store.setText12(token);
                    FacebookLogin.loadAccounts(activity);
                }

                public void onCancel() {
                    FacebookLogin.loadAccounts(activity);
                }

                public void onFail(String reason) {
                    FacebookLogin.loadAccounts(activity);
                }

                public void onException(Throwable throwable) {
                    FacebookLogin.loadAccounts(activity);
                }
            });
        } else {
            loadAccounts(activity);
        }

    }

    /**
     * Replaces accountRecords with one item per account (title = id, link = name, description =
     * category), then registers. onThinking only logs; onException logs and reports failure.
     */
    private static void loadAccounts(final Activity activity) {
        OnAccountsListener onLoginListener = new OnAccountsListener() {
            public void onComplete(Object o) {
                this.saveAccounts((List)o);
            }

            public void onThinking() {
                Log.e("onFail Login", "thinking");
            }

            public void onException(Throwable throwable) {
                Log.e("onFail Login", String.valueOf(throwable));
                FacebookLogin.listener.onStateChanged(false);
            }

            public void onFail(String reason) {
                Log.e("onFail Login", reason);
                FacebookLogin.listener.onStateChanged(false);
            }

            public void saveAccounts(List<Account> accounts) {
                FacebookLogin.accounts = accounts;
                FacebookLogin.accountRecords.clear();

                for(int i = 0; i < FacebookLogin.accounts.size(); ++i) {
                    Account acc = (Account)FacebookLogin.accounts.get(i);
                    InfoItem rec = new InfoItem();
                    rec.setTitle(acc.getId());
                    rec.setLink(acc.getName());
                    rec.setDescription(acc.getCategory());
                    FacebookLogin.accountRecords.add(rec);
                }

                (new FacebookLogin()).requestRegistration(activity);
            }
        };
        SimpleFacebook.getInstance(activity).getAccounts(onLoginListener);
    }

    public static void setListener(LoginStateListener listener) {
        FacebookLogin.listener = listener;
    }

    /**
     * Runs the network call on a new thread and posts the reply, parsed as an int, as the message
     * code. A non-numeric reply or any exception is printed, and the listener is told of the
     * failure.
     */
    private void requestRegistration(final Activity activity) {
        Runnable connection = new Runnable() {
            public void run() {
                try {
                    // Sends the stored email and id, a literal "0", and the stored token.
                    String ret = ApiClient.loginWithFacebook(store.getText7(), store.getText6(), "0", activity, FacebookLogin.store.getText12());
                    int code = Integer.parseInt(ret);
                    // The server code becomes msg.what, which handleMessage uses to choose the
                    // status fields.
                    FacebookLogin.this.handler.sendMessage(FacebookLogin.this.handler.obtainMessage(code, FacebookLogin.this));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Posted to the handler so that the listener hears of the failure on the
                    // handler's thread, not on the worker.
                    FacebookLogin.this.handler.post(new Runnable() {
                        public void run() {
                            FacebookLogin.listener.onStateChanged(false);
                        }
                    });
                }

            }
        };
        Thread cThread = new Thread(connection);
        cThread.start();
    }

    private static class LoginHandler extends Handler {
        /**
         * Held weakly; a pending result message carries the instance in obj, so it stays alive
         * until the result is handled.
         */
        private final WeakReference<FacebookLogin> parent;

        LoginHandler(FacebookLogin parent) {
            this.parent = new WeakReference(parent);
        }

        public void handleMessage(Message msg) {
            FacebookLogin fb = (FacebookLogin)this.parent.get();
            // If the reference has been cleared, the result is dropped and the listener is not
            // called.
            if (fb != null) {
                // Code 0 marks a new user and sets status "register". -1 records only the code.
                // Any other value, such as 57, is stored as "57" with status "login"; text14
                // becomes "0" in both of those cases.
                if (msg.what == 0) {
                    FacebookLogin.store.setText11("0");
                    FacebookLogin.store.setText15("register");
                    FacebookLogin.store.setText14("0");
                } else if (msg.what == -1) {
                    FacebookLogin.store.setText11("-1");
                } else {
                    FacebookLogin.store.setText11(String.format("%s", msg.what));
                    FacebookLogin.store.setText15("login");
                    FacebookLogin.store.setText14("0");
                }

                // Every reply code, -1 included, is reported as true here; false comes from the
                // failure paths instead.
                FacebookLogin.listener.onStateChanged(true);
            }

        }
    }
}
