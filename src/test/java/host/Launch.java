package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

/**
 * The start command: boots the app in its host (Robolectric) from the manifest's launcher
 * activity against the server stand-in, takes a user's steps and prints the screen. Steps, in order:
 * --offline (first: start without a network; later: drop the network), --online (the network is back),
 * --calls (print the server stand-in's API calls so far), --open URI (first: start with a
 * VIEW intent instead of the launcher; later: open that link, e.g. a deep link to another business), --launch (tap the app's icon again), --click ID[:N], --click-text TEXT, --long-click ID,
 * --item LIST_ID[:N]:POSITION, --swipe ID (a leftward swipe), --grant PERMISSION (the user allows it),
 * --rate ID=STARS (touch a rating bar on that star), --scroll LIST_ID (scroll a list to its end),
 * --link WEBVIEW_ID=URL (tap a link to URL in the shown web page),
 * --type ID[:N]=TEXT ("{code:PHONE}" = the sign-up code sent to PHONE), --back, --wait MILLIS, --print, --push KEY=VALUE,KEY=VALUE (a push message),
 * --notification (tap the last notification), --pick FILE (pick a file in the chooser the app opened), --socket TYPE=ARG (the server stand-in sends a
 * WebSocket message), --rub ID (a finger rubs all over the view, as on a scratch card), --sms TEXT (an SMS to the SMS retriever; "{code:PHONE}" as in --type),
 * --allow (the user allows the permissions the app asked for last), --pref KEY=VALUE (first: a stored setting before the start, e.g. pack=7; digits = an int), --location LAT,LNG (the device is at that place), --widget (add the home-screen
 * widget; first: before the app was ever opened), --widget-click ID (tap a view of the widget), --png FILE.
 */
public class Launch {
    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", "target/stand-in.p12");
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }
        System.setProperty("launch.steps", String.join("\u001f", args));
        Result result = new JUnitCore().run(Request.method(LaunchScreen.class, "show"));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
