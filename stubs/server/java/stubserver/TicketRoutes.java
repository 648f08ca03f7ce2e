/*
 * Server stand-in: the ticket draws (/ticket/*) and the share callback (/shares/success). The
 * tickets come from seed.json ("tickets"); besides the fields the app reads, a seeded ticket has
 * "prizes" (how many can win), "drawLimit" (draws a user has, 3 if absent), "luckyDraw" (which of
 * a user's draws hits while prizes remain, 1 if absent), "shareLimit" (codes a user can get by
 * sharing: 3 for type 1, 1 for type 2 if absent) and "participants" (mobiles that got a code
 * before the server started; each becomes a user with password 123456).
 * Winners: each hitting draw, and once a ticket has ended, the prizes left go to the holders of
 * the earliest codes in code order.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TicketRoutes {
    /** Fields of a seeded ticket that only the server knows. */
    private static final String[] HIDDEN = {"prizes", "drawLimit", "luckyDraw", "shareLimit", "participants"};
    /** Winners shown on the detail page; more sets "winnersmore". */
    private static final int DETAIL_WINNERS = 6;

    private final StubServer s;
    /** The seeded tickets by id, in seed order. */
    private final Map<String, JsonObject> tickets = new LinkedHashMap<>();
    /** Draws used, by ticket id and user id. */
    private final Map<String, Map<Long, Integer>> draws = new HashMap<>();
    /** Users whose draw hit, by ticket id, in order. */
    private final Map<String, List<Long>> hits = new HashMap<>();
    /** Lucky codes by ticket id, in order: {"userId","order","code"}. */
    private final Map<String, List<JsonObject>> codes = new HashMap<>();
    /** Tickets each user took off "my tickets". */
    private final Map<Long, Set<String>> removed = new HashMap<>();

    TicketRoutes(StubServer s) {
        this.s = s;
    }

    void register() {
        for (JsonObject t : StubServer.objects(s.seed.getAsJsonArray("tickets"))) {
            tickets.put(t.get("id").getAsString(), t);
            if (t.has("participants")) {
                for (JsonElement m : t.getAsJsonArray("participants")) {
                    JsonObject u = s.userByMobile(m.getAsString());
                    addCode(t, (u != null ? u : s.addUser(m.getAsString(), "123456")).get("id").getAsLong());
                }
            }
        }
        s.routes.put("/ticket/list", req -> {
            List<JsonObject> list = new ArrayList<>();
            if (req.num("searchType", 0) == 1) {
                if (req.user() == null) {
                    return login();
                }
                long me = userId(req);
                for (JsonObject t : tickets.values()) {
                    if (joined(t, me) && !removed.getOrDefault(me, new HashSet<>()).contains(id(t))) {
                        list.add(view(t, false));
                    }
                }
            } else {
                for (JsonObject t : tickets.values()) {
                    if (!bool(t, "deleted")) {
                        list.add(view(t, false));
                    }
                }
            }
            return s.dataPage(list, req);
        });
        s.routes.put("/ticket/getdetail", req -> {
            JsonObject t = ticket(req);
            return t == null ? gone() : view(t, "true".equals(req.str("showWinners")));
        });
        s.routes.put("/ticket/my/getdetail", req -> {
            JsonObject t = tickets.get(req.str("id"));
            if (req.user() == null) {
                return login();
            }
            return t == null ? gone() : view(t, "true".equals(req.str("showWinners")));
        });
        s.routes.put("/ticket/getresult", req -> {
            JsonObject t = ticket(req);
            if (req.user() == null) {
                return login();
            } else if (t == null) {
                return gone();
            }
            long me = userId(req);
            int used = drawsUsed(t, me);
            int mine = myCodes(t, me).size();
            JsonObject b = new JsonObject();
            b.addProperty("status", winners(t).containsKey(me) ? 2 : period(t) == 3 && joined(t, me) ? 3 : mine > 0 ? 1 : 0);
            b.addProperty("passCount", String.valueOf(used));
            b.addProperty("supportCount", String.valueOf(mine));
            b.addProperty("remainDrawCount", num(t, "drawLimit", 3) - used);
            List<Long> ranked = new ArrayList<>();
            ranking(t).forEach(e -> ranked.add(e.getKey()));
            b.addProperty("rankings", mine > 0 ? String.valueOf(ranked.indexOf(me) + 1) : "");
            b.addProperty("drawCount", String.valueOf(num(t, "drawLimit", 3)));
            return b;
        });
        s.routes.put("/ticket/drawlottery", req -> {
            JsonObject t = ticket(req);
            if (req.user() == null) {
                return login();
            }
            Object err = t == null ? gone() : running(t);
            if (err != null) {
                return err;
            }
            long me = userId(req);
            int used = drawsUsed(t, me);
            int limit = num(t, "drawLimit", 3);
            if (hits.getOrDefault(id(t), new ArrayList<>()).contains(me)) {
                return new StubServer.Err(442, "您已经抢到票了，把机会留给别人吧");
            } else if (used >= limit) {
                return new StubServer.Err(443, "您的" + limit + "次摇奖机会已用完");
            }
            used++;
            draws.computeIfAbsent(id(t), k -> new HashMap<>()).put(me, used);
            boolean hit = used == num(t, "luckyDraw", 1) && winners(t).size() < num(t, "prizes", 0);
            if (hit) {
                hits.computeIfAbsent(id(t), k -> new ArrayList<>()).add(me);
            }
            JsonObject b = new JsonObject();
            b.addProperty("remainDrawCount", limit - used);
            b.addProperty("isHit", hit);
            b.addProperty("drawCount", limit);
            return b;
        });
        s.routes.put("/ticket/joinshare", req -> {
            JsonObject t = ticket(req);
            if (req.user() == null) {
                return login();
            }
            Object err = t == null ? gone() : running(t);
            if (err != null) {
                return err;
            }
            JsonObject b = new JsonObject();
            b.addProperty("shareUrl", s.base() + "/page/ticket_" + id(t) + ".html?from=" + userId(req));
            b.addProperty("content", "我在润生活参加【" + t.get("name").getAsString() + "】，快来一起抢票！");
            return b;
        });
        s.routes.put("/shares/success", req -> {
            if (req.user() == null) {
                return login();
            } else if (req.num("type", 0) != 3) {
                return new StubServer.Err(400, "不支持的分享类型");
            }
            JsonObject t = ticket(req.str("targer"));
            Object err = t == null ? gone() : running(t);
            if (err != null) {
                return err;
            }
            long me = userId(req);
            if (myCodes(t, me).size() >= num(t, "shareLimit", t.get("type").getAsInt() == 1 ? 3 : 1)) {
                return new StubServer.Err(447, "您的抽奖码已达上限，不能再获得抽奖码了");
            }
            JsonObject b = new JsonObject();
            b.add("code", shown(addCode(t, me)));
            return b;
        });
        s.routes.put("/ticket/code", req -> {
            JsonObject t = ticket(req);
            if (req.user() == null) {
                return login();
            } else if (t == null) {
                return gone();
            }
            return codePage(t, myCodes(t, userId(req)), req);
        });
        s.routes.put("/ticket/all/code", req -> {
            JsonObject t = ticket(req);
            return t == null ? gone() : codePage(t, codes.getOrDefault(id(t), new ArrayList<>()), req);
        });
        s.routes.put("/ticket/winners", req -> {
            JsonObject t = ticket(req);
            return t == null ? gone() : s.dataPage(new ArrayList<>(winners(t).values()), req);
        });
        s.routes.put("/ticket/latest/result", req -> {
            JsonObject latest = null;
            for (JsonObject t : tickets.values()) {
                if (!bool(t, "deleted") && period(t) == 3 && !winners(t).isEmpty()
                        && (latest == null || str(t, "endDrawTime").compareTo(str(latest, "endDrawTime")) > 0)) {
                    latest = t;
                }
            }
            return s.dataPage(latest == null ? new ArrayList<>() : new ArrayList<>(winners(latest).values()), req);
        });
        s.routes.put("/ticket/ranklist", req -> {
            JsonObject t = ticket(req);
            if (t == null) {
                return gone();
            }
            JsonArray b = new JsonArray();
            ranking(t).forEach(e -> b.add(user(e.getKey(), e.getValue())));
            return b;
        });
        s.routes.put("/ticket/winner/batchdel", req -> {
            if (req.user() == null) {
                return login();
            }
            removed.computeIfAbsent(userId(req), k -> new HashSet<>()).addAll(Arrays.asList(req.str("ids").split(",")));
            return new JsonObject();
        });
    }

    // ---- state ----

    /** The ticket the request names ("id"), or null when it is unknown or deleted. */
    private JsonObject ticket(StubServer.Req req) {
        return ticket(req.str("id"));
    }

    private JsonObject ticket(String id) {
        JsonObject t = tickets.get(id);
        return t == null || bool(t, "deleted") ? null : t;
    }

    private static StubServer.Err login() {
        return new StubServer.Err(120, "请先登录");
    }

    private static StubServer.Err gone() {
        return new StubServer.Err(420, "该活动已下线");
    }

    /** 440 before the draw opens, 441 after it closed, null while it runs. */
    private static StubServer.Err running(JsonObject t) {
        int p = period(t);
        return p == 1 ? new StubServer.Err(440, "活动还未开始，敬请期待")
                : p == 3 ? new StubServer.Err(441, "活动已结束") : null;
    }

    private JsonObject addCode(JsonObject t, long userId) {
        List<JsonObject> list = codes.computeIfAbsent(id(t), k -> new ArrayList<>());
        JsonObject c = new JsonObject();
        c.addProperty("userId", userId);
        c.addProperty("order", list.size() + 1);
        c.addProperty("code", String.format("%d%07d", Integer.parseInt(id(t)), list.size() + 1));
        list.add(c);
        return c;
    }

    private List<JsonObject> myCodes(JsonObject t, long userId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : codes.getOrDefault(id(t), new ArrayList<>())) {
            if (c.get("userId").getAsLong() == userId) {
                mine.add(c);
            }
        }
        return mine;
    }

    private int drawsUsed(JsonObject t, long userId) {
        return draws.getOrDefault(id(t), new HashMap<>()).getOrDefault(userId, 0);
    }

    /** The user drew on the ticket or got a code for it. */
    private boolean joined(JsonObject t, long userId) {
        return drawsUsed(t, userId) > 0 || !myCodes(t, userId).isEmpty();
    }

    /** The code holders with their code counts, most codes first (ties: the earlier first code). */
    private List<Map.Entry<Long, Integer>> ranking(JsonObject t) {
        Map<Long, Integer> counts = new LinkedHashMap<>();
        for (JsonObject c : codes.getOrDefault(id(t), new ArrayList<>())) {
            counts.merge(c.get("userId").getAsLong(), 1, Integer::sum);
        }
        List<Map.Entry<Long, Integer>> list = new ArrayList<>(counts.entrySet());
        list.sort((a, b) -> b.getValue() - a.getValue());
        return list;
    }

    /** Winners by user id as the app reads them: the draw hits, then (once ended) the earliest code holders. */
    private Map<Long, JsonObject> winners(JsonObject t) {
        Map<Long, JsonObject> w = new LinkedHashMap<>();
        for (long u : hits.getOrDefault(id(t), new ArrayList<>())) {
            w.put(u, user(u, 1));
        }
        if (period(t) == 3) {
            for (JsonObject c : codes.getOrDefault(id(t), new ArrayList<>())) {
                long u = c.get("userId").getAsLong();
                if (w.size() < num(t, "prizes", 0) && !w.containsKey(u)) {
                    w.put(u, user(u, myCodes(t, u).size()));
                }
            }
        }
        return w;
    }

    // ---- JSON the app reads ----

    /** The ticket as TicketDetailModel reads it: status by time, winners when asked for. */
    private JsonObject view(JsonObject t, boolean showWinners) {
        JsonObject v = t.deepCopy();
        for (String k : HIDDEN) {
            v.remove(k);
        }
        for (String k : new String[] {"series", "ruleDesc", "description", "coverImage"}) {
            if (!v.has(k)) {
                v.addProperty(k, "");
            }
        }
        if (!v.has("images")) {
            v.add("images", new JsonArray());
        }
        v.addProperty("status", period(t));
        v.addProperty("down", bool(t, "down"));
        v.addProperty("deleted", bool(t, "deleted"));
        List<JsonObject> all = showWinners ? new ArrayList<>(winners(t).values()) : new ArrayList<>();
        JsonArray w = new JsonArray();
        all.stream().limit(DETAIL_WINNERS).forEach(w::add);
        v.add("winners", w);
        v.addProperty("winnersmore", all.size() > DETAIL_WINNERS);
        return v;
    }

    /** TicketUserModel: {"userId","nickname","count","mobile"} with the mobile half hidden. */
    private JsonObject user(long userId, int count) {
        JsonObject u = s.users.get(userId);
        JsonObject w = new JsonObject();
        w.addProperty("userId", String.valueOf(userId));
        w.addProperty("nickname", u.get("nickname").getAsString());
        w.addProperty("count", String.valueOf(count));
        w.addProperty("mobile", masked(u.get("mobile").getAsString()));
        return w;
    }

    /** PrizeCode: {"mobile","order","code"}. */
    private JsonObject shown(JsonObject c) {
        JsonObject p = new JsonObject();
        p.addProperty("mobile", masked(s.users.get(c.get("userId").getAsLong()).get("mobile").getAsString()));
        p.addProperty("order", c.get("order").getAsInt());
        p.addProperty("code", c.get("code").getAsString());
        return p;
    }

    /** One page of codes; "type" 2 (one code, its place shown) for a quick draw with a code. */
    private JsonObject codePage(JsonObject t, List<JsonObject> list, StubServer.Req req) {
        List<JsonObject> shownList = new ArrayList<>();
        list.forEach(c -> shownList.add(shown(c)));
        JsonObject b = s.dataPage(shownList, req);
        b.addProperty("codeCount", String.valueOf(list.size()));
        b.addProperty("type", t.get("type").getAsInt() == 2 && !list.isEmpty() ? 2 : 1);
        return b;
    }

    private static String masked(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    // ---- fields ----

    /** 1 upcoming, 2 running, 3 ended, by the server's clock. */
    private static int period(JsonObject t) {
        String now = StubServer.now();
        return now.compareTo(str(t, "beginDrawTime")) < 0 ? 1 : now.compareTo(str(t, "endDrawTime")) < 0 ? 2 : 3;
    }

    private static long userId(StubServer.Req req) {
        return req.user().get("id").getAsLong();
    }

    private static String id(JsonObject t) {
        return t.get("id").getAsString();
    }

    private static String str(JsonObject t, String k) {
        return t.has(k) ? t.get(k).getAsString() : "";
    }

    private static int num(JsonObject t, String k, int dflt) {
        return t.has(k) ? t.get(k).getAsInt() : dflt;
    }

    private static boolean bool(JsonObject t, String k) {
        return t.has(k) && t.get(k).getAsBoolean();
    }
}
