/* Server stand-in: system paths (splash advert, handshake), home adverts and upload tokens. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

class SysRoutes {
    private final StubServer s;

    SysRoutes(StubServer s) {
        this.s = s;
    }

    void register() {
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
