/*
 * Stand-in for the business's server: the answers to the app's calls, computed from a store that
 * the data files of stubs/standin/data seed (one business, its content, a customer account and an
 * admin login) and that the write calls change for the life of the process. The sign-up SMS is a
 * plain stand-in too: the code is written to the log ("SMS code for <phone>: <code>").
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Keeps the whole server state in one Gson tree (db), seeded from the data files, and answers each
 * call from it. handle sorts a call by its path into rest (the /apiV2/ calls), php or admin (the
 * /api/ scripts), the upload, geocoding and short-link paths, or file. The package-level entry
 * points are synchronized on this object, and the private helpers are reached only through them or
 * the constructor. So every read and write of db, the SMS codes, the call log and the outgoing
 * pushes happens under that one lock.
 */
final class StandInApi {

    /**
     * One HTTP answer: the status code, the Content-Type value and the raw body bytes. json, text
     * and file build it; handle returns it to its caller unchanged.
     */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** The parameters of one call (query, then body) and its customer. */
    private static final class Call {
        /**
         * Query parameters are put first and body parameters after them, so a body key overwrites
         * a query key of the same name. The LinkedHashMap keeps arrival order, and updateCustomer,
         * saveCustomForm, editElement and adminForm copy the parameters in that order.
         */
        final Map<String, String> p = new LinkedHashMap<>();
        /**
         * Set only when the body parsed as a JSON object; for a form or an array body it stays
         * null, and the values are read through p in every case.
         */
        JsonObject body;
        /**
         * The customer the call acts for. handle resolves it from the caller's customer id, or
         * else from the customer last seen; it is null when neither names a stored customer.
         */
        JsonObject customer;
        /**
         * True when the body holds any non-blank text. admin and adminForm use it to tell a form
         * save from a form load of the same action name.
         */
        boolean post;

        /**
         * Gives "" for a missing key, so callers compare with equals and test isEmpty without null
         * checks; a key sent with an empty value reads the same as one not sent.
         */
        String get(String key) {
            String value = p.get(key);
            return value == null ? "" : value;
        }

        /** A text value that the app URL-encoded before sending. */
        String text(String key) {
            // Runs the value through decode a second time. A form value arrives already decoded
            // once by parseForm, so this undoes a second layer of encoding; a value with no '%'
            // and no '+' comes back as it is.
            return decode(get(key));
        }
    }

    /**
     * The address this server is reached at. It replaces every "{base}" in the data files and
     * prefixes the links built for stored files, QR images and short URLs.
     */
    private final String base;
    /**
     * The whole store. Top-level keys are either collections (JSON arrays of records, read through
     * list and each) or single objects (read through object). A data file's top-level key replaces
     * the same key of a file read earlier.
     */
    private final JsonObject db = new JsonObject();
    /**
     * Pending SMS codes keyed by the digits of the phone number alone, so "+1 555-0100" and
     * "15550100" share one entry. validatePhoneCode removes a code once it is used.
     */
    private final Map<String, String> smsCodes = new HashMap<>();
    /**
     * Generated placeholder bodies cached by lower-case file extension, so each image or PDF
     * placeholder is built once per process.
     */
    private final Map<String, byte[]> placeholders = new HashMap<>();
    /**
     * Every call as "METHOD /path" in arrival order. Admin calls get their action appended, so the
     * list can tell them apart.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Push messages queued for the device, each a flat map of string fields; takePushes hands them
     * out and empties the queue.
     */
    private final List<Map<String, String>> pushesOut = new ArrayList<>();
    /**
     * Source of the six-digit SMS codes.
     */
    private final Random random = new Random();
    /**
     * The id of the customer last created or signed in. It is the fallback customer for calls and
     * WebSocket messages that name none; "" means nobody yet.
     */
    private String current = "";
    /**
     * The data version of the business content. Admin write actions raise it; getBizData stamps it
     * on the customer; checkForUpdates compares the two.
     */
    private int version = 1;
    /**
     * Counter behind newId, which increments before use, so the first new id is "100001". All new
     * records share this one sequence.
     */
    private long nextId = 100000;

    /**
     * Fails at once when the folder holds no .json file (listFiles gives null for a missing
     * folder). Any file that does not parse as a JSON object is reported in an
     * IllegalStateException naming that file.
     */
    StandInApi(String base, String dataDir) {
        this.base = base;
        File[] files = new File(dataDir).listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null || files.length == 0) {
            throw new IllegalStateException("no stand-in data files in " + new File(dataDir).getAbsolutePath());
        }
        // Files sort by path name, so the order in which keys override one another is the same on
        // every run. With "a.json" and "b.json" both holding "biz", the one from "b.json" wins.
        Arrays.sort(files);
        for (File file : files) {
            try {
                // The "{base}" placeholder is replaced in the raw text before parsing, so it may
                // stand anywhere in a string value, for example inside an image URL.
                String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{base}", base);
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(json).getAsJsonObject().entrySet()) {
                    db.add(e.getKey(), e.getValue());
                }
            } catch (Exception e) {
                throw new IllegalStateException("bad stand-in data file " + file, e);
            }
        }
        // Fills in what a level row leaves out: level 1, parent 0, and an md_index equal to its
        // position in the merged levels list. The third row in the file with no md_index gets "2";
        // an explicit value is kept.
        List<JsonObject> levels = each("levels");
        for (int i = 0; i < levels.size(); i++) {
            JsonObject row = levels.get(i);
            for (String[] key : new String[][] {{"md_level_no", "1"}, {"md_parent", "0"}, {"md_index", String.valueOf(i)}}) {
                if (!row.has(key[0])) {
                    row.addProperty(key[0], key[1]);
                }
            }
        }
        // A seeded meeting given as "day" (days from today) and "time" gets absolute epoch-second
        // timestamps in the system time zone. Its end is the start plus the service's duration in
        // minutes. With day 1, time "10:00" and a 30-minute service, the end is 1800 seconds after
        // tomorrow 10:00. Meetings without "day" keep the timestamps they were written with.
        for (JsonObject meeting : each("meetings")) {
            if (meeting.has("day")) {
                // find gives null for an unknown type id, and text on null gives "", so the
                // duration then reads as 0 and the meeting ends when it starts.
                JsonObject service = find("services", "type_id", text(meeting, "meet_type_id"));
                long start = LocalDate.now().plusDays(toInt(text(meeting, "day"))).atTime(LocalTime.parse(text(meeting, "time")))
                        .atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
                meeting.addProperty("meet_start_timestamp", String.valueOf(start));
                meeting.addProperty("meet_end_timestamp", String.valueOf(start + 60L * toInt(text(service, "duration"))));
            }
        }
    }

    /**
     * Looks the code up by the digits of the number, so any formatting of the same number finds
     * it. It gives null when no code is pending for it or the code was already used.
     */
    synchronized String smsCode(String phone) {
        return smsCodes.get(digits(phone));
    }

    /**
     * A message that the server sends on the WebSocket by itself, to the customer last seen:
     * "scratch" hands out the scratch card of that id; "point", "scratch_empty" and
     * "points_from_friend" grant that many points; "membership" tells the text.
     */
    synchronized String socketMessage(String type, String arg) {
        // The message goes to the customer last seen (current), not to a customer named by the
        // caller. With no such customer, a points message still goes out but grants nothing.
        JsonObject cust = find("customers", "cust_id", current);
        JsonObject data;
        if (type.equals("scratch")) {
            data = obj();
            // An unknown card id makes find return null, and Gson stores that as a JSON null under
            // "card".
            data.add("card", find("scratchCards", "cscard_id", arg));
        } else if (type.equals("membership")) {
            data = obj("text", arg);
        } else {
            // Only "point" gets a fixed history text; "scratch_empty" and "points_from_friend" use
            // the type itself as the text of the history entry.
            String text = type.equals("point") ? "Points for your visit" : type;
            if (cust != null) {
                // arg is read with toInt, so "25" grants 25 points and a non-number reads as 0.
                // addPoints then ignores it, while the message still says amount 0.
                addPoints(cust, toInt(arg), text);
            }
            data = obj("amount", toInt(arg), "text", text);
        }
        JsonObject message = obj("type", type);
        message.add("data", data);
        return message.toString();
    }

    /**
     * A copy, so the caller can keep it while later calls add to the log.
     */
    synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** The push messages sent to the device (through the push service) and not yet taken. */
    synchronized List<Map<String, String>> takePushes() {
        // The queue is copied and then cleared under the same lock, so a push queued by a
        // concurrent call is either in this batch or left for the next one.
        List<Map<String, String>> taken = new ArrayList<>(pushesOut);
        pushesOut.clear();
        return taken;
    }

    /**
     * The single entry for HTTP calls. bytes must not be null; an empty array stands for no body.
     * customerId may be null or empty, in which case the customer last seen acts for the call.
     */
    synchronized Reply handle(String method, String rawPath, String rawQuery, byte[] bytes, String customerId) {
        String path = rawPath == null ? "/" : rawPath;
        String body = new String(bytes, StandardCharsets.UTF_8);
        // Logged before dispatch, so a call that later fails with server_error still appears in
        // calls().
        calls.add(method + " " + path);
        // Boolean.getBoolean reads the system property standin.log and is true only when it equals
        // "true", ignoring case.
        if (Boolean.getBoolean("standin.log")) {
            System.out.println("stand-in: " + method + " " + path + (rawQuery == null ? "" : "?" + rawQuery)
                    + (body.isEmpty() ? "" : " body: " + (body.length() > 600 ? body.substring(0, 600) + "..." : body)));
        }
        try {
            Call call = new Call();
            parseForm(rawQuery, call.p);
            parseBody(body, call);
            // body is never null here, since new String(bytes) always gives a string; post is
            // false only for an empty or all-blank body.
            call.post = body != null && !body.trim().isEmpty();
            // find returns null for an empty value, so a missing customerId falls through to
            // current. When current is "" too, call.customer stays null and handlers that need a
            // customer answer no_customer.
            call.customer = find("customers", "cust_id", customerId == null ? "" : customerId);
            if (call.customer == null) {
                call.customer = find("customers", "cust_id", current);
            }

            if (path.startsWith("/apiV2/")) {
                // After "/apiV2/" (seven characters) the first two segments form the handler key
                // and a third is the section. "/apiV2/customer/getPersonalZone/benefits" gives key
                // "customer/getPersonalZone" and section "benefits"; segments after the third are
                // ignored.
                String[] parts = path.substring(7).split("/");
                String key = parts.length > 1 ? parts[0] + "/" + parts[1] : parts[0];
                return json(rest(key, parts.length > 2 ? parts[2] : "", call));
            }
            if (path.startsWith("/api/") && path.endsWith(".php")) {
                // The script name is what lies between "/api/" and ".php": "/api/user_api.php"
                // gives "user_api".
                String script = path.substring(5, path.length() - 4);
                if (script.equals("user_api") && call.get("action").equals("loginWithFacebook")) {
                    // Facebook sign-in is not rebuilt: the answer is 0, "register first".
                    return text("0");
                }
                if (script.equals("app_admin")) {
                    // the admin calls are told apart by their action
                    calls.set(calls.size() - 1, method + " " + path + "?action=" + call.get("action"));
                }
                return json(script.equals("app_admin") ? admin(call.get("action"), call) : php(script, call));
            }
            if (path.startsWith("/checkout/payment_api.php")) {
                // The card payment processor is not rebuilt: it lists the business's payment
                // programs (business.json) and declines every command.
                return json(call.post ? obj("responseStatus", "1", "responseObject", obj("errorDescription", "declined"))
                        : obj("programs", db.has("paymentPrograms") ? db.get("paymentPrograms") : new JsonArray()));
            }
            if (path.contains("/upload/storage/v1/b/")) {
                // A path of the form "/<prefix>/upload/storage/v1/b/<bucket>/o" with a name
                // parameter stores the body under "<prefix>/<bucket>/<name>". For example
                // "/x/upload/storage/v1/b/imgs/o" with name "a.png" stores "x/imgs/a.png"; file
                // serves it later at base + "/x/imgs/a.png".
                String bucket = path.substring(path.indexOf("/b/") + 3, path.lastIndexOf("/o"));
                String name = path.substring(1, path.indexOf("/upload/")) + "/" + bucket + "/" + call.get("name");
                JsonObject file = find("files", "name", name);
                (file == null ? add("files", obj("name", name)) : file).addProperty("data", Base64.getEncoder().encodeToString(bytes));
                return json(obj("kind", "storage#object", "bucket", bucket, "name", call.get("name"), "mediaLink", base + "/" + name));
            }
            if (path.equals("/maps/api/geocode/json")) {
                return json(geocode(call.get("address")));
            }
            if (path.startsWith("/admin/api/get_share_short_url/")) {
                // 31 is the length of "/admin/api/get_share_short_url/", so the rest of the path
                // becomes the last segment of the short link; 32 below is the length of the invite
                // prefix.
                return text(base + "/s/share/" + path.substring(31));
            }
            if (path.startsWith("/admin/api/get_invite_short_url/")) {
                return text(base + "/s/invite/" + path.substring(32));
            }
            // Any other path is read as a file: an upload or stored file by name, an HTML page, or
            // a generated placeholder.
            return file(path);
        } catch (Exception e) {
            e.printStackTrace();
            return json(fail("server_error"));
        }
    }

    // ---------------------------------------------------------------------------------------
    // /apiV2/biz/... and /apiV2/customer/...

    private JsonElement rest(String key, String section, Call c) {
        JsonObject cust = c.customer;
        // The stored business object itself, not a copy, so the writes below (such as bizHasHash)
        // change what later calls see.
        JsonObject biz = db.getAsJsonObject("biz");
        switch (key) {
            case "biz/getBiz": {
                // The sample business, or a sister of it (the same business with another layout or
                // home screen); any other id is a closed (inactive) business.
                JsonObject view = bizView();
                // bizView gives a deep copy, so laying the sister's fields over it leaves the
                // stored business as it was. The sister's own values are put in by reference and
                // not copied.
                JsonObject sister = find("sisters", "biz_id", c.get("bizid"));
                if (sister != null) {
                    sister.entrySet().forEach(e -> view.add(e.getKey(), e.getValue()));
                } else if (!c.get("bizid").equals(text(biz, "biz_id"))) {
                    view.addProperty("biz_id", c.get("bizid"));
                    view.addProperty("isActive", "0");
                }
                return env(view);
            }
            case "biz/checkForUpdates": {
                // The custid parameter names the customer when given; otherwise the call's
                // customer is used.
                JsonObject who = find("customers", "cust_id", c.get("custid"));
                who = who == null ? cust : who;
                // "0" means nothing changed since that customer's last getBizData. After an admin
                // edit raises version from 1 to 2, a customer stamped "1" gets "1"; a call with no
                // customer always gets "1".
                return env(who != null && text(who, "_data_version").equals(String.valueOf(version)) ? "0" : "1");
            }
            case "biz/getBizData": {
                JsonObject who = find("customers", "cust_id", c.get("custid"));
                who = who == null ? cust : who;
                if (who != null) {
                    // Stamping the version here is what makes the next checkForUpdates answer "0"
                    // until the admin side changes something again.
                    who.addProperty("_data_version", String.valueOf(version));
                }
                JsonArray rows = new JsonArray();
                for (JsonObject row : each("levels")) {
                    if (visible(row)) {
                        // Every visible level row of every module is sent, each through rowView.
                        // The call's own customer, not the one named by custid, decides the coupon
                        // and loyalty state shown.
                        rows.add(rowView(row, cust));
                    }
                }
                return env(rows);
            }
            case "customer/setDeviceIP":
            case "biz/setPushDelivered":
            case "biz/notifyMissingModule":
                return env("");
            case "biz/getStorageKey":
                // object returns the stored object without the response envelope, and creates an
                // empty one in db when the data files have none.
                return object("storageKey");
            case "customer/getLocationByIp":
                return object("location");
            case "biz/getBizList":
                return env(array(Collections.singletonList(obj("biz_id", text(biz, "biz_id"), "biz_short_name", text(biz, "biz_short_name"),
                        "biz_icon", text(biz, "biz_icon"), "biz_layout", text(biz, "biz_layout"),
                        "biz_mainmenu_view_type", text(biz, "biz_mainmenu_view_type")))));
            case "customer/getPushUpdates": {
                JsonArray pushes = new JsonArray();
                for (JsonObject push : each("pushes")) {
                    // A push with no cust_id goes to everyone; one with a cust_id only to that
                    // customer. Only pushes whose numeric push_id is above lastpushid are
                    // included. A missing lastpushid reads as 0, so every matching push is sent.
                    if ((!push.has("cust_id") || (cust != null && text(push, "cust_id").equals(id(cust))))
                            && toLong(text(push, "push_id")) > toLong(c.get("lastpushid"))) {
                        pushes.add(push);
                    }
                }
                // The list is sent as JSON text inside the "push" string field, not as a nested
                // array.
                return env(obj("push", obj("featured", pushes).toString()));
            }
            case "customer/post": {
                // Reuses the call's customer or creates one; either way that customer becomes
                // current, so later calls without a customer id act for it.
                JsonObject who = cust != null ? cust : newCustomer();
                if (!c.text("cust_first_name").isEmpty()) {
                    who.addProperty("cust_first_name", c.text("cust_first_name"));
                }
                current = id(who);
                return env(obj("server_customer_id", current));
            }
            case "biz/setBizHash":
                biz.addProperty("bizHasHash", "1");
                return env("");
            case "biz/setPushOpen": {
                JsonObject push = find("pushes", "push_id", c.get("push_id"));
                // Only the first open is recorded; later calls for the same push leave the time
                // unchanged.
                if (push != null && text(push, "push_open_time").isEmpty()) {
                    push.addProperty("push_open_time", now());
                }
                return env("");
            }
            case "customer/getClient":
                return cust == null ? fail("no_customer") : env(customerView(cust));
            case "customer/setClient": {
                // Always creates a fresh customer, even when the call already has one. The initial
                // points go through addPoints, so "0" or a missing value adds no history entry.
                JsonObject created = newCustomer();
                addPoints(created, toInt(c.get("cust_initial_points")), "welcome");
                current = text(created, "cust_id");
                return env(obj("server_customer_id", current));
            }
            case "customer/validatePhoneNumber":
                return validatePhoneNumber(c);
            case "customer/validatePhoneCode":
                return validatePhoneCode(c);
            case "customer/updateCustomer":
                return cust == null ? fail("no_customer") : updateCustomer(cust, c);
            case "biz/getLevelData":
                return levelData(c);
            case "biz/getReviews":
                return env(reviews(c, false));
            case "customer/getSingleReview": {
                JsonArray mine = reviews(c, true);
                // A customer with no review of the item gets an empty object instead of a failure.
                return env(mine.size() > 0 ? mine.get(0) : new JsonObject());
            }
            case "customer/setReview":
                return setReview(c);
            case "biz/getShopDisplay":
                return shopDisplay(cust);
            case "biz/getGreetingPush": {
                JsonObject greeting = find("greetings", "push_id", c.get("push_id"));
                return greeting == null ? fail("not_found") : env(greeting);
            }
            case "customer/getPersonalZone":
                return personalZone(cust, section, c);
            case "customer/getPointsHistory":
                // Newest first, 20 per page, starting after skip entries.
                return env(pointsHistory(cust, toInt(c.get("skip")), 20));
            case "customer/zeroCustomerBadge":
            case "customer/subtractBadgeCounter":
                if (cust != null) {
                    JsonObject badges = cust.getAsJsonObject("badges");
                    String badge = c.get("badge");
                    // zeroCustomerBadge sets the counter to 0; subtractBadgeCounter lowers it by
                    // one and never below 0: "3" becomes "2", "0" stays "0". The customer must
                    // carry a badges object, which newCustomer copies from customerDefaults.
                    int count = key.endsWith("zeroCustomerBadge") ? 0 : Math.max(0, toInt(text(badges, badge)) - 1);
                    badges.addProperty(badge, String.valueOf(count));
                }
                return env("");
            case "customer/updateLocation":
                // the geo push: a customer who comes to a business with geo push on is asked to
                // use an active subscription there (push type 33), once a visit
                if (cust != null) {
                    // The last reported position is kept on the customer as sent, without
                    // decoding.
                    cust.addProperty("cust_lati", c.get("cust_lati"));
                    cust.addProperty("cust_longt", c.get("cust_longt"));
                    JsonObject here = bizView();
                    JsonObject sister = find("sisters", "biz_id", c.get("bizid"));
                    if (sister != null) {
                        sister.entrySet().forEach(e -> here.add(e.getKey(), e.getValue()));
                    }
                    // Flat-earth distance: one degree of latitude counts as 111000 metres, and a
                    // degree of longitude is shrunk by the cosine of the business latitude. A
                    // customer 0.001 degrees north is about 111 m away and counts as near.
                    double north = (toDouble(c.get("cust_lati")) - toDouble(text(here, "biz_lati"))) * 111000;
                    double east = (toDouble(c.get("cust_longt")) - toDouble(text(here, "biz_longt"))) * 111000
                            * Math.cos(Math.toRadians(toDouble(text(here, "biz_lati"))));
                    boolean near = Math.hypot(north, east) < 200 && text(here, "biz_has_geo_push").equals("1");
                    // _at_biz is written only after this test, so the push goes out only on the
                    // move from away to near. Further updates while near send nothing, and leaving
                    // (near false) makes the next arrival send again.
                    if (near && !text(cust, "_at_biz").equals("1")) {
                        // Only subscriptions are checked, not punch passes, and the first active
                        // one found is offered; the break stops after one push.
                        for (JsonObject sub : mine(cust, "custSubscriptions")) {
                            JsonObject data = sub.getAsJsonObject("cust_sub_data");
                            if (text(data, "csu_status").equals("active")) {
                                Map<String, String> push = new LinkedHashMap<>();
                                push.put("push_type", "33");
                                push.put("biz_id", c.get("bizid"));
                                push.put("biz_name", text(here, "biz_short_name"));
                                push.put("push_message", "You are at " + text(here, "biz_short_name") + ": use " + text(sub, "md_head") + "?");
                                // The push id comes from the same counter that newId uses.
                                push.put("extra_params", obj("push_id", String.valueOf(nextId++), "fragment_to_open", "Subscriptions",
                                        "biz_id", c.get("bizid"), "csub_id", text(data, "csu_id"), "sub_name", text(sub, "md_head")).toString());
                                pushesOut.add(push);
                                break;
                            }
                        }
                    }
                    cust.addProperty("_at_biz", near ? "1" : "0");
                }
                return env("");
            case "customer/usedGeoSubscription": {
                // owned also matches a subscription's nested csu_id, so the id sent here finds the
                // subscription. One use is taken with no check of its status.
                JsonObject sub = owned(cust, "custSubscriptions", "csu_id", c.get("csu_id"));
                if (sub != null) {
                    useMultiUse(sub);
                }
                return env("");
            }
            case "customer/setWishList":
                return setWishList(cust, c);
            case "customer/unsetWishList":
                // mine gives a fresh list, so removing records from the store inside the loop does
                // not disturb it. Every matching item is removed, duplicates included.
                for (JsonObject item : mine(cust, "wishlist")) {
                    if (text(item, "wl_mod_id").equals(c.get("mod_id")) && text(item, "wl_row_id").equals(c.get("row_id"))) {
                        remove("wishlist", item);
                    }
                }
                return env("");
            case "customer/getWidgetData":
                return widgetData(cust);
            case "biz/claimFreeCoupon":
                return claimCoupon(cust, c);
            case "biz/unclaimFreeCoupon":
                // Removes every benefit of this customer with that card id, whatever its type, so
                // a loyalty card sharing the id would go too.
                for (JsonObject benefit : mine(cust, "benefits")) {
                    if (text(benefit, "card_id").equals(c.get("couponID"))) {
                        remove("benefits", benefit);
                    }
                }
                return env("");
            case "customer/getIsRedeemed": {
                // The lookup is by redeem code across all customers. The answer is the redeem
                // time, or "" for an unknown code or one not yet redeemed.
                JsonObject benefit = find("benefits", "redeem_code", c.get("redeemcode"));
                return env(benefit == null ? "" : text(benefit, "redeemed_date"));
            }
            case "biz/getPointsShop":
                return env(list("pointsShop"));
            case "customer/claimFromPointsShop":
                return claimFromPointsShop(cust, c);
            case "customer/getCustomerScratchCard": {
                JsonObject card = find("scratchCards", "cscard_id", c.get("cscard_id"));
                if (card == null) {
                    return fail("not_found");
                }
                // The same envelope as env, built by hand so the card is sent under "data" and not
                // "responseData".
                JsonObject reply = obj("responseCode", 1, "responseMessage", "");
                reply.add("data", card);
                return reply;
            }
            case "customer/claimScratchReward": {
                JsonObject card = find("scratchCards", "cscard_id", c.get("cscard_id"));
                // A customer can claim each card once; the scratchClaims record both marks the
                // claim and blocks a second one.
                if (card != null && cust != null && owned(cust, "scratchClaims", "cscard_id", c.get("cscard_id")) == null) {
                    add("scratchClaims", obj("cust_id", id(cust), "cscard_id", c.get("cscard_id")));
                    // A points prize names its points in the title; another prize becomes a benefit.
                    if (text(card, "prize_type").equals("points")) {
                        // The title is read as a number: a card titled "50" grants 50 points with
                        // the card's text as the history text, while a non-numeric title reads as
                        // 0 and grants nothing.
                        addPoints(cust, toInt(text(card, "title")), text(card, "text"));
                    } else {
                        // The two newId calls give different ids, one for the reward and one for
                        // its "S" code.
                        add("benefits", obj("cust_id", id(cust), "rewardID", newId(), "benefit_type", "scratch", "benefit_date", now(),
                                "card_id", c.get("cscard_id"), "md_head", text(card, "title"), "md_pic", text(card, "prize_value"),
                                "md_reward_type", text(card, "prize_type"), "customer_card_code", "S" + newId(), "redeemed_date", ""));
                    }
                }
                return env("");
            }
            case "customer/cancelSubscription": {
                JsonObject sub = owned(cust, "custSubscriptions", "csu_id", c.get("cust_sub_id"));
                // A subscription that is not found, or whose extra_data lacks can_cancel "1",
                // answers code "0" and stays active.
                if (sub == null || !text(sub.getAsJsonObject("extra_data"), "can_cancel").equals("1")) {
                    return env(obj("code", "0"));
                }
                sub.getAsJsonObject("cust_sub_data").addProperty("csu_status", "canceled");
                sub.addProperty("cancellation_notes", c.text("cancellation_notes"));
                return env(obj("code", "1"));
            }
            case "customer/setPrimaryCustomerSubscription":
                setPrimary(cust, "csu", c.get("cust_sub_id"));
                return env("");
            case "customer/setPrimaryCustomerPunchpass":
                setPrimary(cust, "cpp", c.get("cust_pass_id"));
                return env("");
            case "customer/getSubscriptionToUseForProduct":
            case "customer/getSubscriptionToUseForService":
            case "customer/getSubscriptionToUseForClass": {
                // The three item kinds are answered alike: the first active subscription or punch
                // pass with uses left whose connected items list this item id.
                JsonObject multi = multiUseFor(cust, c.get("item_id"));
                if (multi == null) {
                    return env(obj("code", "0", "type", "", "multi_id", "0"));
                }
                boolean sub = multi.has("cust_sub_data");
                // The type is told by which data block the record holds: cust_sub_data for a
                // subscription, otherwise a punch pass.
                return env(obj("code", "1", "type", sub ? "subscription" : "punchpass", "multi_id", multiId(multi)));
            }
            case "biz/getMeetingsList":
                return env(obj("rows", freeSlots(c)));
            case "customer/setMeeting":
                return setMeeting(cust, c);
            case "biz/getEmployees": {
                JsonArray rows = new JsonArray();
                for (JsonObject emp : each("employees")) {
                    // Employees with be_active "0" are left out. When meet_type is given, only
                    // employees offering that service are kept.
                    if (!text(emp, "be_active").equals("0") && (c.get("meet_type").isEmpty() || offers(emp, c.get("meet_type")))) {
                        rows.add(obj("emp_id", text(emp, "emp_id"), "emp_name", text(emp, "emp_name"), "emp_pic", text(emp, "emp_pic")));
                    }
                }
                return env(obj("rows", rows));
            }
            case "biz/getMeetTypes": {
                JsonObject emp = find("employees", "emp_id", c.get("emp_id"));
                JsonArray rows = new JsonArray();
                for (JsonObject service : each("services")) {
                    // Inactive services are left out. An unknown or missing emp_id lists every
                    // active service instead of none.
                    if (!text(service, "bmt_active").equals("0") && (emp == null || offers(emp, text(service, "type_id")))) {
                        rows.add(obj("type_id", text(service, "type_id"), "type_name", text(service, "type_name")));
                    }
                }
                return env(obj("rows", rows));
            }
            case "biz/getClasses": {
                JsonArray classes = new JsonArray();
                for (JsonObject cls : each("classes")) {
                    // Only class_visible "0" hides a class; a missing field counts as visible.
                    if (!text(cls, "class_visible").equals("0")) {
                        classes.add(classView(cls, cust));
                    }
                }
                return env(classes);
            }
            case "biz/getClassDates":
                return env(classDates(c.get("classId"), cust));
            case "biz/getClass": {
                JsonObject cls = find("classes", "recordID", c.get("classId"));
                if (cls == null) {
                    return fail("not_found");
                }
                JsonObject data = obj();
                data.add("class_data", classView(cls, cust));
                data.add("class_dates", classDates(c.get("classId"), cust));
                return env(data);
            }
            case "customer/checkClassDate":
            case "customer/setClassDate":
                // checkClassDate and setClassDate run the same checks; only setClassDate records
                // the booking.
                return classBooking(cust, c, key.endsWith("setClassDate"));
            case "biz/calculateShipping":
                return env(list("shipping"));
            case "customer/setCustomerOrder":
                // The order's recordID is returned, or, when orderId names an existing request,
                // that request's recordID (see newOrder).
                return cust == null ? fail("no_customer") : env(obj("order_id", text(newOrder(cust, c), "recordID")));
            case "customer/setCustomerOrderStripe":
                // The card payment service is not rebuilt: every charge is declined, so nothing
                // is ordered.
                return env(obj("code", "0", "order_id", "0", "charge_message", "card_declined"));
            case "customer/validateMultiuseCartCheckout":
                return validateMultiUse(cust, c);
            case "customer/syncChat":
            case "customer/sendChat":
                return chat(cust, c, key.endsWith("sendChat"));
            case "customer/getFieldsList":
                return fieldsList(cust, c);
            case "customer/saveCustomForm": {
                if (cust == null) {
                    return fail("no_customer");
                }
                JsonObject values = obj();
                for (Map.Entry<String, String> e : c.p.entrySet()) {
                    // Every other parameter is kept, decoded, as the form's value, keyed by the
                    // field id the client sent.
                    if (!e.getKey().equals("formid") && !e.getKey().equals("bizid")) {
                        values.addProperty(e.getKey(), decode(e.getValue()));
                    }
                }
                // The first save of a form creates the answer and its document; later saves find
                // the answer and only replace its values, so the customer never gets a second
                // document for one form.
                JsonObject answer = owned(cust, "formAnswers", "formid", c.get("formid"));
                if (answer == null) {
                    answer = add("formAnswers", obj("cust_id", id(cust), "formid", c.get("formid"), "answer_id", newId()));
                    // The filled-in form joins the customer's documents, where it opens read-only.
                    JsonObject form = find("forms", "formid", c.get("formid"));
                    add("documents", obj("cust_id", id(cust), "recordID", newId(), "add_date", now(), "send_date", now(),
                            "receive_date", "", "type", "form", "title", form == null ? "" : text(form, "header"), "uploaded_by", "user",
                            "form_id", text(answer, "answer_id"), "external_id", c.get("formid"), "md_next_view", "CustomForms", "url", ""));
                }
                // The values are replaced as a whole, so a field left out of a later save is
                // dropped from the answer.
                answer.add("values", values);
                return env(obj("answer_id", text(answer, "answer_id")));
            }
            case "customer/sendFile":
                return sendFile(cust, c);
            default:
                // An unknown key is logged and answers unknown_call, so a new client call shows up
                // in the error output.
                System.err.println("stand-in: no handler for /apiV2/" + key);
                return fail("unknown_call");
        }
    }

    /**
     * The maps stand-in's geocoder (the answer form of a maps geocoding service): an address finds
     * the business when it holds each word of the business's street, number and town.
     */
    private JsonObject geocode(String address) {
        JsonObject biz = db.getAsJsonObject("biz");
        // The town is the business's biz_addr_town_id value, used as text like the street and
        // number.
        String place = text(biz, "biz_addr_street") + " " + text(biz, "biz_addr_no") + " " + text(biz, "biz_addr_town_id");
        JsonArray results = new JsonArray();
        // Both sides are split into lower-case words on any run of characters that are not letters
        // or digits. Every word of the business address must appear among the address's words, in
        // any order. With the place "Main St 5 Springfield", "5 main st, Springfield" matches,
        // while "Main St 7 Springfield" does not.
        if (Arrays.asList(address.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"))
                .containsAll(Arrays.asList(place.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")))) {
            results.add(obj("formatted_address", place, "geometry", obj("location",
                    obj("lat", toDouble(text(biz, "biz_lati")), "lng", toDouble(text(biz, "biz_longt"))))));
        }
        // Zero matches gives ZERO_RESULTS with an empty list; a match gives one result at the
        // business's coordinates.
        return obj("status", results.size() == 0 ? "ZERO_RESULTS" : "OK", "results", results);
    }

    private JsonObject bizView() {
        // A deep copy, so dropping the hidden modules below never touches the stored list, which
        // the admin side still shows in full.
        JsonObject biz = db.getAsJsonObject("biz").deepCopy();
        JsonArray modules = new JsonArray();
        for (JsonElement module : biz.getAsJsonArray("biz_modules")) {
            // Only "0" hides a module; a module without a visible field stays.
            if (!text(module.getAsJsonObject(), "visible").equals("0")) {
                modules.add(module);
            }
        }
        biz.add("biz_modules", modules);
        return biz;
    }

    // ---------------------------------------------------------------------------------------
    // Customers, sign-up and the SMS code

    private JsonObject newCustomer() {
        // Each customer starts as a deep copy of customerDefaults, so editing one never changes
        // another or the template.
        JsonObject created = db.getAsJsonObject("customerDefaults").deepCopy();
        created.addProperty("cust_id", newId());
        created.addProperty("cust_reg_date", now());
        created.addProperty("cust_last_seen", now());
        // The badges object gets its own copy too; bumpBadge and the badge calls change it in
        // place.
        created.add("badges", db.getAsJsonObject("customerDefaults").getAsJsonObject("badges").deepCopy());
        // New customers are appended to the customers collection and returned for further edits.
        return add("customers", created);
    }

    private JsonElement validatePhoneNumber(Call c) {
        String phone = c.get("cust_phone").trim();
        // A number with fewer than six digits is refused with success 0, and no customer or code
        // is created.
        if (digits(phone).length() < 6) {
            return env(obj("success", 0));
        }
        // The call's customer is reused or a new one created; either way it becomes current, so
        // the code check that follows finds it without a customer id.
        JsonObject cust = c.customer != null ? c.customer : newCustomer();
        current = id(cust);
        // The phone and name are held as pending fields, hidden from customerView by their leading
        // underscore, until validatePhoneCode confirms the code.
        cust.addProperty("_pending_phone", phone);
        cust.addProperty("_pending_name", c.get("cust_name").trim());
        // A uniform value from 0 to 999999, zero-padded to six digits: 42 becomes "000042".
        String code = String.format("%06d", random.nextInt(1000000));
        // A new request for the same number replaces the earlier code, so only the latest one
        // works.
        smsCodes.put(digits(phone), code);
        System.out.println("SMS code for " + phone + ": " + code);
        return env(obj("success", 1));
    }

    private JsonElement validatePhoneCode(Call c) {
        JsonObject cust = c.customer;
        String phone = cust == null ? "" : text(cust, "_pending_phone");
        // The code is compared with the one stored for the customer's pending phone; a customer
        // with no pending phone always gets wrong_code.
        if (phone.isEmpty() || !c.get("code").equals(smsCodes.get(digits(phone)))) {
            return fail("wrong_code");
        }
        JsonObject other = null;
        for (JsonObject each : each("customers")) {
            // Looks for another customer who has already verified the same number. If several
            // match, the last one in the list is kept.
            if (each != cust && !text(each, "cust_valid_phone").isEmpty() && digits(text(each, "cust_phone1")).equals(digits(phone))) {
                other = each;
            }
        }
        if (other != null && !c.get("reuse_profile").equals("1")) {
            // The code is not removed here, so the client can repeat the call with reuse_profile
            // "1" and the same code to switch to the existing profile.
            return env(obj("cust_exist", "1", "code", c.get("code")));
        }
        // From here the code is used up and a second check with it fails.
        smsCodes.remove(digits(phone));
        // With no other profile, the number is verified on this customer, who becomes a member and
        // takes the pending name when one was given.
        if (other == null) {
            other = cust;
            cust.addProperty("cust_phone1", phone);
            cust.addProperty("cust_valid_phone", phone);
            cust.addProperty("cust_status", "member");
            if (!text(cust, "_pending_name").isEmpty()) {
                cust.addProperty("cust_first_name", text(cust, "_pending_name"));
            }
        }
        // When an existing profile is reused, it becomes current; the customer that asked for the
        // code is left in the store unverified.
        current = id(other);
        return env(obj("server_customer_id", id(other), "phone", text(other, "cust_phone1")));
    }

    private JsonElement updateCustomer(JsonObject cust, Call c) {
        for (Map.Entry<String, String> e : c.p.entrySet()) {
            // Any cust_ field except cust_id is written, decoded, so the client can add fields
            // this code never reads.
            if (e.getKey().startsWith("cust_") && !e.getKey().equals("cust_id")) {
                cust.addProperty(e.getKey(), decode(e.getValue()));
            }
        }
        // The picture arrives Base64-encoded in "image". It is stored under cust_pic/<business
        // id>/<imageName> and both picture fields point at the stored file, which file serves
        // back.
        if (!c.get("image").isEmpty()) {
            String name = "cust_pic/" + text(db.getAsJsonObject("biz"), "biz_id") + "/" + c.get("imageName");
            storeFile(name, c.text("image"));
            cust.addProperty("cust_pic", base + "/" + name);
            cust.addProperty("cust_big_pic", base + "/" + name);
        }
        return env(customerView(cust));
    }

    private JsonObject customerView(JsonObject cust) {
        JsonObject view = obj();
        for (Map.Entry<String, JsonElement> e : cust.entrySet()) {
            // Fields starting with "_" (points, pending phone, data version, geo state) stay
            // internal; the rest are deep-copied so the reply cannot change the stored customer.
            if (!e.getKey().startsWith("_")) {
                view.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        view.add("membership", membership(cust));
        JsonObject primary = null;
        // When several entries are marked primary, the last one in the list wins: subscriptions
        // come before punch passes, so a primary pass wins over a primary subscription.
        for (JsonObject multi : multiUses(cust)) {
            if (text(multi.has("cust_sub_data") ? multi.getAsJsonObject("cust_sub_data") : multi.getAsJsonObject("cust_pass_data"),
                    multi.has("cust_sub_data") ? "csu_is_primary" : "cpp_is_primary").equals("1")) {
                primary = multi;
            }
        }
        // No default entry is sent as the empty string and not as null.
        view.add("cust_default_sub", primary == null ? new JsonPrimitive("") : primary);
        if (!view.has("default_payment_source")) {
            view.addProperty("default_payment_source", "");
        }
        return view;
    }

    /**
     * Builds the membership card from the customer's lifetime total, not the spendable points.
     */
    private JsonObject membership(JsonObject cust) {
        int total = toInt(text(cust, "_total_points"));
        JsonObject level = null;
        JsonObject next = null;
        for (JsonObject each : each("memberships")) {
            // Memberships are walked in stored order: the level is the last whose requirement is
            // at most the total, and the next is the first above it. With requirements 0, 100 and
            // 500 and a total of 150, the level is the 100 one, the next is the 500 one and
            // points_to_next_level is 350.
            if (toInt(text(each, "bm_req_points")) <= total) {
                level = each;
            } else if (next == null) {
                next = each;
            }
        }
        // Without a reached level the card shows level 0, no name and fixed grey and white
        // colours. Without a next level it shows 0 points to go and "0" as the next requirement.
        JsonObject m = obj("bm_mship_level", level == null ? 0 : toInt(text(level, "bm_mship_level")),
                "total_points", total, "current_points", toInt(text(cust, "_current_points")),
                "bm_name", level == null ? "" : text(level, "bm_name"),
                "bm_back_color", level == null ? "#9E9E9E" : text(level, "bm_back_color"),
                "bm_text_color", level == null ? "#FFFFFF" : text(level, "bm_text_color"),
                "next_membership_name", next == null ? "" : text(next, "bm_name"),
                "points_to_next_level", next == null ? 0 : toInt(text(next, "bm_req_points")) - total,
                "bm_notes", level == null ? "" : text(level, "bm_notes"),
                "membership_discount", level == null ? 0 : toInt(text(level, "membership_discount")),
                "next_membership_back_color", next == null ? "" : text(next, "bm_back_color"),
                "next_membership_req_points", next == null ? "0" : text(next, "bm_req_points"));
        m.add("benefits", level == null || !level.has("benefits") ? new JsonArray() : level.get("benefits"));
        return m;
    }

    /**
     * Zero is ignored, so nothing is written and no history entry appears.
     */
    private void addPoints(JsonObject cust, int points, String text) {
        if (points == 0) {
            return;
        }
        cust.addProperty("_current_points", String.valueOf(toInt(text(cust, "_current_points")) + points));
        // Spending lowers only the current points, while the total counts earnings alone. Spending
        // 30 from current 80 and total 200 leaves current 50 and total 200.
        if (points > 0) {
            cust.addProperty("_total_points", String.valueOf(toInt(text(cust, "_total_points")) + points));
        }
        // Every change gets a history entry: "earn" for a gain, "spend" for a cost, with the
        // points signed.
        add("pointsHistory", obj("cust_id", id(cust), "id", toInt(newId()), "external_id", 0, "type", points > 0 ? "earn" : "spend",
                "text", text, "description", text, "img", "", "points", points, "date", now()));
    }

    private JsonArray pointsHistory(JsonObject cust, int skip, int page) {
        List<JsonObject> items = mine(cust, "pointsHistory");
        // The history is stored oldest first, so it is reversed for a newest-first page. With skip
        // 20 and page 20, entries 20 to 39 counting from the newest are sent.
        Collections.reverse(items);
        JsonArray out = new JsonArray();
        for (int i = skip; i < items.size() && i < skip + page; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    // ---------------------------------------------------------------------------------------
    // Level data (the content of every module)

    private JsonElement levelData(Call c) {
        String mod = c.get("mod_id");
        // A missing level_no means the top level, and a missing parent means parent 0.
        String level = c.get("level_no").isEmpty() ? "1" : c.get("level_no");
        String parent = c.get("parent").isEmpty() ? "0" : c.get("parent");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : each("levels")) {
            if (visible(row) && text(row, "md_mod_id").equals(mod) && text(row, "md_level_no").equals(level)
                    && text(row, "md_parent").equals(parent)) {
                rows.add(row);
            }
        }
        for (JsonObject row : each("levels")) {
            // The page of a subscription or punch pass (level 2 under it) holds the pass itself.
            if (rows.isEmpty() && level.equals("2") && (mod.equals("10") || mod.equals("11"))
                    && text(row, "md_mod_id").equals(mod) && text(row, "md_row_id").equals(parent)) {
                rows.add(row);
            }
        }
        String prodId = c.get("prodId");
        // When prodId names rows of this module by row id or external id, those rows replace the
        // page; when none match, the page found above stays.
        if (!prodId.isEmpty() && !prodId.equals("0")) {
            List<JsonObject> matched = new ArrayList<>();
            for (JsonObject row : each("levels")) {
                if (visible(row) && text(row, "md_mod_id").equals(mod)
                        && (text(row, "md_row_id").equals(prodId) || text(row, "md_external_id").equals(prodId))) {
                    matched.add(row);
                }
            }
            if (!matched.isEmpty()) {
                rows = matched;
            }
        }
        if (mod.equals("0")) {
            // The home's rows: a business (a sister of the sample one) with home rows of its own
            // (the row's "homes" name it) gets those, any other the shared ones.
            List<JsonObject> own = new ArrayList<>(rows);
            // own keeps only rows whose "homes" list holds the asked business id, and the shared
            // list keeps only rows without "homes". With row A (no homes) and row B (homes ["7"]),
            // business 7 gets [B] and business 8 gets [A].
            own.removeIf(row -> !row.has("homes") || !row.getAsJsonArray("homes").contains(new JsonPrimitive(c.get("bizid"))));
            rows.removeIf(row -> row.has("homes"));
            rows = own.isEmpty() ? rows : own;
        }
        // The search text is decoded, lower-cased and matched as a substring of the head and
        // description together.
        String query = c.text("qs").toLowerCase(Locale.ROOT);
        if (!query.isEmpty()) {
            rows.removeIf(row -> !(text(row, "md_head") + " " + text(row, "md_desc")).toLowerCase(Locale.ROOT).contains(query));
        }
        // Rows sort by their numeric md_index; a missing or non-numeric index reads as 0 and sorts
        // first.
        rows.sort((a, b) -> toInt(text(a, "md_index")) - toInt(text(b, "md_index")));
        if (!c.get("itemsPerPage").isEmpty()) {
            // existingItems is how many rows the client already has and itemsPerPage the page
            // size. With 25 rows, existingItems 20 and itemsPerPage 10, rows 20 to 24 are sent; an
            // offset past the end gives an empty page.
            int from = Math.min(rows.size(), toInt(c.get("existingItems")));
            rows = rows.subList(from, Math.min(rows.size(), from + toInt(c.get("itemsPerPage"))));
        }

        JsonArray out = new JsonArray();
        JsonArray variants = new JsonArray();
        for (JsonObject row : rows) {
            out.add(rowView(row, c.customer));
        }
        // The variants of the products listed, or of the product whose page (its sub-level) is
        // asked for; a shop reply always carries the list, so the app drops an earlier product's.
        for (JsonObject variant : each("variants")) {
            String product = text(variant, "product");
            // A variant joins when its product is the parent asked for (the product page) or one
            // of the rows on this page.
            if (product.equals(parent) || rows.stream().anyMatch(row -> text(row, "md_row_id").equals(product))) {
                variants.add(variant);
            }
        }
        JsonObject data = obj();
        data.add("rows", out);
        // Outside the shop (module 9) the variants key is sent only when some variant matched.
        if (variants.size() > 0 || mod.equals("9")) {
            data.add("variants", variants);
        }
        JsonObject extra = db.getAsJsonObject("levelExtra");
        // Module-wide extra data comes from levelExtra, keyed by module id, when the data files
        // define it.
        if (extra != null && extra.has(mod)) {
            data.add("extra_data", extra.get(mod));
        }
        JsonObject reply = env(data);
        // The rows are sent twice: inside responseData and at the top level of the reply.
        reply.add("rows", out);
        return reply;
    }

    /**
     * A level row as the app reads it: the defaults, then what a sub-level row does not say
     * itself taken from its parent row, the child count, and the customer's own state of a coupon
     * or a loyalty card.
     */
    private JsonObject rowView(JsonObject row, JsonObject cust) {
        // Starts from the defaults, so a field no row sets still has a value.
        JsonObject view = db.getAsJsonObject("rowDefaults").deepCopy();
        JsonObject parent = parentRow(row);
        if (parent != null) {
            // The parent goes through rowView too, so inheritance runs up every level: a level-3
            // row takes what its level-2 parent took from level 1. Its position, identity and
            // child count are not inherited.
            for (Map.Entry<String, JsonElement> e : rowView(parent, cust).entrySet()) {
                if (!Arrays.asList("md_row_id", "md_level_no", "md_parent", "md_index", "md_element", "cnt").contains(e.getKey())) {
                    view.add(e.getKey(), e.getValue());
                }
            }
        }
        // The row's own fields come last and win over both the defaults and the parent's.
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            view.add(e.getKey(), e.getValue().deepCopy());
        }
        int children = 0;
        for (JsonObject each : each("levels")) {
            // Counts visible rows of the same module, exactly one level deeper, whose parent is
            // this row.
            if (visible(each) && text(each, "md_mod_id").equals(text(row, "md_mod_id")) && text(each, "md_parent").equals(text(row, "md_row_id"))
                    && toInt(text(each, "md_level_no")) == toInt(text(row, "md_level_no")) + 1) {
                children++;
            }
        }
        view.addProperty("cnt", String.valueOf(children));
        double sum = 0;
        int reviews = 0;
        for (JsonObject review : each("reviews")) {
            // Reviews are matched on the module of the view, which may be inherited, and on this
            // row's own id.
            if (text(review, "cr_mod_id").equals(text(view, "md_mod_id")) && text(review, "cr_item_id").equals(text(row, "md_row_id"))) {
                sum += toDouble(text(review, "cr_rating"));
                reviews++;
            }
        }
        if (reviews > 0) {
            // The average is shown with one decimal and the count goes in md_int1. Ratings of 4
            // and 5 give "4.5" and "2"; with no reviews, the default values stay.
            view.addProperty("md_review_score", String.format(Locale.ROOT, "%.1f", sum / reviews));
            view.addProperty("md_int1", String.valueOf(reviews));
        }

        String mod = text(row, "md_mod_id");
        // A sub-level row takes the claim state of its parent, so every page of a coupon shows
        // whether the coupon itself was claimed.
        String cardId = parent != null ? text(parent, "md_row_id") : text(row, "md_row_id");
        JsonObject benefit = null;
        // With several benefits for the same card, the last one wins; mine gives nothing for a
        // null customer, so admin views show the unclaimed state.
        for (JsonObject each : mine(cust, "benefits")) {
            if (text(each, "card_id").equals(cardId)) {
                benefit = each;
            }
        }
        if (mod.equals("26")) {
            view.addProperty("cuponClaimed", benefit == null ? "0" : "1");
            if (benefit != null) {
                view.addProperty("redeem_code", text(benefit, "redeem_code"));
            }
        } else if (mod.equals("6")) {
            view.addProperty("customer_card_id", benefit == null ? "0" : text(benefit, "customer_card_id"));
            view.addProperty("customer_card_stamp_no", benefit == null ? "0" : text(benefit, "stamps"));
        }
        return view;
    }

    private JsonObject parentRow(JsonObject row) {
        // Top-level rows (level 0 or 1) have no parent.
        if (toInt(text(row, "md_level_no")) < 2) {
            return null;
        }
        for (JsonObject each : each("levels")) {
            // The first row of the same module with the parent's id is taken, hidden or not.
            if (text(each, "md_mod_id").equals(text(row, "md_mod_id")) && text(each, "md_row_id").equals(text(row, "md_parent"))) {
                return each;
            }
        }
        return null;
    }

    private JsonObject levelRow(String rowId) {
        // Looks in every module, so the id alone must pick the row; the first match wins.
        return find("levels", "md_row_id", rowId);
    }

    private static boolean visible(JsonObject row) {
        // Only an explicit "0" hides a row.
        return !text(row, "visible").equals("0");
    }

    private JsonElement shopDisplay(JsonObject cust) {
        JsonArray discounted = new JsonArray();
        JsonArray featured = new JsonArray();
        for (JsonObject row : each("levels")) {
            if (visible(row) && text(row, "md_mod_id").equals("9") && text(row, "md_level_no").equals("1")) {
                // A row is discounted only when its original price is above its price; a missing
                // original price reads as 0. A row may appear in both lists.
                if (toDouble(text(row, "md_original_price")) > toDouble(text(row, "md_price"))) {
                    discounted.add(rowView(row, cust));
                }
                if (text(row, "is_featured").equals("1")) {
                    featured.add(rowView(row, cust));
                }
            }
        }
        JsonObject data = obj();
        data.add("discounted", discounted);
        data.add("featured", featured);
        return env(data);
    }

    // ---------------------------------------------------------------------------------------
    // Reviews, wish list, coupons, loyalty cards, points shop

    private JsonArray reviews(Call c, boolean own) {
        JsonArray out = new JsonArray();
        for (JsonObject review : each("reviews")) {
            // own narrows the list to the call's customer; with no customer the own list is empty.
            if (text(review, "cr_mod_id").equals(c.get("cr_mod_id")) && text(review, "cr_item_id").equals(c.get("cr_item_id"))
                    && (!own || (c.customer != null && text(review, "cust_id").equals(id(c.customer))))) {
                out.add(review);
            }
        }
        return out;
    }

    private JsonElement setReview(Call c) {
        if (c.customer == null) {
            return fail("no_customer");
        }
        JsonArray mine = reviews(c, true);
        // A customer has at most one review per item here: the first own review is updated, and a
        // new one is created only when none exists.
        JsonObject review = mine.size() > 0 ? mine.get(0).getAsJsonObject()
                : add("reviews", obj("cust_id", id(c.customer), "cr_mod_id", c.get("cr_mod_id"), "cr_item_id", c.get("cr_item_id")));
        review.addProperty("cr_item_type", c.get("cr_item_type"));
        review.addProperty("cr_row_id", c.get("cr_row_id"));
        review.addProperty("cr_rating", c.get("cr_rating"));
        review.addProperty("cr_text", c.text("cr_text"));
        review.addProperty("cr_date", now());
        review.addProperty("cr_customer_name", text(c.customer, "cust_first_name"));
        review.addProperty("cr_customer_image", text(c.customer, "cust_pic"));
        double sum = 0;
        // The average includes the review just saved, so the list is never empty and the division
        // always has a count of at least 1. Ratings 4 and 5 give average "4.5" and total 2.
        JsonArray all = reviews(c, false);
        for (JsonElement each : all) {
            sum += toDouble(text(each.getAsJsonObject(), "cr_rating"));
        }
        return env(obj("average", String.format(Locale.ROOT, "%.1f", sum / all.size()), "total", all.size()));
    }

    private JsonElement setWishList(JsonObject cust, Call c) {
        // The item of that module, or the home card of that item's type (a home row holds the
        // item's id and names its type: product 9, coupon 26, pointshop 18, class/service 17).
        JsonObject row = null;
        for (JsonObject each : each("levels")) {
            String type = text(each, "md_external_type");
            String typeMod = type.equals("product") ? "9" : type.equals("coupon") ? "26" : type.equals("pointshop") ? "18"
                    : type.equals("class") || type.equals("service") ? "17" : "";
            // The first row whose id matches wins: either a row of the asked module, or a home row
            // (module 0) whose external type maps to that module id.
            if (row == null && text(each, "md_row_id").equals(c.get("row_id")) && (text(each, "md_mod_id").equals(c.get("mod_id"))
                    || (text(each, "md_mod_id").equals("0") && typeMod.equals(c.get("mod_id"))))) {
                row = each;
            }
        }
        if (cust == null || row == null) {
            return fail("not_found");
        }
        JsonObject view = rowView(row, cust);
        // An item already on the list is returned as it is, so the same item is never listed
        // twice.
        for (JsonObject item : mine(cust, "wishlist")) {
            if (text(item, "wl_mod_id").equals(c.get("mod_id")) && text(item, "wl_row_id").equals(c.get("row_id"))) {
                return env(item);
            }
        }
        return env(add("wishlist", obj("cust_id", id(cust), "wl_biz_id", text(view, "md_biz_id"), "wl_mod_id", c.get("mod_id"),
                "wl_row_id", text(view, "md_row_id"), "wl_level_id", c.get("level").isEmpty() ? text(view, "md_level_no") : c.get("level"),
                "title", text(view, "md_head"), "img", text(view, "md_icon"), "label", text(view, "md_desc"),
                "md_review_score", text(view, "md_review_score"), "price", text(view, "md_price"), "currency", text(view, "currency"),
                "allow_reviews", "1", "orig_price", text(view, "md_original_price"), "needs_shipping", "0",
                "ext_type", text(view, "md_external_type"), "ext_id", text(view, "md_external_id"), "has_ext_action", "0",
                "ext_action_title", "")));
    }

    private JsonElement claimCoupon(JsonObject cust, Call c) {
        JsonObject coupon = levelRow(c.get("couponID"));
        // Only a row of the coupon module counts; any other id, or no customer, answers not_found.
        if (cust == null || coupon == null || !text(coupon, "md_mod_id").equals("26")) {
            return fail("not_found");
        }
        // A coupon is claimed once per customer: a second claim returns the reward id of the
        // first.
        for (JsonObject benefit : mine(cust, "benefits")) {
            if (text(benefit, "card_id").equals(c.get("couponID"))) {
                return env(obj("rewardID", text(benefit, "rewardID")));
            }
        }
        // Without a client redeem code, the code is the coupon id followed by a new id: coupon
        // "100010" and new id "100031" give "100010100031".
        String code = c.get("redeemCode").isEmpty() ? c.get("couponID") + newId() : c.get("redeemCode");
        JsonObject benefit = add("benefits", obj("cust_id", id(cust), "rewardID", newId(), "benefit_type", "coupon",
                "benefit_date", now(), "card_id", c.get("couponID"), "redeem_code", code, "redeemed_date", ""));
        return env(obj("rewardID", text(benefit, "rewardID")));
    }

    /** A benefit of the personal zone: a claimed coupon or a loyalty card, with its data. */
    private JsonObject benefitView(JsonObject benefit, JsonObject cust) {
        boolean coupon = text(benefit, "benefit_type").equals("coupon");
        // A personal benefit (points shop, scratch card) has no level row: it holds its own fields.
        JsonObject card = coupon || text(benefit, "benefit_type").equals("loyalty") ? levelRow(text(benefit, "card_id")) : null;
        JsonObject row = card == null ? benefit : rowView(card, cust);
        // The field names differ by kind: coupons take their icon, disclaimer and reward id, while
        // cards take md_pic, md_disclaimer and customer_card_id. The stamp and reward numbers of a
        // coupon are "0".
        JsonObject data = obj("card_id", text(benefit, "card_id"), "image", coupon ? text(row, "md_icon") : text(row, "md_pic"),
                "header", text(row, "md_head"), "description", text(row, "md_desc"),
                "program_type", coupon ? "coupon" : text(row, "md_program_type"), "stamp_type", text(row, "md_stamp_type"),
                "stamp_number", coupon ? "0" : text(row, "md_stamp_number"), "reward_type", text(row, "md_reward_type"),
                "reward_number", coupon ? "0" : text(row, "md_reward_number"), "valid_from", text(row, "md_valid_from"),
                "valid_to", text(row, "md_valid_to"), "disclaimer", coupon ? text(row, "disclaimer") : text(row, "md_disclaimer"),
                "customer_card_id", coupon ? text(benefit, "rewardID") : text(benefit, "customer_card_id"),
                "stamps", coupon ? "0" : text(benefit, "stamps"),
                "customer_card_redeemed", text(benefit, "redeemed_date").isEmpty() ? "0" : "1",
                "customer_card_code", coupon ? text(benefit, "redeem_code") : text(benefit, "customer_card_code"),
                "recordID", text(benefit, "card_id"), "customer_card_redeemed_date", text(benefit, "redeemed_date"),
                "stamp_items", text(row, "stamp_items"), "reward_items", text(row, "reward_items"));
        // A loyalty card's reward is earned (and gets its code) once every stamp is collected.
        boolean earned = card == null || toInt(text(benefit, "stamps")) >= toInt(text(row, "md_stamp_number"));
        JsonArray rewards = new JsonArray();
        rewards.add(obj("item_type", text(row, "item_type"), "reward_type", coupon ? text(row, "cuponType") : text(row, "md_reward_type"),
                "reward_value", coupon ? text(row, "price") : text(row, "md_reward_number"),
                "redeemed_code", coupon ? text(benefit, "redeem_code") : earned ? text(benefit, "customer_card_code") : "",
                "item_id", text(row, "item_id").isEmpty() ? "0" : text(row, "item_id"), "item_type_enum", text(row, "item_type")));
        // The single reward of the card is the coupon's value or the card's reward.
        data.add("rewards_list", rewards);
        JsonArray rows = new JsonArray();
        rows.add(row);
        data.add("level_data", obj("rows", rows));
        // The benefit's data is sent as JSON text inside a string, not as a nested object.
        return obj("rewardID", text(benefit, "rewardID"), "benefit_bizID", text(db.getAsJsonObject("biz"), "biz_id"),
                "benefit_type", text(benefit, "benefit_type"), "benefit_date", text(benefit, "benefit_date"), "data", data.toString());
    }

    /** A claimed coupon in the coupon form of the personal zone and the admin lists. */
    private JsonObject couponView(JsonObject couponRow, JsonObject benefit, JsonObject cust) {
        // The coupon row goes through rowView, so a sub-level coupon row inherits from its parent
        // and the claim state reflects this customer.
        JsonObject row = rowView(couponRow, cust);
        JsonObject biz = db.getAsJsonObject("biz");
        JsonObject view = obj("recordID", text(row, "md_row_id"), "bizID", text(row, "md_biz_id"), "cuponHeader", text(row, "md_head"),
                "cuponImage", text(row, "md_icon"), "shortDescription", text(row, "md_desc"), "full_description", text(row, "md_info"),
                "bizIcon", text(biz, "biz_icon"), "long", text(biz, "biz_longt"), "lati", text(biz, "biz_lati"),
                "sms", text(biz, "biz_mobile_tele"), "call", text(biz, "biz_office_tele"), "email", text(biz, "biz_email"),
                "active", visible(couponRow) ? "1" : "0", "visible", visible(couponRow) ? "1" : "0");
        // Each of these is copied from the row view, and a field the row lacks is sent as "".
        for (String key : new String[] {"cuponType", "cuponClaimed", "timeLeft", "hours", "disclaimer", "terms", "cat_name", "price",
                "vat", "item_id", "item_type", "date", "enddate", "min_cart_total", "buy", "get", "value", "symbol", "symbol_id",
                "discountId", "from_time", "to_time"}) {
            view.addProperty(key, text(row, key));
        }
        // Only a claimed coupon carries its redeem code and redeem time.
        if (benefit != null) {
            view.addProperty("redeem_code", text(benefit, "redeem_code"));
            view.addProperty("cou_redeem_date", text(benefit, "redeemed_date"));
        }
        return view;
    }

    private JsonElement claimFromPointsShop(JsonObject cust, Call c) {
        JsonObject item = find("pointsShop", "id", c.get("id"));
        if (cust == null || item == null) {
            return fail("not_found");
        }
        int cost = toInt(text(item, "points"));
        // The current points must cover the cost; otherwise nothing changes. With 120 points and a
        // cost of 100, the customer keeps 20.
        if (toInt(text(cust, "_current_points")) < cost) {
            return fail("not_enough_points");
        }
        // The cost goes through addPoints as a negative amount, so it lowers only the current
        // points and is logged as "spend".
        addPoints(cust, -cost, text(item, "text"));
        add("benefits", obj("cust_id", id(cust), "rewardID", newId(), "benefit_type", "points_redeem", "benefit_date", now(),
                "card_id", text(item, "id"), "md_head", text(item, "text"), "md_pic", text(item, "img"), "md_desc", text(item, "description"),
                "customer_card_code", "P" + newId(), "redeemed_date", ""));
        return env(obj("current_points", toInt(text(cust, "_current_points"))));
    }

    // ---------------------------------------------------------------------------------------
    // Personal zone

    private JsonElement personalZone(JsonObject cust, String section, Call c) {
        if (cust == null) {
            return fail("no_customer");
        }
        JsonObject zone = obj();
        // With no section, all thirteen sections are sent; the "points" section comes only when
        // asked for by name. An unknown name gives "".
        List<String> sections = section.isEmpty()
                ? Arrays.asList("wishlist", "membership", "membershipDiscount", "push", "benefits", "meetings", "coupons", "orders",
                        "requests", "documents", "friends", "subscriptions", "punchpasses")
                : Collections.singletonList(section);
        // The section asked for is passed to zoneSection inside the parameters; this is how the
        // documents section tells a full-zone call from its own.
        c.p.put("_section", section);
        for (String name : sections) {
            zone.add(name, zoneSection(cust, name, c));
        }
        return env(zone);
    }

    private JsonElement zoneSection(JsonObject cust, String name, Call c) {
        switch (name) {
            case "wishlist":
            case "friends":
            case "requests":
                return array(mine(cust, name));
            case "membership":
                return membership(cust);
            case "membershipDiscount":
                // The discount percentage is sent as a string, "0" without a reached level.
                return new JsonPrimitive(String.valueOf(membership(cust).get("membership_discount").getAsInt()));
            case "push": {
                List<JsonObject> pushes = new ArrayList<>();
                for (JsonObject push : each("pushes")) {
                    // Broadcast pushes and the customer's own, newest first, 20 per page from
                    // skip.
                    if (!push.has("cust_id") || text(push, "cust_id").equals(id(cust))) {
                        pushes.add(push);
                    }
                }
                Collections.reverse(pushes);
                int skip = toInt(c.get("skip"));
                JsonArray page = new JsonArray();
                for (int i = skip; i < pushes.size() && i < skip + 20; i++) {
                    page.add(pushes.get(i));
                }
                return obj("featured", page);
            }
            case "benefits": {
                JsonArray out = new JsonArray();
                for (JsonObject benefit : mine(cust, "benefits")) {
                    out.add(benefitView(benefit, cust));
                }
                return out;
            }
            case "meetings": {
                List<JsonObject> meetings = mine(cust, "meetings");
                // "0" stands for no meetings, otherwise the list is wrapped under "featured".
                return meetings.isEmpty() ? new JsonPrimitive("0") : obj("featured", array(meetings));
            }
            case "coupons": {
                JsonArray out = new JsonArray();
                for (JsonObject benefit : mine(cust, "benefits")) {
                    JsonObject coupon = levelRow(text(benefit, "card_id"));
                    // A coupon benefit whose row was deleted is left out.
                    if (text(benefit, "benefit_type").equals("coupon") && coupon != null) {
                        JsonArray rows = new JsonArray();
                        rows.add(couponView(coupon, benefit, cust));
                        out.add(obj("recordID", text(benefit, "rewardID"), "data", obj("rows", rows).toString()));
                    }
                }
                if (out.size() == 0) {
                    // With no claimed coupon, one row with id "0" and data "0" marks the empty
                    // list.
                    out.add(obj("recordID", "0", "data", "0"));
                }
                return out;
            }
            case "orders":
                return array(mine(cust, "orders"));
            case "documents": {
                JsonArray docs = array(mine(cust, "documents"));
                // The whole zone marks "no documents" with a row of id 0 (what the zone screen
                // reads); the documents tab asks for the section alone and gets the plain list.
                if (docs.size() == 0 && !c.get("_section").equals("documents")) {
                    docs.add(obj("recordID", "0"));
                }
                return docs;
            }
            case "subscriptions":
            case "punchpasses": {
                List<JsonObject> owned = mine(cust, name.equals("subscriptions") ? "custSubscriptions" : "custPunchPasses");
                // An empty section is sent as "" and not as an empty array.
                return owned.isEmpty() ? new JsonPrimitive("") : array(owned);
            }
            case "points": {
                JsonObject points = obj();
                points.add("friends", array(mine(cust, "friends")));
                points.add("history", pointsHistory(cust, 0, 10));
                // The first item of the points shop stands as the popular one; an empty shop sends
                // an empty object.
                points.add("popular_item", list("pointsShop").size() > 0 ? list("pointsShop").get(0) : obj());
                return points;
            }
            default:
                return new JsonPrimitive("");
        }
    }

    private JsonElement widgetData(JsonObject cust) {
        if (cust == null) {
            // A device with no customer yet is a guest: the membership card with no points.
            JsonObject data = obj("code", "2");
            data.add("data", obj("membership_name", "", "current_points", "0", "membership_color", "#9E9E9E", "total_points", "0"));
            return env(data);
        }
        // A primary subscription or punch pass takes the widget (code "1"); otherwise the
        // membership card does (code "2").
        JsonElement primary = customerView(cust).get("cust_default_sub");
        if (primary.isJsonObject()) {
            JsonObject data = obj("code", "1");
            data.add("data", primary);
            return env(data);
        }
        JsonObject m = membership(cust);
        JsonObject data = obj("code", "2");
        data.add("data", obj("membership_name", text(m, "bm_name"), "current_points", text(m, "current_points"),
                "membership_color", text(m, "bm_back_color"), "total_points", text(m, "total_points")));
        return env(data);
    }

    // ---------------------------------------------------------------------------------------
    // Subscriptions and punch passes the customer owns

    private List<JsonObject> multiUses(JsonObject cust) {
        // Subscriptions first, then punch passes; the lookups below use this order when several
        // match.
        List<JsonObject> all = mine(cust, "custSubscriptions");
        all.addAll(mine(cust, "custPunchPasses"));
        return all;
    }

    private static String multiId(JsonObject multi) {
        // A record with cust_sub_data is a subscription, and any other is read as a punch pass; a
        // record with neither block cannot be read here.
        return multi.has("cust_sub_data") ? text(multi.getAsJsonObject("cust_sub_data"), "csu_id")
                : text(multi.getAsJsonObject("cust_pass_data"), "cpp_id");
    }

    private static int usesLeft(JsonObject multi) {
        return multi.has("cust_sub_data") ? toInt(text(multi.getAsJsonObject("cust_sub_data"), "csu_usage_uses_left"))
                : toInt(text(multi.getAsJsonObject("cust_pass_data"), "cpp_uses_left"));
    }

    private static boolean active(JsonObject multi) {
        String status = multi.has("cust_sub_data") ? text(multi.getAsJsonObject("cust_sub_data"), "csu_status")
                : text(multi.getAsJsonObject("cust_pass_data"), "cpp_status");
        return status.equals("active");
    }

    /** The customer's active subscription or punch pass that covers the item, or null. */
    private JsonObject multiUseFor(JsonObject cust, String itemId) {
        for (JsonObject multi : multiUses(cust)) {
            // Only active entries with at least one use left are checked. The first whose
            // connected items hold the item id is returned, so a subscription covers before a
            // pass.
            if (active(multi) && usesLeft(multi) > 0) {
                for (JsonElement item : multi.getAsJsonObject("extra_data").getAsJsonArray("connected_items")) {
                    if (text(item.getAsJsonObject(), "ext_id").equals(itemId)) {
                        return multi;
                    }
                }
            }
        }
        return null;
    }

    private void useMultiUse(JsonObject multi) {
        if (multi.has("cust_sub_data")) {
            JsonObject data = multi.getAsJsonObject("cust_sub_data");
            // A subscription's counter is stored as a number and a pass's as a string; both stop
            // at 0, so using an empty entry leaves 0.
            data.addProperty("csu_usage_uses_left", Math.max(0, usesLeft(multi) - 1));
        } else {
            JsonObject data = multi.getAsJsonObject("cust_pass_data");
            String left = String.valueOf(Math.max(0, usesLeft(multi) - 1));
            data.addProperty("cpp_uses_left", left);
            // A punch pass keeps two counters, and both get the same new value.
            data.addProperty("cpp_usage_rule_uses_left", left);
        }
    }

    private JsonObject ownedMultiUse(JsonObject cust, String id) {
        for (JsonObject multi : multiUses(cust)) {
            if (multiId(multi).equals(id)) {
                return multi;
            }
        }
        return null;
    }

    /** One subscription or punch pass at most is the customer's default; id 0 unsets it. */
    private void setPrimary(JsonObject cust, String prefix, String id) {
        for (JsonObject multi : multiUses(cust)) {
            boolean sub = multi.has("cust_sub_data");
            // With id "0", only entries of the kind named by prefix are reset, and the other kind
            // keeps its mark. Any other id rewrites every entry of both kinds, so at most the
            // matching one is primary. With subscription 5 primary, setPrimary("cpp", "9") leaves
            // subscription 5 at "0" and pass 9 at "1".
            if (!id.equals("0") || sub == prefix.equals("csu")) {
                JsonObject data = multi.getAsJsonObject(sub ? "cust_sub_data" : "cust_pass_data");
                data.addProperty(sub ? "csu_is_primary" : "cpp_is_primary", multiId(multi).equals(id) ? "1" : "0");
            }
        }
    }

    /** A subscription or punch pass bought with an order, made from its catalogue row. */
    private void grantMultiUse(JsonObject cust, JsonObject row, String price) {
        // A row of module 10 makes a subscription and any other a punch pass. The uses come from
        // the subscription's usage_rule_capacity or the pass's total_uses.
        boolean sub = text(row, "md_mod_id").equals("10");
        JsonObject extra = row.getAsJsonObject("extra_data");
        int uses = toInt(text(extra, sub ? "usage_rule_capacity" : "total_uses"));
        String id = newId();
        JsonObject owned = obj("cust_id", id(cust), "md_mod_id", sub ? "10" : "11", "md_head", text(row, "md_head"),
                "md_row_id", text(row, "md_row_id"), "md_desc", text(row, "md_desc"), "md_info", text(row, "md_info"),
                "md_icon", toInt(text(row, "md_icon")), "md_next_view", sub ? "Subscription_Info" : "PunchPass_Info");
        // No file is stored under this QR path, so file answers it with the grey placeholder
        // image.
        String qr = base + "/qr/" + id + ".png";
        if (sub) {
            // The first renewal is set to thirty days from today; the end time is the text "null".
            owned.add("cust_sub_data", obj("csu_id", toInt(id), "csu_status", "active", "csu_usage_next_renew", day(30),
                    "csu_usage_uses_left", uses, "csu_purchase_time", now(), "csu_usage_start_time", now(),
                    "csu_usage_end_time", "null", "csu_price", price, "csu_usage_period_unit", text(extra, "usage_period_unit"),
                    "csu_usage_capacity", text(extra, "usage_rule_capacity"), "csu_usage_rule", text(extra, "usage_rule_type"),
                    "csu_billing_type", text(extra, "billing_type"), "csu_billing_period_unit", text(extra, "billing_period_unit"),
                    "csu_is_primary", "0", "csu_qr_url", qr));
        } else {
            owned.add("cust_pass_data", obj("cpp_id", toInt(id), "cpp_status", "active", "cpp_usage_rule_next_renew", day(30),
                    "cpp_usage_rule_uses_left", uses, "cpp_purchase_time", now(), "cpp_usage_start_time", now(),
                    "cpp_usage_end_time", "null", "cpp_price", price, "cpp_usage_rule_period", text(extra, "usage_rule_period_unit"),
                    "cpp_usage_rule_capacity", String.valueOf(uses), "cpp_usage_rule", text(extra, "usage_rule_type"),
                    "cpp_is_primary", "0", "cpp_uses_left", String.valueOf(uses), "cpp_usage_capacity", String.valueOf(uses),
                    "cpp_qr_url", qr));
        }
        JsonObject ownedExtra = obj("usage_period_number", text(extra, "usage_period_number"), "color", text(extra, "color"),
                "can_cancel", sub ? text(extra, "can_cancel") : "0", "is_featured", text(extra, "is_featured"));
        // The connected items are deep-copied from the catalogue row, so multiUseFor can tell
        // which items this purchase covers, and later catalogue edits do not change it.
        ownedExtra.add("connected_items", extra.get("connected_items").deepCopy());
        owned.add("extra_data", ownedExtra);
        add(sub ? "custSubscriptions" : "custPunchPasses", owned);
    }

    private JsonElement validateMultiUse(JsonObject cust, Call c) {
        JsonArray errors = new JsonArray();
        // subs is a JSON array of {type, id} entries; an unreadable value gives an empty array and
        // thus code "1".
        JsonArray subs = jsonArray(c.get("subs"));
        for (JsonElement each : subs) {
            JsonObject sub = each.getAsJsonObject();
            JsonObject owned = cust == null ? null : ownedMultiUse(cust, text(sub, "id"));
            // Each entry must name an active subscription or pass of this customer with at least
            // one use left; every failing entry is listed.
            if (owned == null || !active(owned) || usesLeft(owned) <= 0) {
                errors.add(obj("code", "0", "type", text(sub, "type"), "id", text(sub, "id"), "message", "no_uses_left"));
            }
        }
        JsonObject data = obj("code", errors.size() == 0 ? "1" : "0");
        data.add("errors", errors);
        return env(data);
    }

    // ---------------------------------------------------------------------------------------
    // Appointments and classes

    private boolean offers(JsonObject employee, String serviceId) {
        // Service ids are compared as text, so 5 and "5" in the employee's list both match "5".
        for (JsonElement each : employee.getAsJsonArray("services")) {
            if (each.getAsString().equals(serviceId)) {
                return true;
            }
        }
        return false;
    }

    /** The free slots of the day asked for (or of the next three days) for each employee and service that match. */
    private JsonArray freeSlots(Call c) {
        // offset is the client's UTC offset in seconds: 7200 is +02:00. An offset beyond eighteen
        // hours makes ofTotalSeconds throw, and the call answers server_error.
        ZoneOffset zone = ZoneOffset.ofTotalSeconds(toInt(c.get("offset")));
        LocalDate first = parseDay(c.text("date_from"));
        // A readable date_from gives that day alone; otherwise three days from tomorrow, in the
        // client's zone.
        int days = first == null ? 3 : 1;
        if (first == null) {
            first = LocalDate.now(zone).plusDays(1);
        }
        long now = System.currentTimeMillis() / 1000;
        JsonArray rows = new JsonArray();
        for (int d = 0; d < days; d++) {
            LocalDate date = first.plusDays(d);
            for (JsonObject emp : each("employees")) {
                if (text(emp, "be_active").equals("0") || (!c.get("emp_id").isEmpty() && !text(emp, "emp_id").equals(c.get("emp_id")))) {
                    continue;
                }
                for (JsonObject service : each("services")) {
                    if (!offers(emp, text(service, "type_id")) || (!c.get("meet_type").isEmpty() && !text(service, "type_id").equals(c.get("meet_type")))) {
                        continue;
                    }
                    // A slot is at least 15 minutes long, whatever the service duration says.
                    int minutes = Math.max(15, toInt(text(service, "duration")));
                    // hours is "HH:mm-HH:mm". With "09:00-12:00" and a 60-minute service, slots
                    // start at 9, 10 and 11; a slot that would end after closing is left out.
                    String[] hours = text(emp, "hours").split("-");
                    long start = date.atTime(LocalTime.parse(hours[0])).toEpochSecond(zone);
                    long end = date.atTime(LocalTime.parse(hours[1])).toEpochSecond(zone);
                    // Counts across all days, employees and services, so the reply holds at most
                    // 48 slots and later ones are dropped.
                    for (long t = start; t + minutes * 60L <= end && rows.size() < 48; t += minutes * 60L) {
                        // Slots that have started (compared with the server's clock) or that
                        // overlap a meeting of the employee are skipped.
                        if (t > now && !taken(text(emp, "emp_id"), t, t + minutes * 60L)) {
                            rows.add(obj("meet_id", "0", "meet_secondary_id", "0", "meet_emp_id", text(emp, "emp_id"),
                                    "meet_emp_name", text(emp, "emp_name"), "meet_type_id", text(service, "type_id"),
                                    "meet_type_name", text(service, "type_name"), "meet_start_timestamp", String.valueOf(t),
                                    "meet_end_timestamp", String.valueOf(t + minutes * 60L), "meet_cust_name", "",
                                    "meet_emp_pic", text(emp, "emp_pic"), "meet_price", text(service, "price")));
                        }
                    }
                }
            }
        }
        return rows;
    }

    private boolean taken(String empId, long start, long end) {
        for (JsonObject meeting : each("meetings")) {
            // Intervals are half-open: a meeting from 10:00 to 10:30 blocks a slot from 10:15 but
            // not one from 10:30.
            if (text(meeting, "meet_emp_id").equals(empId) && toLong(text(meeting, "meet_start_timestamp")) < end
                    && toLong(text(meeting, "meet_end_timestamp")) > start) {
                return true;
            }
        }
        return false;
    }

    private static LocalDate parseDay(String text) {
        // Forms are tried in this order and the first that parses wins, so a slash date that fits
        // both is read day first, since dd/MM/yyyy comes before MM/dd/yyyy. Blank or unreadable
        // text gives null.
        for (String pattern : new String[] {"yyyy-MM-dd", "dd/MM/yyyy", "MM/dd/yyyy", "dd.MM.yyyy", "d/M/yyyy", "EEEE, MMMM d, yyyy",
                "MMMM d, yyyy", "d MMMM yyyy", "EEE, MMM d, yyyy"}) {
            try {
                return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
            } catch (Exception e) {
                // try the next form
            }
        }
        return null;
    }

    private JsonElement setMeeting(JsonObject cust, Call c) {
        JsonObject emp = find("employees", "emp_id", c.get("emp_id"));
        JsonObject service = find("services", "type_id", c.get("meet_type"));
        long start = toLong(c.get("start_time"));
        long end = toLong(c.get("end_time"));
        // Code "1" answers a missing customer, employee or service, or an end not after the start;
        // code "2" a slot that overlaps an existing meeting.
        if (cust == null || emp == null || service == null || end <= start) {
            return env(obj("result", obj("code", "1", "meeting_id", "0", "localized_no", "49")));
        }
        if (taken(c.get("emp_id"), start, end)) {
            return env(obj("result", obj("code", "2", "meeting_id", "0", "localized_no", "49")));
        }
        // Paying by subscription takes one use of the named entry when the customer owns it; an
        // unknown id books without taking a use.
        if (c.get("payment_source").equals("subscription")) {
            JsonObject multi = ownedMultiUse(cust, c.get("payment_source_id"));
            if (multi != null) {
                useMultiUse(multi);
            }
        }
        JsonObject meeting = add("meetings", obj("cust_id", id(cust), "meet_id", newId(), "meet_secondary_id", "0",
                "meet_emp_id", text(emp, "emp_id"), "meet_emp_name", text(emp, "emp_name"), "meet_type_id", text(service, "type_id"),
                "meet_type_name", text(service, "type_name"), "meet_start_timestamp", String.valueOf(start),
                "meet_end_timestamp", String.valueOf(end), "meet_cust_name", text(cust, "cust_first_name"),
                "meet_emp_pic", text(emp, "emp_pic"), "meet_payment_source", c.get("payment_source"),
                "meet_payment_source_id", c.get("payment_source_id"), "meet_price", text(service, "price"),
                "custom_text", c.text("custom_text")));
        // The appointments badge grows by one, and customer/zeroCustomerBadge or
        // subtractBadgeCounter lowers it again.
        bumpBadge(cust, "appointments");
        return env(obj("result", obj("code", "0", "meeting_id", text(meeting, "meet_id"), "localized_no", "")));
    }

    private JsonObject classView(JsonObject cls, JsonObject cust) {
        // A copy, so adding the employee fields and dates never changes the stored class.
        JsonObject view = cls.deepCopy();
        JsonObject emp = find("employees", "emp_id", text(cls, "employee_id"));
        // a class whose employee was deleted has none
        view.addProperty("employee_name", emp == null ? "" : text(emp, "emp_name"));
        view.addProperty("employee_email", emp == null ? "" : text(emp, "be_mail"));
        view.addProperty("employee_pic", emp == null ? "" : text(emp, "emp_pic"));
        view.add("dates", classDates(text(cls, "recordID"), cust));
        return view;
    }

    private JsonArray classDates(String classId, JsonObject cust) {
        JsonObject cls = find("classes", "recordID", classId);
        JsonArray out = new JsonArray();
        if (cls == null) {
            return out;
        }
        // in_sub says whether the customer could book this class through an active subscription or
        // pass; it is the same for every date of the class.
        boolean inSub = cust != null && multiUseFor(cust, classId) != null;
        // class_duration is "hours:minutes:seconds", as the class screen reads it.
        String[] hms = (text(cls, "class_duration") + ":0:0").split(":");
        // Padding with ":0:0" lets shorter forms read: "1" is 60 minutes, "0:45" is 45, "1:30:00"
        // is 90. Seconds are ignored.
        int minutes = toInt(hms[0]) * 60 + toInt(hms[1]);
        for (JsonObject date : each("classDates")) {
            if (!text(date, "class_id").equals(classId)) {
                continue;
            }
            // Dates are kept as days from today, so the same data files give future dates on any
            // run.
            LocalDate day = LocalDate.now().plusDays(toInt(text(date, "day")));
            LocalTime time = LocalTime.parse(text(date, "time"));
            long start = day.atTime(time).atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
            JsonArray pics = new JsonArray();
            // The seeded count of taken places comes first; each stored booking for this date adds
            // one and puts the booker's picture in the list.
            int taken = toInt(text(date, "taken"));
            for (JsonObject booking : each("classBookings")) {
                if (text(booking, "date_id").equals(text(date, "ccd_id"))) {
                    taken++;
                    JsonObject who = find("customers", "cust_id", text(booking, "cust_id"));
                    pics.add(obj("pic", who == null ? "" : text(who, "cust_pic")));
                }
            }
            JsonObject view = obj("ccd_id", text(date, "ccd_id"), "start_date", day.toString(), "start_time", time.toString(),
                    "end_time", time.plusMinutes(minutes).toString(), "start_timestamp", String.valueOf(start),
                    "end_timestamp", String.valueOf(start + minutes * 60L), "taken_slots", taken,
                    "visible", text(date, "visible").equals("0") ? "0" : "1", "in_sub", inSub ? "1" : "0");
            view.add("customersPics", pics);
            out.add(view);
        }
        return out;
    }

    private JsonElement classBooking(JsonObject cust, Call c, boolean book) {
        JsonObject cls = find("classes", "recordID", c.get("classId"));
        JsonObject date = find("classDates", "ccd_id", c.get("dateId"));
        if (cust == null || cls == null || date == null) {
            return fail("not_found");
        }
        int taken = toInt(text(date, "taken"));
        for (JsonObject booking : each("classBookings")) {
            if (text(booking, "date_id").equals(c.get("dateId"))) {
                // A customer who already booked this date gets already_exist before the capacity
                // is checked.
                if (text(booking, "cust_id").equals(id(cust))) {
                    return fail("already_exist");
                }
                taken++;
            }
        }
        // Seeded places and bookings together are compared with the capacity: with 10 places, 8
        // seeded and 2 booked, the answer is no_place.
        if (taken >= toInt(text(cls, "class_total_positions"))) {
            return fail("no_place");
        }
        if (book) {
            // As with meetings, a subscription payment takes one use only from an entry this
            // customer owns.
            if (c.get("payment_source").equals("subscription")) {
                JsonObject multi = ownedMultiUse(cust, c.get("payment_source_id"));
                if (multi != null) {
                    useMultiUse(multi);
                }
            }
            add("classBookings", obj("cust_id", id(cust), "class_id", c.get("classId"), "date_id", c.get("dateId"),
                    "comments", c.text("comments"), "payment_source", c.get("payment_source"),
                    "payment_source_id", c.get("payment_source_id")));
        }
        return env("");
    }

    // ---------------------------------------------------------------------------------------
    // Orders, chat, forms and documents

    private JsonObject newOrder(JsonObject cust, Call c) {
        // items is a JSON array of cart lines; an unreadable value gives an empty order.
        JsonArray posted = jsonArray(c.get("items"));
        JsonArray items = new JsonArray();
        for (JsonElement each : posted) {
            JsonObject item = each.getAsJsonObject();
            // A line's id is its item_id, or its recordId when item_id is missing.
            String itemId = text(item, "item_id").isEmpty() ? text(item, "recordId") : text(item, "item_id");
            items.add(obj("tri_name", decode(text(item, "name")), "tri_quantity", text(item, "quantity"),
                    "tri_price", text(item, "price"), "tri_id", itemId, "tri_orig_price", text(item, "origItemPrice"),
                    "tri_type", text(item, "item_type"), "tri_variation_values", decode(text(item, "variationValues"))));
            JsonObject row = levelRow(itemId);
            if (row != null && (text(row, "md_mod_id").equals("10") || text(row, "md_mod_id").equals("11"))) {
                // A bought subscription or punch pass is granted once per unit, at least once even
                // for quantity 0, through the row's view so inherited fields are included.
                for (int n = Math.max(1, toInt(text(item, "quantity"))); n > 0; n--) {
                    grantMultiUse(cust, rowView(row, cust), text(item, "price"));
                }
            }
            if (row != null && text(row, "md_mod_id").equals("26")) {
                // A coupon bought with the order is claimed through claimCoupon, using a Call
                // holding only the coupon id and redeem code; a coupon already claimed stays as it
                // was.
                Call claim = new Call();
                claim.p.put("couponID", itemId);
                claim.p.put("redeemCode", text(item, "redeemCode"));
                claimCoupon(cust, claim);
            }
        }
        JsonObject request = find("requests", "recordID", c.get("orderId"));
        if (request == null) {
            request = find("requests", "cto_long_order_id", c.get("orderId"));
        }
        // An orderId that names an existing request, by record id or long order id, only updates
        // that request's payment method. No new order is made and the badge is not raised.
        if (request != null && !c.get("orderId").isEmpty()) {
            request.addProperty("tr_paymentMethodType", c.get("paymentMethodType"));
            return request;
        }
        String id = newId();
        // The order is stored with its lines as JSON text and status "1" named "New". Missing
        // membership discount and shipping price read as "0".
        JsonObject order = obj("cust_id", id(cust), "recordID", id, "cto_order_tyme", now(), "cto_amount", c.get("amount"),
                "cto_without_vat", c.get("subTotal"), "cto_vat", c.get("tax"), "cto_long_order_id", "ORD-" + id,
                "cto_currency", c.get("currency"), "tr_paymentMethodType", c.get("paymentMethodType"),
                "tr_paymentMethodStatus", "0", "items", items.toString(),
                "cto_membership_discount", c.get("membershipDiscount").isEmpty() ? "0" : c.get("membershipDiscount"),
                "status_id", "1", "status_name", "New", "status_date", now(), "cto_addr_country", c.get("shipCountry"),
                "cto_addr_state", c.get("shipState"), "cto_addr_city", c.text("shipCity"), "cto_addr_line1", c.text("shipLine1"),
                "cto_addr_line2", c.text("shipLine2"), "cto_addr_postcode", c.get("shipZip"), "cto_addr_name", c.text("shipName"),
                "cto_addr_phone", c.get("shipPhone"), "cto_note", c.text("comments"), "cto_buyer_email", c.get("email"),
                "cto_sipping", c.get("shipMethodPrice").isEmpty() ? "0" : c.get("shipMethodPrice"), "cto_shipping_type_id", c.get("shipMethodId"),
                "ship_method_name", "", "ship_method_time", "");
        // An unknown shipping method leaves its name and time empty.
        JsonObject method = find("shipping", "id", c.get("shipMethodId"));
        if (method != null) {
            order.addProperty("ship_method_name", text(method, "name"));
            order.addProperty("ship_method_time", text(method, "time"));
        }
        bumpBadge(cust, "orders");
        return add("orders", order);
    }

    private JsonElement chat(JsonObject cust, Call c, boolean send) {
        // custid lets a call address another customer's chat; without it the call's own customer
        // is used.
        JsonObject who = find("customers", "cust_id", c.get("custid"));
        if (who == null) {
            who = cust;
        }
        if (who == null) {
            return fail("no_customer");
        }
        // The app URL-encodes the text twice before the form does (the chat screen, then ChatSync).
        String text = decode(c.text("message"));
        // Only sendChat stores a message, and a blank one is dropped; syncChat only reads.
        if (send && !text.trim().isEmpty()) {
            add("chat", obj("cust_id", id(who), "ch_id", newId(), "ch_time", now(), "ch_message", text,
                    "ch_dir", c.get("direction").isEmpty() ? "0" : c.get("direction"), "cust_pic", text(who, "cust_pic")));
        }
        // Messages are returned from after lastid; a missing lastid reads as 0, so the whole chat
        // is sent.
        long last = toLong(c.get("lastid"));
        JsonArray rows = new JsonArray();
        for (JsonObject message : mine(who, "chat")) {
            if (toLong(text(message, "ch_id")) > last) {
                rows.add(message);
            }
        }
        return env(obj("rows", rows));
    }

    private JsonElement fieldsList(JsonObject cust, Call c) {
        JsonObject form = find("forms", "formid", c.get("formid"));
        if (form == null) {
            return fail("not_found");
        }
        // A copy, so filling in the customer's answers does not change the stored form shared by
        // all customers.
        JsonObject view = form.deepCopy();
        JsonObject answer = owned(cust, "formAnswers", "formid", c.get("formid"));
        if (answer != null) {
            JsonObject values = answer.getAsJsonObject("values");
            for (JsonElement field : view.getAsJsonArray("fields")) {
                String fieldId = text(field.getAsJsonObject(), "fld_id");
                // Only fields with a saved value get fld_value; the others keep whatever the form
                // defines.
                if (values.has(fieldId)) {
                    field.getAsJsonObject().addProperty("fld_value", text(values, fieldId));
                }
            }
        }
        return env(view);
    }

    private JsonElement sendFile(JsonObject cust, Call c) {
        if (cust == null) {
            return fail("no_customer");
        }
        // Every dot is removed and the rest lower-cased, so ".PDF" gives "pdf". An empty name
        // gives a stored file ending in ".bin".
        String ext = c.get("fileName").replace(".", "").toLowerCase(Locale.ROOT);
        String id = newId();
        String name = "files/" + id + "." + (ext.isEmpty() ? "bin" : ext);
        storeFile(name, c.text("fileData"));
        // Spreadsheet extensions report as "exl" and word-processor ones as "doc"; any other
        // reports as itself.
        String type = ext.startsWith("xls") ? "exl" : ext.startsWith("doc") ? "doc" : ext;
        bumpBadge(cust, "documents");
        return env(add("documents", obj("cust_id", id(cust), "recordID", id, "add_date", now(), "send_date", now(),
                "receive_date", "", "type", type, "title", c.text("title"), "uploaded_by", "user", "form_id", "0",
                "external_id", "0", "md_next_view", "", "url", base + "/" + name)));
    }

    private void storeFile(String name, String base64) {
        byte[] bytes;
        try {
            // The MIME decoder accepts line breaks in the text. Spaces are turned back into '+'
            // because form decoding turns '+' into a space.
            bytes = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            // Text that is not Base64 is kept as its own UTF-8 bytes, so the upload is never
            // refused.
            bytes = base64.getBytes(StandardCharsets.UTF_8);
        }
        JsonObject file = find("files", "name", name);
        if (file == null) {
            file = add("files", obj("name", name));
        }
        // The data is stored in plain Base64 whatever form it came in, which is what file decodes.
        file.addProperty("data", Base64.getEncoder().encodeToString(bytes));
    }

    private void bumpBadge(JsonObject cust, String badge) {
        JsonObject badges = cust.getAsJsonObject("badges");
        // A missing counter reads as 0, so the first bump gives "1".
        badges.addProperty(badge, String.valueOf(toInt(text(badges, badge)) + 1));
    }

    // ---------------------------------------------------------------------------------------
    // The PHP scripts

    private JsonElement php(String script, Call c) {
        JsonObject biz = db.getAsJsonObject("biz");
        JsonObject cust = c.customer;
        // Actions of a script are matched first; a script that answers whatever its action
        // (set_hash, get_loyalty and so on) is handled in the second switch.
        switch (script + "/" + c.get("action")) {
            case "user_api/initialBizCall": {
                // Without a customer, the id is "" and the points and discount read "0".
                JsonObject reply = obj("server_customer_id", cust == null ? "" : id(cust), "biz_theme", text(biz, "biz_theme_name"),
                        "points_balance", cust == null ? "0" : text(cust, "_current_points"),
                        "membership_percent_discount", cust == null ? "0" : String.valueOf(membership(cust).get("membership_discount").getAsInt()));
                for (String key : new String[] {"biz_x", "biz_theme_live_background", "biz_theme_live_magic", "bizApkUpdateType",
                        "bizApkUpdateLocation", "bizApkUpdateUrl", "bizPrivacyUrl", "biz_theme_color1", "biz_theme_color2",
                        "biz_theme_color3", "biz_theme_color4", "biz_theme_color5", "stripe_pk", "biz_logo_no_shadow", "biz_lang",
                        "bizHasHash", "biz_short_name", "biz_logo"}) {
                    // These business fields are copied as stored, and missing ones are sent as "".
                    reply.addProperty(key, text(biz, key));
                }
                // The customer data here carries only an empty default payment source.
                reply.add("cust_data", obj("default_payment_source", ""));
                return reply;
            }
            case "app_market/getMarketData":
                return db.get("market");
            case "app_market/getDeals": {
                // pages of 3: the coupons after startFromCoupon and the loyalty offers after
                // startFromLoyalty, in the order of the list
                JsonArray page = new JsonArray();
                int coupons = toInt(c.get("startFromCoupon"));
                int loyalty = toInt(c.get("startFromLoyalty"));
                for (JsonObject deal : each("marketDeals")) {
                    boolean coupon = text(deal, "dealType").equals("coupon");
                    // Each counter is lowered for every deal of its kind until it reaches 0, so
                    // that many are skipped. With startFromCoupon 3, the fourth coupon onward can
                    // fill the page, and the page stops at three deals.
                    if (page.size() < 3 && (coupon ? coupons-- <= 0 : loyalty-- <= 0)) {
                        page.add(deal);
                    }
                }
                return page;
            }
            case "app_market/getCategoryList":
                return obj("data", db.get("marketCategories"));
            case "app_market/getPackList": {
                JsonArray apps = new JsonArray();
                for (JsonObject app : each("marketFavorites")) {
                    if (text(app, "pack_id").equals(c.get("packid"))) {
                        apps.add(app);
                    }
                }
                return apps;
            }
            // market notifications: the pushes of the market's businesses
            case "app_market/getNotifications":
                return db.get("marketPushes");
            default:
                break;
        }
        switch (script) {
            case "set_hash":
                biz.addProperty("bizHasHash", "1");
                return env("");
            case "get_loyalty": {
                JsonArray cards = new JsonArray();
                for (JsonObject benefit : mine(cust, "benefits")) {
                    // An empty cardId lists every loyalty card of the customer; otherwise only
                    // that card.
                    if (text(benefit, "benefit_type").equals("loyalty") && (c.get("cardId").isEmpty() || text(benefit, "card_id").equals(c.get("cardId")))) {
                        cards.add(benefitView(benefit, cust));
                    }
                }
                return cards;
            }
            case "get_customers": {
                JsonArray rows = new JsonArray();
                String query = c.text("qs").toLowerCase(Locale.ROOT);
                for (JsonObject each : each("customers")) {
                    // The search is a lower-case substring of the first name and phone together.
                    if (query.isEmpty() || (text(each, "cust_first_name") + " " + text(each, "cust_phone1")).toLowerCase(Locale.ROOT).contains(query)) {
                        rows.add(adminCustomer(each));
                    }
                }
                return obj("rows", rows);
            }
            case "get_employees":
                // The employee list of getEmployees, unwrapped from its envelope.
                return ((JsonObject) rest("biz/getEmployees", "", c)).get("responseData");
            case "forgot_password": {
                JsonObject admin = find("admins", "username", c.get("username"));
                // No mail is sent; the answer only says whether an admin with that user name
                // exists.
                return obj("responseMessage", admin == null ? "No account with this e-mail" : "A new password was sent to " + c.get("username"));
            }
            default:
                System.err.println("stand-in: no handler for /api/" + script + ".php?action=" + c.get("action"));
                return fail("unknown_call");
        }
    }

    // ---------------------------------------------------------------------------------------
    // app_admin.php: the login, the lists, the edits and the forms of the admin side

    private static final String[][] ADMIN_IDS = {
            // id parameter, collection, id key in the collection
            {"couponid", "levels", "md_row_id"}, {"productid", "levels", "md_row_id"}, {"rowid", "levels", "md_row_id"},
            {"rewardid", "levels", "md_row_id"}, {"employeeid", "employees", "emp_id"}, {"serviceid", "services", "type_id"},
            {"classid", "classes", "recordID"}, {"class_id", "classes", "recordID"}, {"dateid", "classDates", "ccd_id"},
            {"categoryid", "categories", "id"}, {"groupid", "groups", "cg_id"}, {"orderId", "orders", "recordID"}};

    private JsonElement admin(String action, Call c) {
        JsonObject biz = db.getAsJsonObject("biz");
        // toggleDateVisible names its class date in "id"; every other action names its record
        // through the parameters of ADMIN_IDS.
        JsonObject target = action.equals("toggleDateVisible") ? find("classDates", "ccd_id", c.get("id")) : adminTarget(c);
        // Raises the data version for any action that is neither a load (get...) nor login. A form
        // action counts only when it has a body or is not a known form, so opening a form does not
        // make customers reload. The nested admin calls below all start with "get" and raise
        // nothing.
        if (!action.startsWith("get") && !action.equals("login") && (c.post || !object("adminForms").has(action))) {
            version++;
        }
        switch (action) {
            case "login": {
                for (JsonObject admin : each("admins")) {
                    // The user name is compared trimmed and ignoring case, the password exactly.
                    if (text(admin, "username").equalsIgnoreCase(c.get("username").trim()) && text(admin, "password").equals(c.get("password"))) {
                        // The admin's business: its fields as the admin side reads them, its
                        // statistics and plan (adminAccount), and the list of the admin's apps.
                        JsonObject account = object("adminAccount");
                        JsonObject reply = obj("response", "1", "responseMessage", "", "biz_id", text(biz, "biz_id"),
                                "biz_short_name", text(biz, "biz_short_name"), "biz_layout", text(biz, "biz_layout"),
                                "biz_icon", text(biz, "biz_icon"), "biz_logo", text(biz, "biz_logo"), "biz_theme", text(biz, "biz_theme_name"));
                        for (int i = 1; i <= 5; i++) {
                            reply.addProperty("biz_theme_color" + i, text(biz, "biz_theme_color" + i));
                        }
                        // Fields of adminAccount are added first, then those of the admin record
                        // except its password, so an admin field overrides an account field of the
                        // same name.
                        for (Map.Entry<String, JsonElement> e : account.entrySet()) {
                            reply.add(e.getKey(), e.getValue());
                        }
                        for (Map.Entry<String, JsonElement> e : admin.entrySet()) {
                            if (!e.getKey().equals("password")) {
                                reply.add(e.getKey(), e.getValue());
                            }
                        }
                        JsonArray modules = biz.getAsJsonArray("biz_modules");
                        reply.add("modules", modules);
                        // The admin's single app; its first module is the first in the stored
                        // order, or "0" when there are none.
                        JsonObject app = obj("biz_name", text(biz, "biz_short_name"), "biz_id", text(biz, "biz_id"),
                                "biz_first_mod_id", modules.size() == 0 ? "0" : text(modules.get(0).getAsJsonObject(), "biz_mod_mod_id"),
                                "biz_mod_count", String.valueOf(modules.size()), "current_view_type", text(biz, "biz_mainmenu_view_type"),
                                "biz_layout", text(biz, "biz_layout"), "biz_icon", text(biz, "biz_icon"), "biz_theme_name", text(biz, "biz_theme_name"),
                                "biz_ac_id", toInt(text(biz, "biz_id")));
                        for (String key : new String[] {"installs", "biz_push_left", "biz_coupon_left", "total_revenue", "biz_is_owner",
                                "billing_currency_code", "billing_currency_symbol", "currencySymbol"}) {
                            app.addProperty(key, text(account, key));
                        }
                        JsonArray apps = new JsonArray();
                        apps.add(app);
                        reply.add("biz_list", apps);
                        return reply;
                    }
                }
                // Wrong credentials answer response "0"; no failure envelope is used on the admin
                // side.
                return obj("response", "0", "responseMessage", "Wrong e-mail or password");
            }
            case "getCustomer": {
                JsonObject cust = find("customers", "cust_id", c.get("customer_id_for_admin"));
                if (cust == null) {
                    return obj("code", "-1", "message", "not_found");
                }
                JsonObject reply = obj();
                reply.add("details", adminCustomer(cust));
                reply.add("history", pointsHistory(cust, 0, 50));
                JsonArray groups = new JsonArray();
                for (JsonObject group : each("groups")) {
                    // Every group is listed, each marked connected when this customer is in it.
                    groups.add(groupView(group, id(cust)));
                }
                reply.add("groups", groups);
                JsonArray rewards = new JsonArray();
                JsonArray coupons = new JsonArray();
                for (JsonObject benefit : mine(cust, "benefits")) {
                    // A coupon benefit whose row still exists goes to coupons. Any other benefit
                    // type goes to rewards. A coupon whose row was deleted appears in neither.
                    JsonObject couponRow = text(benefit, "benefit_type").equals("coupon") ? levelRow(text(benefit, "card_id")) : null;
                    if (couponRow != null) {
                        // a claimed coupon as the coupon parser reads it, with its redeem code
                        coupons.add(obj("rewardID", text(benefit, "rewardID"), "data", couponView(couponRow, benefit, cust).toString()));
                    } else if (!text(benefit, "benefit_type").equals("coupon")) {
                        JsonObject view = benefitView(benefit, cust);
                        view.addProperty("recordID", text(benefit, "rewardID"));
                        rewards.add(view);
                    }
                }
                reply.add("rewards", rewards);
                reply.add("coupons", coupons);
                reply.add("meetings", array(mine(cust, "meetings")));
                reply.add("orders", array(mine(cust, "orders")));
                // The same array is sent as both rewards and loyalty.
                reply.add("loyalty", rewards);
                return reply;
            }
            case "getEmployeesList": {
                JsonArray out = new JsonArray();
                for (JsonObject emp : each("employees")) {
                    // be_active is sent as "0" or "1"; any value but "0" reads as active.
                    JsonObject view = obj("be_id", text(emp, "emp_id"), "be_name", text(emp, "emp_name"), "be_pic", text(emp, "emp_pic"),
                            "be_mail", text(emp, "be_mail"), "be_job", text(emp, "be_job"), "be_phone", text(emp, "be_phone"),
                            "be_active", text(emp, "be_active").equals("0") ? "0" : "1");
                    // the services the employee gives, as the meeting types of the employee
                    JsonArray services = new JsonArray();
                    for (JsonObject service : each("services")) {
                        if (offers(emp, text(service, "type_id"))) {
                            services.add(obj("bmt_id", toInt(text(service, "type_id")), "bmt_name", text(service, "type_name"),
                                    "bmt_desc", text(service, "bmt_desc"), "bmt_size", 1, "bmt_duration", text(service, "duration"),
                                    "bmt_mobile_active", "1", "bmt_capacity", 1, "bmt_color", "#4385F5",
                                    "active", text(service, "bmt_active").equals("0") ? "0" : "1"));
                        }
                    }
                    view.add("services", services);
                    out.add(view);
                }
                return out;
            }
            case "getServicesList":
            case "getEmployeeServices": {
                JsonArray out = new JsonArray();
                JsonObject emp = find("employees", "emp_id", c.get("employeeid"));
                for (JsonObject service : each("services")) {
                    // getServicesList sends no employeeid, so emp is null and every service is
                    // listed; getEmployeeServices keeps those of that employee.
                    if (emp == null || offers(emp, text(service, "type_id"))) {
                        // the duration as the service form reads it: days:hours:minutes
                        int minutes = toInt(text(service, "duration"));
                        out.add(obj("bmt_id", toInt(text(service, "type_id")), "bmt_name", text(service, "type_name"),
                                "bmt_desc", text(service, "bmt_desc"), "bmt_duration", (minutes / 1440) + ":" + (minutes / 60 % 24) + ":" + (minutes % 60),
                                "bmt_color", "#4385F5", "bmt_price", text(service, "price").isEmpty() ? "0" : text(service, "price"), "bmt_capacity", 1, "bmt_active", text(service, "bmt_active").equals("0") ? "0" : "1"));
                    }
                }
                return out;
            }
            case "getClassesList": {
                JsonObject reply = obj();
                reply.add("employee", admin("getEmployeesList", c));
                reply.add("services", admin("getServicesList", c));
                JsonArray classes = new JsonArray();
                for (JsonObject cls : each("classes")) {
                    classes.add(classView(cls, null));
                }
                reply.add("data", classes);
                return reply;
            }
            case "getSingleClass": {
                JsonObject cls = find("classes", "recordID", c.get("classId"));
                return cls == null ? obj("code", "-1") : classView(cls, null);
            }
            case "getCouponsList":
            case "getRewardsList":
            case "getProductsList": {
                // The action picks the module (coupons 26, loyalty cards 6, products 9), and only
                // top-level rows are listed.
                String mod = action.equals("getCouponsList") ? "26" : action.equals("getRewardsList") ? "6" : "9";
                JsonArray out = new JsonArray();
                for (JsonObject row : each("levels")) {
                    if (!text(row, "md_mod_id").equals(mod) || !text(row, "md_level_no").equals("1")) {
                        continue;
                    }
                    // active=1: the coupons shown (to pick from); otherwise all, as the admin lists them
                    if (mod.equals("26") && (!c.get("active").equals("1") || visible(row))) {
                        out.add(couponView(row, null, null));
                    } else if (mod.equals("6")) {
                        JsonObject view = rowView(row, null);
                        out.add(obj("card_id", text(view, "md_row_id"), "image", text(view, "md_pic"), "header", text(view, "md_head"),
                                "description", text(view, "md_desc"), "program_type", text(view, "md_program_type"),
                                "stamp_type", text(view, "md_stamp_type"), "stamp_number", text(view, "md_stamp_number"),
                                "reward_type", text(view, "md_reward_type"), "reward_number", text(view, "md_reward_number"),
                                "valid_from", text(view, "md_valid_from"), "valid_to", text(view, "md_valid_to"),
                                "disclaimer", text(view, "md_disclaimer"), "visible", visible(row) ? "1" : "0"));
                    } else if (mod.equals("9")) {
                        JsonObject view = rowView(row, null);
                        out.add(obj("id", text(view, "md_row_id"), "name", text(view, "md_head"), "price", text(view, "md_price"),
                                "original_price", text(view, "md_original_price"), "description", text(view, "md_desc"),
                                "pic", text(view, "md_icon"), "is_featured", text(view, "is_featured"), "is_visible", visible(row) ? "1" : "0",
                                "sku", text(view, "item_sku"), "variants", text(view, "variations_count"), "currency", text(view, "currency"),
                                "currency_symbol", text(biz, "ess_currency_symbol"), "tax_rate", text(biz, "ess_tax")));
                        // the product's categories (active: it is in them) and attributes, as the admin edits them
                        JsonArray categories = new JsonArray();
                        for (JsonObject category : each("categories")) {
                            categories.add(obj("id", text(category, "id"), "name", text(category, "name"),
                                    "active", category.getAsJsonArray("products").contains(new JsonPrimitive(text(view, "md_row_id"))) ? "1" : "0"));
                        }
                        // The categories and attributes are attached to the product just added,
                        // the last element of the list.
                        out.get(out.size() - 1).getAsJsonObject().add("categories", categories);
                        JsonArray attributes = new JsonArray();
                        for (JsonObject attr : each("levels")) {
                            // Attributes are rows of any module whose parent is the product and
                            // whose md_type ends in "_attr".
                            if (text(attr, "md_parent").equals(text(view, "md_row_id")) && text(attr, "md_type").endsWith("_attr")) {
                                JsonObject each = obj("id", text(attr, "md_row_id"), "name", text(attr, "md_head"), "type", text(attr, "md_type"));
                                each.add("values", attr.get("attributeValues"));
                                attributes.add(each);
                            }
                        }
                        out.get(out.size() - 1).getAsJsonObject().add("attributes", attributes);
                        // When the call names a category, each product also says whether that
                        // category holds it.
                        if (target != null && target.has("products")) {
                            out.get(out.size() - 1).getAsJsonObject().addProperty("connected_to_cat",
                                    target.getAsJsonArray("products").contains(new JsonPrimitive(text(view, "md_row_id"))) ? "1" : "0");
                        }
                    }
                }
                // the products list pages: the rows after those the app has
                for (int i = toInt(c.get("existingItems")); mod.equals("9") && i > 0 && out.size() > 0; i--) {
                    out.remove(0);
                }
                return out;
            }
            case "getCategoriesList":
                // Both lists are sent as stored, so the stored records are the reply.
                return list("categories");
            case "getOrdersList":
                return list("orders");
            case "getGroupsList": {
                JsonArray out = new JsonArray();
                for (JsonObject group : each("groups")) {
                    out.add(groupView(group, ""));
                }
                return out;
            }
            case "getGroupCustomers":
            case "getDateCustomers": {
                JsonArray out = new JsonArray();
                for (JsonObject cust : each("customers")) {
                    boolean connected = false;
                    if (action.equals("getGroupCustomers")) {
                        // Group membership is the group's customers list of ids; an unknown group
                        // marks no customer.
                        connected = target != null && target.getAsJsonArray("customers").contains(new JsonPrimitive(id(cust)));
                    } else {
                        for (JsonObject booking : each("classBookings")) {
                            // For a class date, a customer is connected when any booking of that
                            // date is theirs.
                            connected |= text(booking, "date_id").equals(c.get("dateid")) && text(booking, "cust_id").equals(id(cust));
                        }
                    }
                    JsonObject view = adminCustomer(cust);
                    view.addProperty("connected_to_group", connected ? "1" : "0");
                    out.add(view);
                }
                return out;
            }
            case "getBizLevels": {
                // the page's elements in their saved order (md_index), hidden ones marked
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject row : each("levels")) {
                    // Hidden rows are listed too, so the admin can show them again; parent
                    // defaults to "0".
                    if (text(row, "md_mod_id").equals(c.get("modId")) && text(row, "md_parent").equals(c.get("parentId").isEmpty() ? "0" : c.get("parentId"))) {
                        found.add(row);
                    }
                }
                // Sorted by numeric md_index, which saveBizLevels rewrites.
                found.sort(Comparator.comparingInt(row -> toInt(text(row, "md_index"))));
                JsonArray rows = new JsonArray();
                for (JsonObject row : found) {
                    JsonObject view = rowView(row, null);
                    view.addProperty("md_visible_element", visible(row) ? "1" : "0");
                    rows.add(view);
                }
                JsonObject reply = obj("code", "1");
                reply.add("data", rows);
                return reply;
            }
            case "getVideoThumbnail":
                return new JsonPrimitive(base + "/images/video-thumbnail.png");
            case "deleteElement":
            case "deleteCoupon":
            case "deleteProduct":
            case "deleteReward":
            case "deleteService":
            case "deleteClass":
            case "deleteDate":
            case "deleteCategory":
            case "deleteGroup":
                if (target == null) {
                    return obj("code", "-1", "message", "not_found");
                }
                // removeTarget uses the same parameter order as adminTarget, so it removes the
                // record just found. Removing a level row leaves its sub-rows in place.
                removeTarget(c);
                return done("");
            case "deleteMultiElement":
                // Ids are comma-separated and trimmed; unknown ones are skipped.
                for (String rowId : c.get("rowids").split(",")) {
                    JsonObject row = levelRow(rowId.trim());
                    if (row != null) {
                        remove("levels", row);
                    }
                }
                return done("");
            case "hideCoupon":
            case "hideProduct":
            case "hideElement":
            case "hideReward":
            case "hideClass":
            case "toggleDateVisible":
                if (target != null) {
                    // tostate wins when sent; otherwise visible gives the new state. Classes keep
                    // it in class_visible, other records in visible.
                    String state = c.p.containsKey("tostate") ? c.get("tostate") : c.get("visible");
                    target.addProperty(action.equals("hideClass") ? "class_visible" : "visible", state);
                }
                return done("");
            case "employeeStatus":
            case "serviceStatus":
            case "categoryStatus": {
                String field = action.equals("employeeStatus") ? "be_active" : action.equals("serviceStatus") ? "bmt_active" : "active";
                if (target != null) {
                    // The new value comes from the parameter with the same name as the stored
                    // field.
                    target.addProperty(field, c.get(field));
                }
                return done("");
            }
            case "setProductFeatured":
                if (target != null) {
                    // Each call flips the flag: "1" becomes "0", anything else becomes "1".
                    target.addProperty("is_featured", text(target, "is_featured").equals("1") ? "0" : "1");
                }
                return done("");
            case "setOrderStatus":
            case "setOrderPaymentStatus":
                if (target != null && action.equals("setOrderStatus")) {
                    // orders: the status's name goes with it, as an order with that status names it (a
                    // new order's 1 is New); none is known for a status that no order names
                    String name = c.get("status").equals("1") ? "New" : "";
                    // The status name is copied from an order that already has the new status id;
                    // the last such order wins. Without one, "1" is named "New" and other ids get
                    // "". The target order itself counts, with its old status.
                    for (JsonObject order : each("orders")) {
                        name = text(order, "status_id").equals(c.get("status")) ? text(order, "status_name") : name;
                    }
                    target.addProperty("status_name", name);
                }
                if (target != null) {
                    // setOrderStatus changes status_id and setOrderPaymentStatus changes
                    // tr_paymentMethodStatus; both stamp status_date.
                    target.addProperty(action.equals("setOrderStatus") ? "status_id" : "tr_paymentMethodStatus", c.get("status"));
                    target.addProperty("status_date", now());
                }
                return done("");
            case "setModuleVisibility":
                for (JsonElement module : biz.getAsJsonArray("biz_modules")) {
                    if (text(module.getAsJsonObject(), "biz_mod_mod_id").equals(c.get("mod_id"))) {
                        // Every module with that id takes the sent visible value, which bizView
                        // then uses to hide or show it.
                        module.getAsJsonObject().addProperty("visible", c.get("visible"));
                    }
                }
                return done("");
            case "setModulesOrder": {
                JsonArray order = jsonArray(c.get("modules_array"));
                JsonArray modules = new JsonArray();
                // Modules named in the sent order come first, in that order, renamed when a mobile
                // name is given; the rest follow in their old order. With A, B, C stored and [C,
                // A] sent, the result is C, A, B. The contains test keeps a module named twice
                // from appearing twice.
                for (JsonElement each : order) {
                    for (JsonElement module : biz.getAsJsonArray("biz_modules")) {
                        if (text(module.getAsJsonObject(), "biz_mod_mod_id").equals(text(each.getAsJsonObject(), "mod_id")) && !modules.contains(module)) {
                            if (!text(each.getAsJsonObject(), "mod_mobile_name").isEmpty()) {
                                module.getAsJsonObject().addProperty("biz_mod_mod_name", text(each.getAsJsonObject(), "mod_mobile_name"));
                            }
                            modules.add(module);
                        }
                    }
                }
                for (JsonElement module : biz.getAsJsonArray("biz_modules")) {
                    if (!modules.contains(module)) {
                        modules.add(module);
                    }
                }
                biz.add("biz_modules", modules);
                return done("");
            }
            case "redeemCoupon":
            case "redeemReward": {
                // Coupons are found by redeem code and cards by customer card code; a second
                // redeem just moves the redeem time.
                JsonObject benefit = find("benefits", action.equals("redeemCoupon") ? "redeem_code" : "customer_card_code", c.get("code"));
                if (benefit == null) {
                    return obj("code", "-1", "message", "not_found");
                }
                benefit.addProperty("redeemed_date", now());
                return done("");
            }
            case "punchLoyalty": {
                JsonObject cust = find("customers", "cust_id", c.get("custid"));
                JsonObject benefit = find("benefits", "customer_card_id", c.get("cardId"));
                // The card comes from programId, or else from the card of the benefit named by
                // cardId.
                JsonObject card = levelRow(c.get("programId"));
                if (card == null && benefit != null) {
                    card = levelRow(text(benefit, "card_id"));
                }
                if (cust == null || card == null) {
                    return obj("code", "-1", "message", "not_found");
                }
                // The customer's own benefit for this card is used when there is one, the last if
                // several.
                for (JsonObject each : mine(cust, "benefits")) {
                    if (text(each, "card_id").equals(text(card, "md_row_id"))) {
                        benefit = each;
                    }
                }
                // A card id that belongs to another customer is not stamped; this customer gets a
                // new loyalty card whose id serves as reward id and card id, with code "L" plus
                // that id.
                if (benefit == null || !text(benefit, "cust_id").equals(id(cust))) {
                    String id = newId();
                    benefit = add("benefits", obj("cust_id", id(cust), "rewardID", id, "benefit_type", "loyalty", "benefit_date", now(),
                            "card_id", text(card, "md_row_id"), "customer_card_id", id, "customer_card_code", "L" + id, "stamps", "0",
                            "redeemed_date", ""));
                }
                // Each punch adds one stamp, and the reply id is the new count: "4" becomes "5".
                benefit.addProperty("stamps", String.valueOf(toInt(text(benefit, "stamps")) + 1));
                return done(text(benefit, "stamps"));
            }
            case "saveGroupCustomers":
            case "setCustomerGroups":
                for (JsonElement each : jsonArray(c.get("data"))) {
                    JsonObject entry = each.getAsJsonObject();
                    // saveGroupCustomers updates one group (the target) for many customers;
                    // setCustomerGroups updates one customer (custid) in many groups.
                    JsonObject group = action.equals("saveGroupCustomers") ? target : find("groups", "cg_id", text(entry, "group_id"));
                    if (group == null && action.equals("setCustomerGroups")) {
                        // the app sends the group's name under group_id
                        group = find("groups", "cg_name", text(entry, "group_id"));
                    }
                    String custId = action.equals("saveGroupCustomers") ? text(entry, "cust_number") : c.get("custid");
                    if (group != null) {
                        JsonArray members = group.getAsJsonArray("customers");
                        // The id is removed first and added back only when checked "true" or "1",
                        // so a customer is never listed twice in a group.
                        members.remove(new JsonPrimitive(custId));
                        if (text(entry, "checked").equals("true") || text(entry, "checked").equals("1")) {
                            members.add(custId);
                        }
                    }
                }
                return done("");
            case "saveDateCustomers":
                for (JsonElement each : jsonArray(c.get("data"))) {
                    JsonObject entry = each.getAsJsonObject();
                    for (JsonObject booking : each("classBookings")) {
                        if (text(booking, "date_id").equals(c.get("dateid")) && text(booking, "cust_id").equals(text(entry, "cust_number"))) {
                            // The customer's booking of this date is removed first, and added back
                            // when checked. A booking made here has no comments or payment source.
                            remove("classBookings", booking);
                        }
                    }
                    if (text(entry, "checked").equals("true") || text(entry, "checked").equals("1")) {
                        add("classBookings", obj("cust_id", text(entry, "cust_number"), "class_id", c.get("classid"), "date_id", c.get("dateid")));
                    }
                }
                return done("");
            case "saveEmployeeService":
            case "saveServiceEmployee":
                for (JsonElement each : jsonArray(c.get("data"))) {
                    JsonObject entry = each.getAsJsonObject();
                    boolean byEmployee = action.equals("saveEmployeeService");
                    JsonObject emp = byEmployee ? target : find("employees", "emp_id", text(entry, "bm_id"));
                    String serviceId = byEmployee ? text(entry, "bmt_id") : c.get("serviceid");
                    if (emp != null) {
                        // As with groups, the service is removed first and added back when
                        // checked, so it is never listed twice.
                        emp.getAsJsonArray("services").remove(new JsonPrimitive(serviceId));
                        if (text(entry, "checked").equals("true") || text(entry, "checked").equals("1")) {
                            emp.getAsJsonArray("services").add(serviceId);
                        }
                    }
                }
                return done("");
            case "addClassDate": {
                // An id of "" or "0" gets a new one; any other id is used as sent.
                JsonObject date = add("classDates", obj("ccd_id", c.get("id").isEmpty() || c.get("id").equals("0") ? newId() : c.get("id"),
                        "class_id", c.get("class_id"), "taken", "0", "visible", c.get("visible").isEmpty() ? "1" : c.get("visible")));
                LocalDate day = parseDay(c.get("date"));
                // The date is stored as days from today so classDates recomputes it: a date three
                // days ahead is stored as 3. An unreadable date becomes 1, tomorrow.
                date.addProperty("day", day == null ? 1 : (int) (day.toEpochDay() - LocalDate.now().toEpochDay()));
                date.addProperty("time", c.get("time").isEmpty() ? "10:00" : c.get("time"));
                return done(text(date, "ccd_id"));
            }
            case "saveBizLevels": {
                JsonArray elements = jsonArray(c.get("elements"));
                for (int i = 0; i < elements.size(); i++) {
                    JsonElement each = elements.get(i);
                    // Elements may be objects with md_row_id or plain ids. Each known row takes
                    // its position in the sent array as md_index; rows not sent keep their old
                    // index.
                    JsonObject row = levelRow(each.isJsonObject() ? text(each.getAsJsonObject(), "md_row_id") : each.getAsString());
                    if (row != null) {
                        row.addProperty("md_index", String.valueOf(i));
                    }
                }
                return done("");
            }
            case "editElement": {
                // A video element (the video form sends no md_type) must link to a video site.
                String link = c.text("md_info").toLowerCase(Locale.ROOT);
                // The check applies only when a link is sent and the element is a video (md_type
                // "Video", or no md_type at all). The link must name one of the three video hosts
                // listed, ignoring case.
                if ((!c.p.containsKey("md_type") || c.get("md_type").equals("Video")) && c.p.containsKey("md_info")
                        && !link.contains("youtube") && !link.contains("youtu.be") && !link.contains("vimeo")) {
                    return obj("code", "-1", "message", "wrong_video_format");
                }
                JsonObject row = levelRow(c.get("md_row_id"));
                if (row == null) {
                    // An unknown row id adds a new row in the module from mod_id, or from
                    // md_mod_id. The constructor's defaults for level, parent and index are not
                    // applied to it, so those come only from the form.
                    row = add("levels", obj("md_row_id", newId(), "md_mod_id", c.get("mod_id").isEmpty() ? c.get("md_mod_id") : c.get("mod_id")));
                }
                for (Map.Entry<String, String> e : c.p.entrySet()) {
                    // Every md_ parameter but md_row_id is copied, decoded, onto the row.
                    if (e.getKey().startsWith("md_") && !e.getKey().equals("md_row_id")) {
                        row.addProperty(e.getKey(), decode(e.getValue()));
                    }
                }
                return obj("code", "1", "message", "", "id", text(row, "md_row_id"));
            }
            case "saveCategoryProduct": {
                // the products of a category: each checked one is in it
                if (target == null) {
                    return obj("code", "-1", "message", "not_found");
                }
                JsonArray products = new JsonArray();
                // The sent list replaces the category's products as a whole; only entries checked
                // "true" or "1" stay, and the count follows.
                for (JsonElement each : jsonArray(c.get("data"))) {
                    if (text(each.getAsJsonObject(), "checked").equals("true") || text(each.getAsJsonObject(), "checked").equals("1")) {
                        products.add(text(each.getAsJsonObject(), "id"));
                    }
                }
                target.add("products", products);
                target.addProperty("connected_products", products.size());
                return obj("code", "1", "message", "");
            }
            case "classDetails": {
                // The class form: its fields go to the class (a new class for class id 0).
                JsonObject cls = find("classes", "recordID", c.get("class_id"));
                if (cls == null) {
                    // A new class starts visible, priced at 0 and measured in minutes.
                    cls = add("classes", obj("recordID", newId(), "duration_units", "minutes", "service_price", "0", "class_visible", "1"));
                }
                String[][] fields = {{"class_name", "class_name"}, {"class_desc", "class_description"}, {"class_cap", "class_total_positions"},
                        {"employees", "employee_id"}, {"class_duration", "class_duration"}};
                for (String[] field : fields) {
                    // Each form field goes to the class field next to it, and only when sent.
                    if (c.p.containsKey(field[0])) {
                        cls.addProperty(field[1], c.text(field[0]));
                    }
                }
                return done(text(cls, "recordID"));
            }
            case "editCoupon": {
                // The coupon form: its fields go to the coupon's row (a new row for coupon id 0).
                JsonObject row = c.get("coupon_id").isEmpty() || c.get("coupon_id").equals("0") ? null : levelRow(c.get("coupon_id"));
                if (row == null) {
                    // A new coupon is a top-level row of module 26, placed after every existing
                    // level row by its md_index.
                    row = add("levels", obj("md_row_id", newId(), "md_mod_id", "26", "md_level_no", "1", "md_parent", "0",
                            "md_index", String.valueOf(each("levels").size()), "cuponType", "1", "md_icon", "", "timeLeft", "",
                            "hours", "", "vat", "0", "item_type", "0", "cat_name", "", "min_cart_total", "0"));
                }
                String[][] fields = {{"md_head", "md_head"}, {"md_desc", "md_desc"}, {"md_info", "md_info"}, {"md_info2", "disclaimer"},
                        {"md_info1", "terms"}, {"md_date1", "date"}, {"md_date2", "enddate"}, {"coupon_price", "price"},
                        {"md_price", "value"}, {"md_info3", "from_time"}, {"md_info4", "to_time"}, {"item_id", "item_id"}};
                for (String[] field : fields) {
                    if (c.p.containsKey(field[0])) {
                        row.addProperty(field[1], c.text(field[0]));
                    }
                }
                return done(text(row, "md_row_id"));
            }
            // Customers, groups and loyalty rewards (CustomerFragment, EditGroupFragment, RewardsFragment)
            case "customerDetails": {
                JsonObject cust = find("customers", "cust_id", c.get("cust_number"));
                if (cust == null) {
                    return obj("code", "-1", "message", "not_found");
                }
                for (Map.Entry<String, String> e : c.p.entrySet()) {
                    // Every cust_ field of the form except cust_number is written, decoded, to
                    // that customer.
                    if (e.getKey().startsWith("cust_") && !e.getKey().equals("cust_number")) {
                        cust.addProperty(e.getKey(), c.text(e.getKey()));
                    }
                }
                return done(id(cust));
            }
            case "editGroup": {
                // success is in "result" (as the app reads it); a new group for group id 0
                JsonObject group = find("groups", "cg_id", c.get("groupid"));
                JsonObject same = find("groups", "cg_name", c.text("cg_name"));
                // Group names must be unique: a name held by another group answers result "0" and
                // changes nothing.
                if (same != null && same != group) {
                    return obj("result", "0", "message", "group_exist");
                }
                if (group == null) {
                    group = add("groups", obj("cg_id", newId()));
                    // A new group starts with an empty customers list, which the membership
                    // actions need.
                    group.add("customers", new JsonArray());
                }
                group.addProperty("cg_name", c.text("cg_name"));
                group.addProperty("cg_description", c.text("cg_description"));
                return obj("result", "1", "message", "", "id", text(group, "cg_id"));
            }
            case "loyaltyDetails":
            case "saveLoyaltyStamps":
            case "saveLoyaltyRewards": {
                // the card form, or a card's stamp / reward number from the rewards list
                JsonObject row = levelRow(c.get(action.equals("loyaltyDetails") ? "loyalty_id" : "card_id"));
                if (row == null) {
                    return obj("code", "-1", "message", "not_found");
                }
                for (String key : new String[] {"md_head", "md_desc", "md_disclaimer", "md_program_type"}) {
                    if (c.p.containsKey(key)) {
                        row.addProperty(key, c.text(key));
                    }
                }
                for (String key : new String[] {"stamp_number", "reward_number"}) {
                    if (c.p.containsKey(key)) {
                        // stamp_number and reward_number are stored under md_stamp_number and
                        // md_reward_number, which benefitView reads.
                        row.addProperty("md_" + key, c.text(key));
                    }
                }
                return done(text(row, "md_row_id"));
            }
            case "getHomeLayout":
                return homeLayout(c.get("layoutID"), c.get("contentType"), c);
            case "setSimpleHomeLayout":
            case "setConectedListLayout":
            case "setBookingHomeLayout":
            case "setButtonsHomeLayout": {
                // The structure's connected items, in the order sent, and its title.
                String layoutId = c.get("layoutID");
                // A buttons layout with elements rewrites the business's own engagement buttons;
                // any other layout with elements stores its connected items in homeLayouts.
                if (action.equals("setButtonsHomeLayout") && c.p.containsKey("elements")) {
                    // each button sent replaces the texts and target of the business's button of its size;
                    // the XL button's action 1 books the service with the employee (17), 2 claims the coupon (26)
                    for (JsonElement each : jsonArray(c.get("elements"))) {
                        JsonObject sent = each.getAsJsonObject();
                        for (JsonElement row : db.getAsJsonObject("biz").getAsJsonArray("engagement_data")) {
                            JsonObject button = row.getAsJsonObject();
                            // Sent buttons are matched by size, so every stored button of that
                            // size takes the sent texts and target.
                            if (!text(button, "eng_bubble_size").equals(text(sent, "eng_bubble_size"))) {
                                continue;
                            }
                            for (String key : new String[]{"title", "text", "regular_title", "regular_text", "eng_entity_id"}) {
                                button.addProperty(key, text(sent, key));
                            }
                            for (JsonElement function : db.getAsJsonObject("biz").getAsJsonArray("tabbar")) {
                                // A button that leads to a function takes the selector of the
                                // tab-bar entry with that id.
                                if (text(button, "eng_entity").equals("function") && text(function.getAsJsonObject(), "fu_id").equals(text(sent, "eng_entity_id"))) {
                                    button.addProperty("action_selector_android", text(function.getAsJsonObject(), "fuselector"));
                                }
                            }
                            if (text(sent, "eng_bubble_size").equals("XL")) {
                                boolean meeting = text(sent, "eng_entity_id").equals("1");
                                button.addProperty("eng_entity_id", meeting ? "17" : "26");
                                button.addProperty("action_selector_android", meeting ? "addAppointment" : "claimCoupon");
                                button.addProperty("eng_external_id", meeting ? "0" : text(sent, "coupon_id"));
                                button.add("eng_params", meeting ? jsonArray("[{\"paramName\":\"emp_id\",\"paramValue\":\"" + text(sent, "employee_id")
                                        + "\"},{\"paramName\":\"meet_type\",\"paramValue\":\"" + text(sent, "service_id") + "\"}]")
                                        : jsonArray("[{\"paramName\":\"record_id\",\"paramValue\":\"" + text(sent, "coupon_id") + "\"}]"));
                            }
                        }
                    }
                } else if (!layoutId.isEmpty() && c.p.containsKey("elements")) {
                    JsonObject layouts = object("homeLayouts");
                    if (!layouts.has(layoutId)) {
                        layouts.add(layoutId, new JsonObject());
                    }
                    JsonArray ids = new JsonArray();
                    for (JsonElement each : jsonArray(c.get("elements"))) {
                        String external = text(each.getAsJsonObject(), "md_external_id");
                        // An item is kept by its external id, or by its row id when the external
                        // id is empty or "0".
                        ids.add(external.isEmpty() || external.equals("0") ? text(each.getAsJsonObject(), "md_row_id") : external);
                    }
                    // The items are stored per content type; a call with no type keeps them under
                    // the key "null", which homeConnected also reads for an empty type.
                    layouts.getAsJsonObject(layoutId).add(c.get("contentType").isEmpty() ? "null" : c.text("contentType"), ids);
                }
                if (!layoutId.isEmpty() && c.p.containsKey("button")) {
                    if (!object("homeLayouts").has(layoutId)) {
                        object("homeLayouts").add(layoutId, new JsonObject());
                    }
                    // The button parameter is kept as parsed JSON; homeLayout reads its
                    // contentType and external ids.
                    object("homeLayouts").getAsJsonObject(layoutId).add("button", new JsonParser().parse(c.get("button")));
                }
                if (c.p.containsKey("biz_mod_mobile_name")) {
                    // The menu title is written into the stored getHomeLayout form, so the next
                    // load shows it.
                    object("adminForms").getAsJsonObject("getHomeLayout").addProperty("menu_title", c.text("biz_mod_mobile_name"));
                }
                return done(layoutId);
            }
            case "getLayoutItemsToConnect": {
                // The items of that content type, marked connected when the layout shows them.
                String type = c.get("contentType");
                String keyword = c.text("keyword").toLowerCase(Locale.ROOT);
                // connectedItems is a comma-separated list of ids; an item is marked connected
                // when its id is in it.
                List<String> connected = Arrays.asList(c.text("connectedItems").split(","));
                JsonArray out = new JsonArray();
                for (String id : homeCandidates(type)) {
                    JsonObject item = homeItem(type, id, out.size());
                    // The keyword is matched against the whole JSON text of the item, so it can
                    // hit any field, ids included.
                    if (item != null && (keyword.isEmpty() || item.toString().toLowerCase(Locale.ROOT).contains(keyword))) {
                        item.addProperty("connected", connected.contains(id) ? "1" : "0");
                        out.add(item);
                    }
                }
                return out;
            }
            // ---- staff, services, products and categories: their forms and what they save ----
            case "editEmployee":
            case "editService":
            case "productDetails":
            case "editCategory": {
                // each form's fields go to its record (a new record for id 0)
                String[][] fields = action.equals("editEmployee")
                        ? new String[][]{{"be_name", "emp_name"}, {"be_pic", "emp_pic"}, {"be_mail", "be_mail"}, {"be_job", "be_job"}, {"be_phone", "be_phone"}, {"be_active", "be_active"}}
                        : action.equals("editService")
                        ? new String[][]{{"bmt_name", "type_name"}, {"serviceName", "type_name"}, {"bmt_desc", "bmt_desc"}, {"serviceDescription", "bmt_desc"}}
                        : action.equals("productDetails")
                        ? new String[][]{{"md_head", "md_head"}, {"md_icon", "md_icon"}, {"md_original_price", "md_original_price"}, {"md_info1", "item_sku"}, {"description", "md_desc"}}
                        : new String[][]{{"md_head", "name"}};
                // An id that finds no record creates a new one with that kind's defaults.
                JsonObject record = action.equals("editEmployee") ? find("employees", "emp_id", c.get("employeeid"))
                        : action.equals("editService") ? find("services", "type_id", c.get("serviceID"))
                        : action.equals("productDetails") ? levelRow(c.get("product_id")) : find("categories", "id", c.get("category_id"));
                if (record == null) {
                    String id = newId();
                    record = action.equals("editEmployee") ? add("employees", obj("emp_id", id, "be_active", "1", "services", new JsonArray()))
                            : action.equals("editService") ? add("services", obj("type_id", id, "price", "0", "bmt_active", "1"))
                            : action.equals("productDetails") ? add("levels", obj("md_row_id", id, "md_mod_id", "9"))
                            : add("categories", obj("id", toInt(id), "active", "1", "connected_products", 0, "products", new JsonArray()));
                }
                for (String[] field : fields) {
                    if (c.p.containsKey(field[0])) {
                        record.addProperty(field[1], c.text(field[0]));
                    }
                }
                if (action.equals("editService") && c.p.containsKey("bmt_duration")) {
                    // Duration arrives as days:hours:minutes and is stored in minutes: "0:1:30"
                    // becomes 90 and "1:0:0" becomes 1440.
                    String[] dhm = (c.text("bmt_duration") + ":0:0").split(":");
                    record.addProperty("duration", String.valueOf(toInt(dhm[0]) * 1440 + toInt(dhm[1]) * 60 + toInt(dhm[2])));
                }
                return done("");
            }
            case "saveProductCategory":
                // each checked category holds the product
                for (JsonElement each : jsonArray(c.get("data"))) {
                    JsonObject category = find("categories", "id", text(each.getAsJsonObject(), "category_id"));
                    if (category != null) {
                        JsonArray products = category.getAsJsonArray("products");
                        products.remove(new JsonPrimitive(c.get("productid")));
                        // Only the text "true" counts as checked here, unlike the other save
                        // actions, which also take "1".
                        if (text(each.getAsJsonObject(), "checked").equals("true")) {
                            products.add(c.get("productid"));
                        }
                        category.addProperty("connected_products", products.size());
                    }
                }
                return done("");
            case "deleteAttribute":
                remove("levels", levelRow(c.get("attributeid")));
                return done("");
            case "saveAttributes":
                // the attributes sent keep their names
                for (JsonElement each : jsonArray(c.get("data"))) {
                    // Known attributes take their new names; unknown ids are skipped.
                    JsonObject attr = levelRow(text(each.getAsJsonObject(), "id"));
                    if (attr != null) {
                        attr.addProperty("md_head", text(each.getAsJsonObject(), "name"));
                    }
                }
                return done("");
            default:
                break;
        }
        // Every action not matched above is treated as a generic admin form.
        return adminForm(action, c);
    }

    /**
     * The home layout of a structure as the admin edits it: the form's fixed fields
     * (adminForms.getHomeLayout) and the items connected to it for that content type
     * (homeLayouts: structure -> content type -> ids).
     */
    private JsonObject homeLayout(String layoutId, String type, Call c) {
        // A copy of the stored form, so the fields added below never change it.
        JsonObject reply = object("adminForms").getAsJsonObject("getHomeLayout").deepCopy();
        reply.addProperty("menu_id", toInt(layoutId));
        // Nested admin calls; both are loads, so they do not raise the data version.
        reply.add("employee_list", admin("getEmployeesList", c));
        reply.add("service_list", admin("getServicesList", c));
        // the buttons and bubbles the customer app shows, and what a small button may lead to
        JsonObject biz = db.getAsJsonObject("biz");
        reply.add("engagement_data", biz.get("engagement_data"));
        JsonArray modules = new JsonArray();
        for (JsonElement module : biz.getAsJsonArray("biz_modules")) {
            modules.add(obj("id", text(module.getAsJsonObject(), "biz_mod_mod_id"), "name", text(module.getAsJsonObject(), "biz_mod_mod_name")));
        }
        reply.add("modules_data", modules);
        JsonArray functions = new JsonArray();
        for (JsonElement function : biz.getAsJsonArray("tabbar")) {
            functions.add(obj("id", text(function.getAsJsonObject(), "fu_id"), "name", text(function.getAsJsonObject(), "fu_label")));
        }
        reply.add("functions_data", functions);
        JsonArray items = new JsonArray();
        for (String id : homeConnected(layoutId, type)) {
            // Unknown ids are skipped, and each item found is numbered by its position in this
            // list, starting at 1.
            JsonObject item = homeItem(type, id, items.size());
            if (item != null) {
                items.add(item);
            }
        }
        reply.add("contentData", items);
        // what the layout's action button leads to (a service and its employee by default)
        JsonObject layout = object("homeLayouts").getAsJsonObject(layoutId);
        JsonObject button = layout != null && layout.has("button") ? layout.getAsJsonObject("button")
                : obj("contentType", "service", "md_external_id", "1", "md_external_sub_id", "1");
        JsonObject content = obj("buttonType", text(button, "contentType"));
        String external = text(button, "md_external_id");
        if (text(button, "contentType").equals("product")) {
            content.add("buttonData", homeItem("product", external, 0));
        } else if (text(button, "contentType").equals("module")) {
            content.add("buttonData", obj("modId", external, "modDataId", text(button, "md_external_sub_id")));
        } else {
            JsonObject data = obj("bmt_id", external);
            data.add("employee", obj("be_id", text(button, "md_external_sub_id")));
            content.add("buttonData", data);
        }
        // The menu title is spliced into the JSON text. A title the parser cannot read there, such
        // as one holding a double quote, makes jsonArray return an empty array.
        content.add("elements", jsonArray("[{\"md_element\":\"47\",\"md_head\":\"" + text(reply, "menu_title")
                + "\",\"md_info\":\"Book your first class\"},{\"md_element\":\"48\",\"md_head\":\"Corner Studio\"}]"));
        reply.add("content", content);
        return reply;
    }

    private List<String> homeConnected(String layoutId, String type) {
        JsonObject layout = object("homeLayouts").getAsJsonObject(layoutId);
        // A missing layout or type gives an empty list; an empty type is read from the key "null".
        JsonArray ids = layout == null ? null : layout.getAsJsonArray(type.isEmpty() ? "null" : type);
        List<String> out = new ArrayList<>();
        if (ids != null) {
            for (JsonElement id : ids) {
                out.add(id.getAsString());
            }
        }
        return out;
    }

    private List<String> homeCandidates(String type) {
        List<String> out = new ArrayList<>();
        if (type.equals("service")) {
            for (JsonObject service : each("services")) {
                out.add(text(service, "type_id"));
            }
        } else {
            // Products come from module 9, coupons from module 26, and any other type from the
            // home rows (module 0), all top-level only.
            String mod = type.equals("product") ? "9" : type.equals("coupon") ? "26" : "0";
            for (JsonObject row : each("levels")) {
                if (text(row, "md_mod_id").equals(mod) && text(row, "md_level_no").equals("1")) {
                    out.add(text(row, "md_row_id"));
                }
            }
        }
        return out;
    }

    /** One connected item in the shape the admin's home-layout parsers read for its type. */
    private JsonObject homeItem(String type, String id, int index) {
        if (type.equals("service")) {
            JsonObject service = find("services", "type_id", id);
            if (service == null) {
                return null;
            }
            JsonArray employees = new JsonArray();
            for (JsonObject emp : each("employees")) {
                if (offers(emp, id)) {
                    employees.add(obj("be_id", text(emp, "emp_id"), "be_name", text(emp, "emp_name"), "be_pic", text(emp, "emp_pic")));
                }
            }
            // The first employee offering the service supplies the picture; with none it is "".
            JsonObject item = obj("md_row_id", index + 1, "bmt_id", id, "bmt_name", text(service, "type_name"),
                    "bmt_price", text(service, "price").isEmpty() ? "0" : text(service, "price"),
                    "pic", employees.size() == 0 ? "" : text(employees.get(0).getAsJsonObject(), "be_pic"), "description", text(service, "bmt_desc"),
                    "id", id, "name", text(service, "type_name"), "type", "service");
            item.add("employee", employees);
            return item;
        }
        JsonObject row = levelRow(id);
        if (row == null) {
            return null;
        }
        JsonObject view = rowView(row, null);
        if (type.equals("product")) {
            return obj("md_row_id", index + 1, "id", id, "name", text(view, "md_head"), "price", text(view, "md_price"),
                    "original_price", text(view, "md_original_price"), "pic", text(view, "md_icon"), "description", text(view, "md_desc"),
                    "type", "product");
        }
        if (type.equals("coupon")) {
            JsonObject coupon = couponView(row, null, null);
            coupon.addProperty("md_row_id", index + 1);
            coupon.addProperty("expire", "0");
            coupon.addProperty("id", id);
            coupon.addProperty("name", text(view, "md_head"));
            return coupon;
        }
        // Any type other than service, product or coupon is sent as a header item, numbered by its
        // own row id instead of its position.
        return obj("md_row_id", toInt(id), "md_pic", text(view, "md_pic"), "md_head", text(view, "md_head"), "id", id,
                "name", text(view, "md_head"), "type", "header", "imageUrl", text(view, "md_pic"), "title", text(view, "md_head"),
                "subTitle", text(view, "md_desc"), "external_id", id);
    }

    /**
     * Any other action is a form of the admin side: a load answers the form's data file entry with
     * what the last save of that form sent; a save keeps the fields it sends, and those that name a
     * field of the business change the business too.
     */
    private JsonElement adminForm(String action, Call c) {
        JsonObject forms = object("adminForms");
        JsonObject saves = object("adminSaves");
        // adminSaves maps a save action to the form entry it stores into. An entry "x": "y" makes
        // a save of x update the data that loading y answers; without an entry, the action names
        // its own form.
        String form = saves.has(action) ? text(saves, action) : action;
        // A get action, or any action without a body, is a load. A form missing from the data
        // files is logged and answered with an empty object.
        if (action.startsWith("get") || !c.post) {
            if (!forms.has(form)) {
                System.err.println("stand-in: no admin data for " + action);
            }
            return forms.has(form) ? forms.get(form) : obj();
        }
        // A stored form object is updated in place and kept; a missing or non-object form starts
        // empty.
        JsonObject saved = forms.has(form) && forms.get(form).isJsonObject() ? forms.getAsJsonObject(form) : obj();
        JsonObject biz = db.getAsJsonObject("biz");
        JsonObject keys = object("adminSaveKeys");
        for (Map.Entry<String, String> e : c.p.entrySet()) {
            // action and bizid are routing parameters and are never saved.
            if (!e.getKey().equals("action") && !e.getKey().equals("bizid")) {
                // a field the form sends under another name than it loads it by
                saved.addProperty(keys.has(e.getKey()) ? text(keys, e.getKey()) : e.getKey(), decode(e.getValue()));
                // Only business fields that are plain values are overwritten; nested arrays and
                // objects such as the modules are left alone.
                if (biz.has(e.getKey()) && biz.get(e.getKey()).isJsonPrimitive()) {
                    biz.addProperty(e.getKey(), decode(e.getValue()));
                }
                // and the admin's own view of the business, which the next login returns
                JsonObject account = object("adminAccount");
                if (account.has(e.getKey()) && account.get(e.getKey()).isJsonPrimitive()) {
                    account.addProperty(e.getKey(), decode(e.getValue()));
                }
            }
        }
        forms.add(form, saved);
        // The reply carries the form as saved, which the app builds the form from again.
        JsonObject reply = saved.deepCopy();
        reply.addProperty("code", "1");
        reply.addProperty("message", "");
        // The reply id is the sent id, or a new one when the form sent none.
        reply.addProperty("id", c.get("id").isEmpty() ? newId() : c.get("id"));
        return reply;
    }

    private JsonObject adminTarget(Call c) {
        // The first parameter of ADMIN_IDS that is sent decides, even if no record matches it:
        // later parameters are not tried, and the target is then null.
        for (String[] id : ADMIN_IDS) {
            if (!c.get(id[0]).isEmpty()) {
                return find(id[1], id[2], c.get(id[0]));
            }
        }
        return null;
    }

    private void removeTarget(Call c) {
        for (String[] id : ADMIN_IDS) {
            if (!c.get(id[0]).isEmpty()) {
                // Uses the same order as adminTarget, so the record removed is the one adminTarget
                // found.
                remove(id[1], find(id[1], id[2], c.get(id[0])));
                return;
            }
        }
    }

    private JsonObject adminCustomer(JsonObject cust) {
        // cust_number carries the customer id that the admin actions send back; valid_phone is "1"
        // once a phone is verified.
        JsonObject view = obj("cust_number", id(cust), "valid_phone", text(cust, "cust_valid_phone").isEmpty() ? "0" : "1",
                "cust_comments", text(cust, "cust_comments"));
        for (String key : new String[] {"cust_id", "cust_biz_id", "cust_first_name", "cust_email", "cust_phone1", "cust_phone2",
                "cust_address", "cust_city", "cust_zip", "cust_state", "cust_country", "cust_gender", "cust_birth_date",
                "cust_wedding_date", "cust_pic", "cust_last_seen", "cust_reg_date"}) {
            view.addProperty(key, text(cust, key));
        }
        // The chat is stored oldest first, so the last message is the most recent.
        List<JsonObject> messages = mine(cust, "chat");
        if (!messages.isEmpty()) {
            JsonObject last = messages.get(messages.size() - 1);
            view.addProperty("msg_text", text(last, "ch_message"));
            view.addProperty("msg_time", text(last, "ch_time"));
        }
        return view;
    }

    /** A customer group as the group parser reads it: its customers, and whether this customer is in it. */
    private JsonObject groupView(JsonObject group, String custId) {
        JsonArray members = group.getAsJsonArray("customers");
        JsonArray customers = new JsonArray();
        for (JsonObject cust : each("customers")) {
            // Each member is shown from the customer records, so an id in the group with no
            // customer behind it is left out.
            if (members.contains(new JsonPrimitive(id(cust)))) {
                JsonObject view = adminCustomer(cust);
                view.addProperty("connected_to_group", "1");
                customers.add(view);
            }
        }
        JsonObject view = obj("cg_id", text(group, "cg_id"), "cg_name", text(group, "cg_name"), "cg_description",
                text(group, "cg_description"), "connected", members.contains(new JsonPrimitive(custId)) ? "1" : "0");
        view.add("customers", customers);
        return view;
    }

    private static JsonObject done(String id) {
        return obj("code", "1", "message", "", "id", id);
    }

    // ---------------------------------------------------------------------------------------
    // Files: uploads, then plain placeholders for images, theme files, pages and documents

    private Reply file(String path) {
        // Stored files are keyed by their path without the leading slash, as upload and storeFile
        // name them.
        JsonObject stored = find("files", "name", path.substring(1));
        if (stored != null) {
            return new Reply(200, type(path), Base64.getDecoder().decode(text(stored, "data")));
        }
        // Checkout results, short links, pages and any .html path all get one small page titled
        // with the business name, showing the path asked for.
        if (path.startsWith("/checkout/verify_sale.php") || path.startsWith("/s/") || path.startsWith("/pages/") || path.endsWith(".html")) {
            String title = db.getAsJsonObject("biz").get("biz_short_name").getAsString();
            return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + title
                    + "</title></head><body><h1>" + title + "</h1><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        // The extension is what follows the last dot. A path with no dot reads wholly as its
        // extension, finds no placeholder, and answers 404.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        // Placeholders are built once per extension and reused.
        byte[] body = placeholders.get(ext);
        if (body == null) {
            body = placeholder(ext);
            if (body == null) {
                // Only svg, pdf and the four image extensions get a placeholder; anything else
                // answers 404 with a plain-text body.
                return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            placeholders.put(ext, body);
        }
        return new Reply(200, type(path), body);
    }

    /** One solid shape: a grey square image, an SVG square, or a one-page PDF. */
    private static byte[] placeholder(String ext) {
        switch (ext) {
            case "svg":
                return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"48\" height=\"48\" viewBox=\"0 0 48 48\"><rect width=\"48\" height=\"48\" fill=\"#9E9E9E\"/></svg>"
                        .getBytes(StandardCharsets.UTF_8);
            case "pdf":
                return ("%PDF-1.1\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                        + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n")
                        .getBytes(StandardCharsets.US_ASCII);
            case "png":
            case "jpg":
            case "jpeg":
            case "gif":
                try {
                    // A plain RGB image with no alpha, so the JPEG encoder can write it as well as
                    // PNG and GIF.
                    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
                    for (int x = 0; x < 48; x++) {
                        for (int y = 0; y < 48; y++) {
                            image.setRGB(x, y, 0x9E9E9E);
                        }
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // ImageIO knows the JPEG writer as "jpg", so "jpeg" is mapped to it.
                    javax.imageio.ImageIO.write(image, ext.equals("jpeg") ? "jpg" : ext, out);
                    return out.toByteArray();
                } catch (Exception e) {
                    // An image that cannot be written gives null, which file answers with 404.
                    return null;
                }
            default:
                return null;
        }
    }

    private static String type(String path) {
        // The type follows the extension alone; unknown ones are sent as generic binary.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "svg":
                return "image/svg+xml";
            case "png":
            case "gif":
                return "image/" + ext;
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "pdf":
                return "application/pdf";
            default:
                return "application/octet-stream";
        }
    }

    // ---------------------------------------------------------------------------------------
    // The store and small helpers

    private JsonObject object(String name) {
        // A missing object is created and stored in db, so writes to the returned object persist.
        if (!db.has(name)) {
            db.add(name, new JsonObject());
        }
        return db.getAsJsonObject(name);
    }

    private JsonArray list(String name) {
        // A missing collection is created empty and stored, so add always has a list to append to.
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /**
     * The list is new but holds the stored records themselves: edits to them persist, while adding
     * or removing records in the store does not disturb a loop over it. Every element must be a
     * JSON object.
     */
    private List<JsonObject> each(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement each : list(name)) {
            out.add(each.getAsJsonObject());
        }
        return out;
    }

    /** The records of a collection that belong to the customer. */
    private List<JsonObject> mine(JsonObject cust, String name) {
        List<JsonObject> out = new ArrayList<>();
        // A null customer owns nothing, so callers need no null check.
        if (cust != null) {
            for (JsonObject each : each(name)) {
                if (text(each, "cust_id").equals(id(cust))) {
                    out.add(each);
                }
            }
        }
        return out;
    }

    private JsonObject owned(JsonObject cust, String name, String key, String value) {
        for (JsonObject each : mine(cust, name)) {
            // Matches the given key, or, for a subscription, its nested subscription id, so
            // lookups by csu_id find subscriptions whose id sits inside cust_sub_data.
            if (text(each, key).equals(value) || (each.has("cust_sub_data") && multiId(each).equals(value))) {
                return each;
            }
        }
        return null;
    }

    private JsonObject find(String name, String key, String value) {
        // An empty or null value never matches, not even a record whose key is empty; otherwise
        // the first record whose key reads as the value, as text, is returned.
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonObject each : each(name)) {
            if (text(each, key).equals(value)) {
                return each;
            }
        }
        return null;
    }

    private JsonObject add(String name, JsonObject record) {
        // Returns the record so callers can go on writing to it after it is stored.
        list(name).add(record);
        return record;
    }

    private void remove(String name, JsonObject record) {
        // Gson compares JSON objects by their members, so this removes the first element equal in
        // content to the record.
        list(name).remove(record);
    }

    private String newId() {
        // Increments before use, so each call gives a new, higher number as a string.
        return String.valueOf(++nextId);
    }

    private static String id(JsonObject cust) {
        return text(cust, "cust_id");
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray out = new JsonArray();
        for (JsonObject each : records) {
            out.add(each);
        }
        return out;
    }

    static String text(JsonObject o, String key) {
        // A missing key, a JSON null or a null object give "". A number gives its text, so 5 reads
        // "5", and an object or array gives its JSON text.
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement value = o.get(key);
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        // Arguments are key-value pairs; a trailing key without a value is ignored.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            String key = (String) pairs[i];
            // JSON values are stored as they are and numbers stay numeric; anything else is stored
            // as text, so true becomes "true" and null becomes "null".
            if (value instanceof JsonElement) {
                o.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                o.addProperty(key, (Number) value);
            } else {
                o.addProperty(key, String.valueOf(value));
            }
        }
        return o;
    }

    private static JsonObject env(Object data) {
        // The success envelope: code 1, an empty message and the data. Data that is not JSON is
        // sent as its text.
        JsonObject reply = obj("responseCode", 1, "responseMessage", "");
        reply.add("responseData", data instanceof JsonElement ? (JsonElement) data : new JsonPrimitive(String.valueOf(data)));
        return reply;
    }

    private static JsonObject fail(String message) {
        // The failure envelope: code 0, the reason as the message and empty data, still sent with
        // HTTP 200.
        return obj("responseCode", 0, "responseMessage", message, "responseData", "");
    }

    private static Reply json(JsonElement body) {
        return new Reply(200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(String body) {
        return new Reply(200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String now() {
        // Server local time, to the second.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String day(int offset) {
        // A date offset by that many days from today, in ISO form.
        return LocalDate.now().plusDays(offset).toString();
    }

    private static String digits(String text) {
        // Keeps only the digits 0 to 9, so spaces, dashes, brackets and '+' drop out.
        return text.replaceAll("[^0-9]", "");
    }

    private static int toInt(String text) {
        try {
            // Parsed as a double and cut toward zero, so "12.7" gives 12 and "-3.9" gives -3.
            // Blank or non-numeric text gives 0, and a value beyond the int range stops at its
            // limit.
            return (int) Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static long toLong(String text) {
        try {
            // Whole numbers only: "12.5" and "" both give 0.
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static double toDouble(String text) {
        try {
            // Blank or unreadable text gives 0, so a missing coordinate reads as 0.
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String decode(String text) {
        // Text with neither '%' nor '+' cannot change under decoding and is returned at once.
        if (text.indexOf('%') < 0 && text.indexOf('+') < 0) {
            return text;
        }
        try {
            // Form decoding also turns '+' into a space; malformed escapes make the text come back
            // unchanged.
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** A JSON array parameter, sent as it is or URL-encoded once more; an empty array if it is neither. */
    private static JsonArray jsonArray(String text) {
        // The raw text is tried first, then its decoded form.
        for (String each : new String[] {text, decode(text)}) {
            try {
                return new JsonParser().parse(each).getAsJsonArray();
            } catch (Exception e) {
                // try the decoded form
            }
        }
        return new JsonArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            // A pair with no '=' keeps its key with an empty value, and one that starts with '='
            // is dropped. A key sent twice keeps its last value.
            if (eq > 0) {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            } else if (!pair.isEmpty()) {
                into.put(decode(pair), "");
            }
        }
    }

    /** A body is a JSON object (its keys become parameters), a JSON array (the "data" parameter) or a form. */
    private static void parseBody(String body, Call call) {
        String text = body == null ? "" : body.trim();
        // A JSON body that was URL-encoded as a whole, starting with an encoded '{' or '[', is
        // decoded once before parsing.
        if (text.startsWith("%7B") || text.startsWith("%7b") || text.startsWith("%5B") || text.startsWith("%5b")) {
            text = decode(text);
        }
        if (text.startsWith("{")) {
            try {
                call.body = new JsonParser().parse(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : call.body.entrySet()) {
                    // Each top-level key becomes a parameter through text, so nested objects and
                    // arrays arrive as their JSON text, for jsonArray to read back.
                    call.p.put(e.getKey(), text(call.body, e.getKey()));
                }
                return;
            } catch (Exception e) {
                // not JSON after all: read it as a form
            }
        }
        if (text.startsWith("[")) {
            // A bare array is kept whole as the "data" parameter, which the admin save actions
            // read.
            call.p.put("data", text);
        } else {
            // Anything else, including a '{' body that failed to parse, is read as form
            // parameters.
            parseForm(text, call.p);
        }
    }
}
