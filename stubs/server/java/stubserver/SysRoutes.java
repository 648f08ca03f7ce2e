/* Server stand-in: system paths (splash advert, handshake), home adverts and upload tokens. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class SysRoutes {
    private final StubServer s;

    SysRoutes(StubServer s) {
        this.s = s;
    }

    void register() {
        // the user's messages, newest first; listing them marks them read
        s.routes.put("/user/messages", req -> {
            if (req.user() == null) {
                return new StubServer.Err(120, "请先登录");
            }
            List<JsonObject> mine = new ArrayList<>(s.messages.getOrDefault(req.user().get("id").getAsLong(), new ArrayList<>()));
            Collections.reverse(mine);
            JsonObject b = s.dataPage(mine, req);
            for (JsonObject m : mine) {
                m.addProperty("read", true);
            }
            return b;
        });
        s.routes.put("/user/messages/del", req -> {
            if (req.user() == null) {
                return new StubServer.Err(120, "请先登录");
            }
            List<String> ids = Arrays.asList(req.str("ids").split(","));
            s.messages.getOrDefault(req.user().get("id").getAsLong(), new ArrayList<>())
                    .removeIf(m -> ids.contains(m.get("id").getAsString()));
            return new JsonObject();
        });
        s.routes.put("/user/message/stat", req -> {
            if (req.user() == null) {
                return new StubServer.Err(120, "请先登录");
            }
            JsonObject b = new JsonObject();
            b.addProperty("unreadCount", s.messages.getOrDefault(req.user().get("id").getAsLong(), new ArrayList<>())
                    .stream().filter(m -> !m.get("read").getAsBoolean()).count());
            return b;
        });
        s.files.put("nourishinglife.apk", "placeholder package".getBytes(StandardCharsets.UTF_8));
        s.routes.put("/sys/splashScreen", req -> s.seed.getAsJsonObject("splashScreen"));
        s.routes.put("/sys/handshake", req -> {
            JsonObject v = s.seed.getAsJsonObject("version").deepCopy();
            v.addProperty("downloadUrl", s.fileUrl("nourishinglife.apk"));
            return v;
        });
        s.routes.put("/adv/position/list", req -> {
            JsonArray list = s.seed.getAsJsonObject("adverts").getAsJsonArray(req.str("code"));
            if (list == null) {
                return new StubServer.Err(404, "no such position");
            }
            JsonObject b = new JsonObject();
            b.add("data", list);
            return b;
        });
        s.routes.put("/upload/token", req -> {
            JsonArray data = new JsonArray();
            for (long i = 0; i < Math.max(1, req.num("count", 1)); i++) {
                String token = "up" + s.ids.incrementAndGet();
                s.uploadTokens.put(token, 1);
                JsonObject t = new JsonObject();
                t.addProperty("expire", 3600);
                t.addProperty("uploadToken", token);
                t.addProperty("uploadUrl", s.base() + "/upload/file");
                data.add(t);
            }
            JsonObject b = new JsonObject();
            b.add("data", data);
            return b;
        });
    }
}
