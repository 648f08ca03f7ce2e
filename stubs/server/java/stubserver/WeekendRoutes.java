/*
 * Server stand-in: the weekend activity paths (lists, detail, venues, specials, categories,
 * favourites, sign-ups). The activities, venues, categories and specials are the admin content of
 * seed.json ("weekend"), read live so that an admin change shows at once; what users do
 * (favourites, sign-ups) is kept here.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class WeekendRoutes {
    private final StubServer s;
    /** Each user's favourite activity ids, in the order collected. */
    final Map<Long, List<Long>> favourites = new HashMap<>();
    /** Each activity's sign-ups: user id -> the mobile signed up with, in the order signed up. */
    final Map<Long, Map<Long, String>> signups = new HashMap<>();

    WeekendRoutes(StubServer s) {
        this.s = s;
    }

    void register() {
        s.routes.put("/weekend/categories", req -> weekend().getAsJsonArray("categories"));
        s.routes.put("/weekend/activitys", this::activities);
        s.routes.put("/weekend/activity", req -> detail(req, false));
        s.routes.put("/weekend/my/activity", req -> detail(req, true));
        s.routes.put("/weekend/address", req -> {
            JsonObject v = venue(req.num("id", -1));
            if (v == null) {
                return new StubServer.Err(404, "场馆不存在");
            }
            JsonObject b = new JsonObject();
            b.addProperty("id", v.get("id").getAsLong());
            for (String k : new String[] {"abbreName", "name", "mobile", "operHours", "fee", "traffice", "tips", "description"}) {
                b.addProperty(k, text(v, k));
            }
            b.addProperty("longitude", v.get("longitude").getAsDouble());
            b.addProperty("latitude", v.get("latitude").getAsDouble());
            b.add("images", images(v));
            return b;
        });
        s.routes.put("/weekend/activity/specials", req -> {
            JsonObject sp = byId(weekend().getAsJsonArray("specials"), req.num("id", -1));
            if (sp == null) {
                return new StubServer.Err(404, "专题不存在");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement id : sp.getAsJsonArray("activities")) {
                JsonObject a = activity(id.getAsLong());
                if (a != null && listed(a)) {
                    rows.add(row(a, req));
                }
            }
            JsonObject b = s.dataPage(rows, req);
            b.addProperty("id", sp.get("id").getAsString());
            for (String k : new String[] {"name", "uri", "description", "shareUrl"}) {
                b.addProperty(k, text(sp, k));
            }
            return b;
        });
        s.routes.put("/weekend/activity/followers", req -> {
            List<JsonObject> followers = new ArrayList<>();
            for (Map.Entry<Long, List<Long>> e : favourites.entrySet()) {
                JsonObject u = s.users.get(e.getKey());
                if (u != null && e.getValue().contains(req.num("id", -1))) {
                    JsonObject f = new JsonObject();
                    f.addProperty("userId", e.getKey());
                    f.addProperty("nickname", u.get("nickname").getAsString());
                    f.addProperty("profileImg", u.get("profileImg").getAsString());
                    followers.add(f);
                }
            }
            JsonObject b = new JsonObject();
            b.add("data", s.page(followers, req));
            b.addProperty("dataTotal", followers.size());
            return b;
        });
        s.routes.put("/weekend/favoriate/add", req -> collect(req, true));
        s.routes.put("/weekend/favoriate/cancel", req -> collect(req, false));
        s.routes.put("/weekend/favoriate/batchisfavorite", req -> {
            List<Long> mine = req.user() == null ? Collections.emptyList() : favouritesOf(req.user());
            JsonArray data = new JsonArray();
            for (long id : ids(req)) {
                JsonObject c = new JsonObject();
                c.addProperty("id", id);
                c.addProperty("collected", mine.contains(id) ? 1 : 0);
                data.add(c);
            }
            JsonObject b = new JsonObject();
            b.add("data", data);
            return b;
        });
        s.routes.put("/weekend/favoriate/batchcancel", req -> {
            if (req.user() == null) {
                return new StubServer.Err(120, "请先登录");
            }
            favouritesOf(req.user()).removeAll(ids(req));
            return new JsonObject();
        });
        s.routes.put("/weekend/activity/signup/batchdel", req -> {
            if (req.user() == null) {
                return new StubServer.Err(120, "请先登录");
            }
            for (long id : ids(req)) {
                signupsOf(id).remove(req.user().get("id").getAsLong());
            }
            return new JsonObject();
        });
        s.routes.put("/weekend/activity/signup/add", this::signUp);
    }

    // ---- paths ----

    /** searchType 6 all, 2 a category, 3 a keyword, 5 a venue (but the activity in id), 4 my favourites, 7 my sign-ups. */
    private Object activities(StubServer.Req req) {
        int type = (int) req.num("searchType", 6);
        JsonObject user = req.user();
        if ((type == 4 || type == 7) && user == null) {
            return new StubServer.Err(120, "请先登录");
        }
        List<JsonObject> found = new ArrayList<>();
        if (type == 4) {
            List<Long> mine = new ArrayList<>(favouritesOf(user));
            Collections.reverse(mine);
            for (long id : mine) {
                found.add(activity(id));
            }
        } else if (type == 7) {
            for (JsonObject a : objects("activities")) {
                if (signupsOf(a.get("id").getAsLong()).containsKey(user.get("id").getAsLong())) {
                    found.add(0, a);
                }
            }
        } else {
            String key = req.str("searchkey").trim();
            Predicate<JsonObject> match = type == 2 ? a -> text(a, "categoryId").equals(req.str("categoryId"))
                    : type == 3 ? a -> !key.isEmpty() && (text(a, "title").contains(key) || text(a, "subtitle").contains(key))
                    : type == 5 ? a -> text(a, "addressId").equals(req.str("addressId")) && !text(a, "id").equals(req.str("id"))
                    : a -> true;
            for (JsonObject a : objects("activities")) {
                if (listed(a) && match.test(a)) {
                    found.add(a);
                }
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : found) {
            if (a != null && !flag(a, "deleted")) {
                rows.add(row(a, req));
            }
        }
        return s.dataPage(rows, req);
    }

    private Object detail(StubServer.Req req, boolean mine) {
        if (mine && req.user() == null) {
            return new StubServer.Err(120, "请先登录");
        }
        JsonObject a = activity(req.num("id", -1));
        if (a == null) {
            return new StubServer.Err(404, "活动不存在");
        }
        JsonObject d = row(a, req);
        for (String k : new String[] {"organiser", "requirement", "tips", "description", "richText", "businessPhone",
                "linkMobile", "link", "signupStartTime", "signupEndTime", "signupTips"}) {
            d.addProperty(k, text(a, k));
        }
        d.addProperty("followersCount", String.valueOf(d.get("followersCount").getAsInt()));
        d.addProperty("deleted", flag(a, "deleted"));
        d.addProperty("down", flag(a, "down"));
        d.add("images", images(a));
        d.addProperty("signupCount", a.has("signupCount") ? a.get("signupCount").getAsInt() : 0);
        d.addProperty("signupedCount", signedUp(a));
        d.addProperty("isSignup", req.user() != null && signupsOf(a.get("id").getAsLong()).containsKey(req.user().get("id").getAsLong()));
        return d;
    }

    private Object collect(StubServer.Req req, boolean add) {
        if (req.user() == null) {
            return new StubServer.Err(120, "请先登录");
        }
        JsonObject a = activity(req.num("id", -1));
        if (a == null || flag(a, "deleted")) {
            return new StubServer.Err(404, "活动不存在");
        }
        long id = a.get("id").getAsLong();
        List<Long> mine = favouritesOf(req.user());
        mine.remove(id);
        if (add) {
            mine.add(id);
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("collected", add ? 1 : 0);
        c.addProperty("followCount", followers(a));
        JsonArray data = new JsonArray();
        data.add(c);
        JsonObject b = new JsonObject();
        b.add("data", data);
        return b;
    }

    /** The sign-up rules, checked in the order the detail screen shows them. */
    private Object signUp(StubServer.Req req) {
        JsonObject user = req.user();
        if (user == null) {
            return new StubServer.Err(120, "请先登录");
        }
        JsonObject a = activity(req.num("id", -1));
        if (a == null || flag(a, "deleted")) {
            return new StubServer.Err(518, "该活动已被删除，无法报名");
        }
        Map<Long, String> signed = signupsOf(a.get("id").getAsLong());
        long userId = user.get("id").getAsLong();
        String mobile = user.get("mobile").getAsString();
        String now = StubServer.now();
        if (signed.containsKey(userId)) {
            return new StubServer.Err(510, "您已报名该活动");
        } else if (!mobile.isEmpty() && signed.containsValue(mobile)) {
            return new StubServer.Err(511, "该手机号已报名该活动");
        } else if (flag(a, "down")) {
            return new StubServer.Err(518, "活动已下架，无法报名");
        } else if (text(a, "signupStartTime").isEmpty()) {
            return new StubServer.Err(518, "该活动无需报名");
        } else if (mobile.isEmpty()) {
            return new StubServer.Err(518, "请先绑定手机号");
        } else if (time(text(a, "signupStartTime")) > time(now)) {
            return new StubServer.Err(515, "报名尚未开始");
        } else if (signedUp(a) >= a.get("signupCount").getAsInt()) {
            return new StubServer.Err(517, "报名人数已满");
        } else if (time(text(a, "signupEndTime")) < time(now)) {
            return new StubServer.Err(516, "报名已结束");
        }
        signed.put(userId, mobile);
        return new JsonObject();
    }

    // ---- shapes ----

    /** A list row: the activity with its venue (types 0 and 1), the user's collect state and the counts. */
    private JsonObject row(JsonObject a, StubServer.Req req) {
        JsonObject r = new JsonObject();
        r.addProperty("id", a.get("id").getAsLong());
        for (String k : new String[] {"title", "subtitle", "fee", "mobile", "coverImage", "url", "startTime", "endTime",
                "activityTime", "addressId"}) {
            r.addProperty(k, text(a, k));
        }
        r.addProperty("isAllDay", flag(a, "isAllDay"));
        r.addProperty("type", a.get("type").getAsInt());
        r.addProperty("collected", req.user() != null && favouritesOf(req.user()).contains(a.get("id").getAsLong()));
        r.addProperty("followersCount", followers(a));
        JsonObject v = venue(a.has("addressId") ? a.get("addressId").getAsLong() : -1);
        r.addProperty("distance", v == null ? 0 : distance(v, req));
        if (v != null) {
            JsonObject address = new JsonObject();
            address.addProperty("id", v.get("id").getAsLong());
            address.addProperty("name", text(v, "name"));
            address.addProperty("abbreName", text(v, "abbreName"));
            address.addProperty("latitude", v.get("latitude").getAsDouble());
            address.addProperty("longitude", v.get("longitude").getAsDouble());
            r.add("address", address);
        }
        return r;
    }

    /** [{"isCover","uri"}] from the seed's list of image URIs, the first being the cover. */
    private static JsonArray images(JsonObject o) {
        JsonArray out = new JsonArray();
        if (o.has("images")) {
            for (JsonElement uri : o.getAsJsonArray("images")) {
                JsonObject img = new JsonObject();
                img.addProperty("isCover", out.size() == 0);
                img.addProperty("uri", uri.getAsString());
                out.add(img);
            }
        }
        return out;
    }

    /** Metres from the position the app sent (longitude, latitude) to the venue; 0 without one. */
    private static int distance(JsonObject v, StubServer.Req req) {
        double lng = parse(req.str("longitude"));
        double lat = parse(req.str("latitude"));
        if (lng <= 0 || lat <= 0) {
            return 0;
        }
        double p1 = Math.toRadians(lat);
        double p2 = Math.toRadians(v.get("latitude").getAsDouble());
        double dp = p2 - p1;
        double dl = Math.toRadians(v.get("longitude").getAsDouble() - lng);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    // ---- state ----

    private JsonObject weekend() {
        return s.seed.getAsJsonObject("weekend");
    }

    private List<JsonObject> objects(String key) {
        return StubServer.objects(weekend().getAsJsonArray(key));
    }

    private JsonObject activity(long id) {
        return byId(weekend().getAsJsonArray("activities"), id);
    }

    private JsonObject venue(long id) {
        return byId(weekend().getAsJsonArray("venues"), id);
    }

    private static JsonObject byId(JsonArray array, long id) {
        for (JsonObject o : StubServer.objects(array)) {
            if (o.get("id").getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    /** Shown in the public lists: neither deleted nor taken down. */
    private static boolean listed(JsonObject a) {
        return !flag(a, "deleted") && !flag(a, "down");
    }

    private List<Long> favouritesOf(JsonObject user) {
        return favourites.computeIfAbsent(user.get("id").getAsLong(), k -> new ArrayList<>());
    }

    private Map<Long, String> signupsOf(long activityId) {
        return signups.computeIfAbsent(activityId, k -> new LinkedHashMap<>());
    }

    /** The seed's count (people who followed elsewhere) plus the users' favourites. */
    private int followers(JsonObject a) {
        long id = a.get("id").getAsLong();
        int n = a.has("followersCount") ? a.get("followersCount").getAsInt() : 0;
        for (List<Long> mine : favourites.values()) {
            n += mine.contains(id) ? 1 : 0;
        }
        return n;
    }

    /** The seed's count (sign-ups taken elsewhere) plus the users' sign-ups. */
    private int signedUp(JsonObject a) {
        return (a.has("signupedCount") ? a.get("signupedCount").getAsInt() : 0) + signupsOf(a.get("id").getAsLong()).size();
    }

    private static List<Long> ids(StubServer.Req req) {
        List<Long> ids = new ArrayList<>();
        for (String id : Arrays.asList(req.str("ids").split(","))) {
            if (!id.trim().isEmpty()) {
                ids.add(Long.parseLong(id.trim()));
            }
        }
        return ids;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long time(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
