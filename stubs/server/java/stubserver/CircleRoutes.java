/*
 * Server stand-in: the social circle paths (/circle/*). The circle, the official authors, the
 * pinned and essence topics and the subjects are the admin content of seed.json ("circle"); the
 * same object keeps what users do: the topics they publish (in "topics"), their replies and
 * comments ("replies"), collections ("collections") and reports ("reports"). A reply
 * or comment to a user's topic or reply becomes a message for its author.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class CircleRoutes {
    private final StubServer s;

    CircleRoutes(StubServer s) {
        this.s = s;
    }

    void register() {
        JsonObject c = circle();
        for (String k : new String[] {"topics", "replies", "collections", "reports", "authors", "subjects"}) {
            if (!c.has(k)) {
                c.add(k, new JsonArray());
            }
        }
        for (JsonObject t : list("topics")) {
            for (String k : new String[] {"pics", "sysTag"}) {
                if (!t.has(k)) {
                    t.add(k, new JsonArray());
                }
            }
            t.addProperty("clickCount", num(t, "clickCount"));
            t.addProperty("joinCount", num(t, "joinCount"));
            if (!t.has("updateTime")) {
                t.addProperty("updateTime", t.get("createTime").getAsString());
                t.addProperty("lastId", num(t, "id"));
            }
        }
        s.routes.put("/circle/detail", req -> {
            JsonObject info = c.getAsJsonObject("circle");
            if (req.num("id", -1) != num(info, "id")) {
                return new StubServer.Err(602, "圈子不存在");
            }
            JsonObject b = info.deepCopy();
            b.addProperty("topicCount", list("topics").stream().filter(t -> num(t, "circleId") == num(info, "id")).count());
            return b;
        });
        s.routes.put("/circle/topics", this::topics);
        s.routes.put("/circle/topic", this::detail);
        s.routes.put("/circle/topic/comments", req -> {
            long target = req.num("targetId", -1);
            List<JsonObject> rows = new ArrayList<>();
            if (req.num("commentType", 1) == 1) {
                JsonObject t = byId("topics", target);
                if (t != null) {
                    rows = out(reverse(replies(t, r -> num(r, "creatorId") != num(t, "creatorId"))));
                }
            } else {
                rows = out(comments(target));
            }
            JsonObject b = new JsonObject();
            b.add("data", s.page(rows, req));
            return b;
        });
        s.routes.put("/circle/topic/comment/detail", req -> {
            JsonObject r = byId("replies", req.num("id", -1));
            return r == null ? new StubServer.Err(620, "该回复不存在") : comment(r);
        });
        s.routes.put("/circle/topic/comment", this::reply);
        s.routes.put("/circle/topic/collect", req -> {
            if (req.user() == null) {
                return new StubServer.Err(120, "请先登录");
            }
            JsonObject t = byId("topics", req.num("topicId", -1));
            if (t == null) {
                return new StubServer.Err(620, "该话题不存在");
            }
            JsonObject mark = new JsonObject();
            mark.addProperty("userId", me(req));
            mark.addProperty("topicId", num(t, "id"));
            JsonArray collections = c.getAsJsonArray("collections");
            collections.remove(mark);
            if (req.num("type", 1) == 1) {
                collections.add(mark);
            }
            JsonObject b = new JsonObject();
            b.addProperty("collected", req.num("type", 1) == 1);
            b.addProperty("collectCount", collectors(t));
            return b;
        });
        s.routes.put("/circle/topic/report", req -> {
            if (req.user() == null) {
                return new StubServer.Err(120, "请先登录");
            }
            JsonObject r = new JsonObject();
            r.addProperty("userId", me(req));
            r.addProperty("targetId", req.num("targetId", -1));
            r.addProperty("type", req.num("type", 0));
            r.addProperty("createTime", StubServer.now());
            c.getAsJsonArray("reports").add(r);
            return new JsonObject();
        });
        s.routes.put("/circle/user/topics", this::mine);
        s.routes.put("/circle/topic/special", req -> {
            JsonObject sub = byId("subjects", req.num("id", -1));
            if (sub == null) {
                return new StubServer.Err(620, "专题不存在");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement id : sub.getAsJsonArray("topics")) {
                JsonObject t = byId("topics", id.getAsLong());
                if (t != null) {
                    rows.add(topic(t, req));
                }
            }
            JsonObject b = new JsonObject();
            b.addProperty("id", num(sub, "id"));
            b.addProperty("name", sub.get("name").getAsString());
            b.addProperty("uri", sub.get("uri").getAsString());
            b.add("topics", s.page(rows, req));
            return b;
        });
        s.routes.put("/circle/topic/add", req -> {
            if (req.user() == null) {
                return new StubServer.Err(120, "请先登录");
            }
            if (req.num("circleId", -1) != num(c.getAsJsonObject("circle"), "id")) {
                return new StubServer.Err(602, "圈子不存在");
            }
            JsonObject t = new JsonObject();
            t.addProperty("id", s.ids.incrementAndGet());
            t.addProperty("circleId", req.num("circleId", -1));
            t.addProperty("title", req.str("title"));
            t.addProperty("content", req.str("content"));
            t.add("pics", pics(req));
            t.add("sysTag", new JsonArray());
            t.addProperty("creatorId", me(req));
            t.addProperty("createTime", StubServer.now());
            t.addProperty("updateTime", StubServer.now());
            t.addProperty("lastId", num(t, "id"));
            t.addProperty("clickCount", 0);
            t.addProperty("joinCount", 0);
            c.getAsJsonArray("topics").add(t);
            return topic(t, req);
        });
    }

    // ---- paths ----

    /** showType 15 all (latest activity first), 0 fresh (newest first), 1 essence; pinned topics in tops on page 1. */
    private Object topics(StubServer.Req req) {
        long showType = req.num("showType", 15);
        List<JsonObject> tops = new ArrayList<>();
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject t : list("topics")) {
            if (num(t, "circleId") != req.num("circleId", -1)) {
                continue;
            }
            if (tagged(t, 2)) {
                tops.add(t);
            } else if (showType != 1 || tagged(t, 1)) {
                data.add(t);
            }
        }
        String time = showType == 15 ? "updateTime" : "createTime";
        String id = showType == 15 ? "lastId" : "id";
        Comparator<JsonObject> newest = Comparator.<JsonObject, String>comparing(t -> t.get(time).getAsString())
                .thenComparing(t -> num(t, id));
        data.sort(newest.reversed());
        tops.sort(newest.reversed());
        JsonObject b = new JsonObject();
        b.add("tops", req.num("pageNo", 1) == 1 ? s.gson.toJsonTree(topics(tops, req)) : new JsonArray());
        b.add("data", s.page(topics(data, req), req));
        return b;
    }

    /** The topic, its author's additions (oldest first) and the first page of the others' replies (newest first); a visit. */
    private Object detail(StubServer.Req req) {
        JsonObject t = byId("topics", req.num("id", -1));
        if (t == null) {
            return new StubServer.Err(620, "该话题不存在");
        }
        t.addProperty("clickCount", num(t, "clickCount") + 1);
        JsonObject b = topic(t, req);
        b.add("additions", s.gson.toJsonTree(out(replies(t, r -> num(r, "creatorId") == num(t, "creatorId")))));
        b.add("comments", s.page(out(reverse(replies(t, r -> num(r, "creatorId") != num(t, "creatorId")))), req));
        return b;
    }

    /** A reply to a topic (commentType 1) or a comment on a reply (2, toUserId the one answered). */
    private Object reply(StubServer.Req req) {
        JsonObject user = req.user();
        if (user == null) {
            return new StubServer.Err(120, "请先登录");
        }
        boolean onTopic = req.num("commentType", 1) == 1;
        JsonObject target = byId(onTopic ? "topics" : "replies", req.num("targetId", -1));
        JsonObject t = target == null ? null : onTopic ? target : byId("topics", num(target, "topicId"));
        if (t == null || !onTopic && num(target, "replyTo") != 0) {
            return new StubServer.Err(620, onTopic ? "该话题不存在" : "该回复不存在");
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", s.ids.incrementAndGet());
        r.addProperty("topicId", num(t, "id"));
        r.addProperty("replyTo", onTopic ? 0 : num(target, "id"));
        r.addProperty("toUserId", onTopic ? 0 : req.num("toUserId", 0));
        r.addProperty("content", req.str("content"));
        r.add("pics", pics(req));
        r.addProperty("creatorId", me(req));
        r.addProperty("createTime", StubServer.now());
        circle().getAsJsonArray("replies").add(r);
        t.addProperty("joinCount", num(t, "joinCount") + 1);
        t.addProperty("updateTime", StubServer.now());
        t.addProperty("lastId", num(r, "id"));

        String nickname = user.get("nickname").getAsString();
        String text = req.str("content").isEmpty() ? "[图片]" : req.str("content");
        String icon = user.get("profileImg").getAsString();
        long open = onTopic ? num(r, "id") : num(target, "id");
        long author = num(target, "creatorId");
        if (author != me(req) && s.users.containsKey(author)) {
            s.addMessage(author, onTopic ? 1 : 2, open, nickname + (onTopic ? "回复了你的话题" : "评论了你的回复"), text, icon);
        }
        long answered = num(r, "toUserId");
        if (answered != 0 && answered != me(req) && answered != author && s.users.containsKey(answered)) {
            s.addMessage(answered, 2, open, nickname + "回复了你的评论", text, icon);
        }
        return comment(r);
    }

    /** type 1 the topics I launched, 2 those I took part in (latest first), 3 those I collected (latest first). */
    private Object mine(StubServer.Req req) {
        if (req.user() == null) {
            return new StubServer.Err(120, "请先登录");
        }
        long me = me(req);
        long type = req.num("type", 1);
        List<JsonObject> found = new ArrayList<>();
        if (type == 1) {
            for (JsonObject t : list("topics")) {
                if (num(t, "creatorId") == me) {
                    found.add(0, t);
                }
            }
        } else if (type == 2) {
            for (JsonObject r : reverse(list("replies"))) {
                JsonObject t = byId("topics", num(r, "topicId"));
                if (num(r, "creatorId") == me && t != null && !found.contains(t)) {
                    found.add(t);
                }
            }
        } else {
            for (JsonObject m : reverse(list("collections"))) {
                JsonObject t = byId("topics", num(m, "topicId"));
                if (num(m, "userId") == me && t != null) {
                    found.add(t);
                }
            }
        }
        JsonObject b = new JsonObject();
        b.add("data", s.page(topics(found, req), req));
        return b;
    }

    // ---- helpers ----

    private JsonObject circle() {
        return s.seed.getAsJsonObject("circle");
    }

    private List<JsonObject> list(String key) {
        return StubServer.objects(circle().getAsJsonArray(key));
    }

    private JsonObject byId(String key, long id) {
        for (JsonObject o : list(key)) {
            if (num(o, "id") == id) {
                return o;
            }
        }
        return null;
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    private static boolean tagged(JsonObject t, int tag) {
        for (JsonElement e : t.getAsJsonArray("sysTag")) {
            if (e.getAsInt() == tag) {
                return true;
            }
        }
        return false;
    }

    private static long me(StubServer.Req req) {
        return req.user().get("id").getAsLong();
    }

    private static <T> List<T> reverse(List<T> list) {
        List<T> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    /** The URLs of the uploaded keys in "pics" (comma-joined); unknown keys are left out. */
    private JsonArray pics(StubServer.Req req) {
        JsonArray out = new JsonArray();
        for (String key : req.str("pics").split(",")) {
            if (s.files.containsKey(key.trim())) {
                out.add(s.fileUrl(key.trim()));
            }
        }
        return out;
    }

    /** The public part of a user or an official author (never null). */
    private JsonObject person(long id) {
        JsonObject u = s.users.get(id);
        if (u == null) {
            u = byId("authors", id);
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("userId", id);
        for (String k : new String[] {"nickname", "profileImg"}) {
            p.addProperty(k, u == null || !u.has(k) ? "" : u.get(k).getAsString());
        }
        p.addProperty("type", u == null ? 0 : num(u, "type"));
        return p;
    }

    private List<JsonObject> topics(List<JsonObject> list, StubServer.Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : list) {
            out.add(topic(t, req));
        }
        return out;
    }

    /** A Topic as the app reads it; collected for the user asking. */
    private JsonObject topic(JsonObject t, StubServer.Req req) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(t, "id"));
        o.addProperty("circleId", num(t, "circleId"));
        o.addProperty("title", t.get("title").getAsString());
        o.addProperty("content", t.has("content") ? t.get("content").getAsString() : "");
        o.addProperty("userTag", "");
        o.add("sysTag", t.get("sysTag").deepCopy());
        o.add("pics", t.get("pics").deepCopy());
        o.add("thumbPics", t.get("pics").deepCopy());
        o.add("creator", person(num(t, "creatorId")));
        o.addProperty("createTime", t.get("createTime").getAsString());
        o.addProperty("updateTime", t.get("updateTime").getAsString());
        o.addProperty("clickCount", num(t, "clickCount"));
        o.addProperty("joinCount", num(t, "joinCount"));
        o.addProperty("collectCount", collectors(t));
        o.addProperty("collected", req.user() != null && list("collections").stream()
                .anyMatch(m -> num(m, "topicId") == num(t, "id") && num(m, "userId") == me(req)));
        o.addProperty("hidden", false);
        o.add("additions", new JsonArray());
        o.add("comments", new JsonArray());
        return o;
    }

    private long collectors(JsonObject t) {
        return list("collections").stream().filter(m -> num(m, "topicId") == num(t, "id")).count();
    }

    /** The replies to a topic that match, oldest first. */
    private List<JsonObject> replies(JsonObject t, Predicate<JsonObject> match) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : list("replies")) {
            if (num(r, "topicId") == num(t, "id") && num(r, "replyTo") == 0 && match.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The comments on a reply, oldest first. */
    private List<JsonObject> comments(long replyId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : list("replies")) {
            if (num(r, "replyTo") == replyId) {
                out.add(r);
            }
        }
        return out;
    }

    private List<JsonObject> out(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : list) {
            out.add(comment(r));
        }
        return out;
    }

    /** A Comment as the app reads it: a reply (pid the topic) with its comments, or a comment (pid the reply). */
    private JsonObject comment(JsonObject r) {
        JsonObject o = new JsonObject();
        boolean isReply = num(r, "replyTo") == 0;
        o.addProperty("id", num(r, "id"));
        o.addProperty("pid", isReply ? num(r, "topicId") : num(r, "replyTo"));
        o.addProperty("content", r.get("content").getAsString());
        o.add("creator", person(num(r, "creatorId")));
        o.add("toUser", num(r, "toUserId") == 0 ? JsonNull.INSTANCE : person(num(r, "toUserId")));
        o.addProperty("createTime", r.get("createTime").getAsString());
        List<JsonObject> comments = isReply ? comments(num(r, "id")) : new ArrayList<>();
        o.addProperty("commentCount", comments.size());
        o.add("pics", r.get("pics").deepCopy());
        o.addProperty("hidden", false);
        o.add("comments", s.gson.toJsonTree(out(comments)));
        return o;
    }
}
