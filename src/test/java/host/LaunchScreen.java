package host;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Run by Launch (not a test: surefire's name patterns don't match it). */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreen {
    @Test
    public void show() throws Exception {
        System.setProperty("host.echo", "true");
        AppHost host = new AppHost();
        String joined = System.getProperty("launch.steps", "");
        // An empty property would split into one empty step, which the switch rejects as unknown,
        // so it yields no steps instead.
        String[] args = joined.isEmpty() ? new String[0] : joined.split("\u001f");
        int i = 0;
        // --pref is honoured only before the start; later in the list it reaches the switch's
        // default and fails as an unknown step.
        while (args.length > i + 1 && args[i].equals("--pref")) {
            // a setting the app's build or an earlier run left (e.g. pack=7), before the start
            String[] pair = args[i + 1].split("=", 2);
            // The split keeps any further '=' in the value, so a=b=c stores "b=c" under a; pack=7
            // and -3 become Integers, while 7a stays a String, and a pair with no '=' throws.
            devTools.AppUtils.setPreference(pair[0], pair[1].matches("-?\\d+") ? (Object) Integer.valueOf(pair[1]) : pair[1]);
            i += 2;
        }
        if (args.length > i && args[i].equals("--offline")) {
            host.network(false);
            i++;
        }
        // A leading --widget starts nothing and is left unconsumed, so the loop below handles it
        // as its first step and adds the widget before any start.
        if (args.length > i + 1 && args[i].equals("--open")) {
            host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(args[i + 1])));
            i += 2;
        } else if (args.length > i && args[i].equals("--widget")) {
            // The widget is added to the home screen before the app was ever opened.
        } else {
            host.launch();
        }
        for (; i < args.length; i++) {
            String step = args[i];
            // The last argument gets an empty value, which the value-less steps ignore.
            String value = i + 1 < args.length ? args[i + 1] : "";
            System.out.println("== " + step + (takesValue(step) ? " " + value : ""));
            switch (step) {
                case "--click":
                    // list:2 finds the third view with id list; with no colon the first one (index
                    // 0) is used.
                    String[] at = value.split(":");
                    host.click(host.find(at[0], at.length > 1 ? Integer.parseInt(at[1]) : 0));
                    break;
                case "--click-text":
                    host.clickText(value);
                    break;
                case "--long-click":
                    host.longClick(value);
                    break;
                case "--item":
                    // The last colon splits off the position, so list:1:3 passes list:1 and 3,
                    // keeping the list's own :N part intact.
                    int cut = value.lastIndexOf(':');
                    host.item(value.substring(0, cut), Integer.parseInt(value.substring(cut + 1)));
                    break;
                case "--type":
                    // Only the first '=' splits, so name=a=b types "a=b" into the view name.
                    host.type(value.substring(0, value.indexOf('=')), value.substring(value.indexOf('=') + 1));
                    break;
                case "--swipe":
                    host.swipe(value);
                    break;
                case "--scroll":
                    host.scroll(value);
                    break;
                case "--link":
                    host.followLink(value.substring(0, value.indexOf('=')), value.substring(value.indexOf('=') + 1));
                    break;
                case "--rate":
                    host.rate(value.substring(0, value.indexOf('=')), Integer.parseInt(value.substring(value.indexOf('=') + 1)));
                    break;
                case "--launch":
                    host.launch();
                    break;
                case "--open":
                    host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(value)));
                    break;
                case "--grant":
                    host.grant(value);
                    break;
                case "--offline":
                    host.network(false);
                    break;
                case "--online":
                    host.network(true);
                    break;
                case "--calls":
                    // the server stand-in's API calls so far (pictures and theme files left out)
                    for (String call : host.server.calls()) {
                        if (call.contains(" /api") || call.contains(" /checkout")) {
                            System.out.println("call: " + call);
                        }
                    }
                    break;
                case "--back":
                    host.back();
                    break;
                case "--wait":
                    host.settle(Long.parseLong(value));
                    break;
                case "--print":
                    System.out.print(host.dump());
                    break;
                case "--push":
                    Map<String, String> data = new LinkedHashMap<>();
                    // A comma splits only where a KEY= follows it, so title=Hi, there,body=x gives
                    // title "Hi, there" and body "x".
                    for (String pair : value.split(",(?=\\w+=)")) {
                        data.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                    }
                    host.push(data);
                    break;
                case "--pick":
                    host.pick(new File(value));
                    break;
                case "--notification":
                    host.notification();
                    break;
                case "--rub":
                    host.rub(value);
                    break;
                case "--socket":
                    host.socket(value.substring(0, value.indexOf('=')), value.substring(value.indexOf('=') + 1));
                    break;
                case "--sms":
                    host.sms(value);
                    break;
                case "--allow":
                    host.allow();
                    break;
                case "--location":
                    // 52.1,4.3 puts the device at latitude 52.1 and longitude 4.3.
                    host.location(Double.parseDouble(value.split(",")[0]), Double.parseDouble(value.split(",")[1]));
                    break;
                case "--widget":
                    System.out.print(host.dump(host.widget()));
                    break;
                case "--widget-click":
                    host.widgetClick(value);
                    break;
                case "--png":
                    host.png(new File(value));
                    System.out.println("screenshot: " + value);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            // Skips the value just used, so it is not read as the next step.
            if (takesValue(step)) {
                i++;
            }
        }
        System.out.println("== screen");
        System.out.print(host.dump());
    }

    /**
     * Every step not named here consumes the next argument, so a new value-less step must be added
     * here or it swallows the step after it.
     */
    private static boolean takesValue(String step) {
        return !step.equals("--back") && !step.equals("--print") && !step.equals("--allow") && !step.equals("--widget") && !step.equals("--notification")
                && !step.equals("--offline") && !step.equals("--launch") && !step.equals("--online") && !step.equals("--calls");
    }
}
