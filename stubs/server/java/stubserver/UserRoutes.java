/*
 * Server stand-in: the user paths (SMS codes, registration, login, third-party login and accounts,
 * passwords, phone binding, profile, feedback). The SMS gateway is not rebuilt: each code sent is
 * written to the log ("sms code 1234 to 13800000000 type 1").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class UserRoutes {
    /** Names of the third-party platforms by type (1 QQ, 2 Weibo, 3 WeChat). */
    private static final String[] PLATFORMS = {"", "QQ", "微博", "微信"};
    /** The fields /user/profile/edit changes, one a call. */
    private static final String[] EDITABLE = {"nickname", "profileImg", "sex", "age", "district", "identityCard"};

    private final StubServer s;
    private final Random random = new Random();
    /** The last code sent to a mobile for a type, by "mobile:type"; used codes are removed. */
    private final Map<String, String> codes = new HashMap<>();
    /** Third-party accounts by "type:account": {"type","nickname","userId"}. */
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** Users whose current phone passed the check (updatebindmobile type 4), so they may set a new one. */
    private final Set<Long> phoneChecked = new HashSet<>();
    /** Feedback received: {"userId","contact","content","createTime"}. */
    private final List<JsonObject> feedback = new ArrayList<>();

    UserRoutes(StubServer s) {
        this.s = s;
    }

    void register() {
        s.routes.put("/user/getcode", req -> {
            String mobile = req.str("mobile");
            int type = (int) req.num("type", 0);
            JsonObject owner = mobile.isEmpty() ? null : s.userByMobile(mobile);
            JsonObject me = req.user();
            if (type == 1 && owner != null) {
                return new StubServer.Err(101, "该手机号已注册，请直接登录");
            } else if ((type == 3 || type == 5) && owner != null) {
                return new StubServer.Err(102, "该手机号已被其他账号绑定");
            } else if (type == 2 && owner == null) {
                return new StubServer.Err(121, "该手机号尚未注册");
            } else if ((type == 3 || type == 4 || type == 5 || type == 6) && me == null) {
                return new StubServer.Err(120, "请先登录");
            } else if ((type == 4 || type == 6) && !mobile.equals(me.get("mobile").getAsString())) {
                return new StubServer.Err(102, "不是您绑定的手机号");
            } else if (type < 1 || type > 6 || mobile.isEmpty()) {
                return new StubServer.Err(102, "参数错误");
            }
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(mobile + ":" + type, code);
            s.log("sms code " + code + " to " + mobile + " type " + type);
            JsonObject b = new JsonObject();
            b.addProperty("expire", 60);
            return b;
        });
        s.routes.put("/user/registry", req -> {
            String mobile = req.str("mobile");
            if (s.userByMobile(mobile) != null) {
                return new StubServer.Err(101, "该手机号已注册，请直接登录");
            } else if (!takeCode(mobile, 1, req.str("code"))) {
                return badCode();
            }
            return session(s.addUser(mobile, req.str("password")));
        });
        s.routes.put("/user/login", req -> {
            JsonObject u = req.str("mobile").isEmpty() ? null : s.userByMobile(req.str("mobile"));
            if (u == null) {
                return new StubServer.Err(121, "该手机号尚未注册，是否马上注册？");
            } else if (!u.get("password").getAsString().equals(req.str("password"))) {
                return new StubServer.Err(104, "密码错误，请重新输入");
            }
            return session(u);
        });
        s.routes.put("/user/login/thirdparty", req -> {
            String key = accountKey(req);
            if (key == null) {
                return new StubServer.Err(102, "授权无效，请重新授权");
            }
            JsonObject account = accounts.get(key);
            if (account == null) {
                // the first login with this account makes a user bound to it
                JsonObject u = s.addUser("", "");
                account = account(key, u);
                u.addProperty("nickname", account.get("nickname").getAsString());
            }
            return session(s.users.get(account.get("userId").getAsLong()));
        });
        s.routes.put("/user/forgetpassword", req -> {
            String mobile = req.str("mobile");
            JsonObject u = mobile.isEmpty() ? null : s.userByMobile(mobile);
            if (u == null) {
                return new StubServer.Err(121, "该手机号尚未注册");
            } else if (!takeCode(mobile, 2, req.str("code")) && !takeCode(mobile, 6, req.str("code"))) {
                return badCode();
            }
            u.addProperty("password", req.str("password"));
            return new JsonObject();
        });
        s.routes.put("/user/bindmobile", req -> {
            JsonObject u = req.user();
            String mobile = req.str("mobile");
            if (u == null) {
                return notLoggedIn();
            } else if (s.userByMobile(mobile) != null) {
                return new StubServer.Err(102, "该手机号已被其他账号绑定");
            } else if (!takeCode(mobile, 3, req.str("code"))) {
                return badCode();
            }
            u.addProperty("mobile", mobile);
            u.addProperty("password", req.str("password"));
            return new JsonObject();
        });
        s.routes.put("/user/updatebindmobile", req -> {
            JsonObject u = req.user();
            String mobile = req.str("mobile");
            if (u == null) {
                return notLoggedIn();
            }
            long id = u.get("id").getAsLong();
            if (req.num("type", 0) == 4) {
                if (!mobile.equals(u.get("mobile").getAsString()) || !takeCode(mobile, 4, req.str("code"))) {
                    return badCode();
                }
                phoneChecked.add(id);
            } else {
                if (!phoneChecked.contains(id)) {
                    return new StubServer.Err(102, "请先验证原手机号");
                } else if (s.userByMobile(mobile) != null) {
                    return new StubServer.Err(102, "该手机号已被其他账号绑定");
                } else if (!takeCode(mobile, 5, req.str("code"))) {
                    return badCode();
                }
                phoneChecked.remove(id);
                u.addProperty("mobile", mobile);
            }
            return new JsonObject();
        });
        s.routes.put("/user/profile", req -> req.user() == null ? notLoggedIn() : s.personInfo(req.user()));
        s.routes.put("/user/profile/edit", req -> {
            JsonObject u = req.user();
            if (u == null) {
                return notLoggedIn();
            }
            for (String field : EDITABLE) {
                if (req.params.containsKey(field)) {
                    String value = req.str(field);
                    if (field.equals("profileImg")) {
                        if (!s.files.containsKey(value)) {
                            return new StubServer.Err(102, "头像图片不存在");
                        }
                        value = s.fileUrl(value);
                    }
                    u.addProperty(field, value);
                }
            }
            return s.personInfo(u);
        });
        s.routes.put("/user/feedback", req -> {
            if (req.str("content").trim().isEmpty()) {
                return new StubServer.Err(102, "反馈内容不能为空");
            }
            JsonObject f = new JsonObject();
            f.addProperty("userId", req.user() == null ? 0 : req.user().get("id").getAsLong());
            f.addProperty("contact", req.str("contact"));
            f.addProperty("content", req.str("content"));
            f.addProperty("createTime", StubServer.now());
            feedback.add(f);
            s.log("feedback " + f);
            return new JsonObject();
        });
        s.routes.put("/user/accounts", req -> {
            if (req.user() == null) {
                return notLoggedIn();
            }
            JsonArray list = new JsonArray();
            for (JsonObject a : accounts.values()) {
                if (a.get("userId").equals(req.user().get("id"))) {
                    list.add(shown(a));
                }
            }
            return list;
        });
        s.routes.put("/user/account/add", req -> {
            JsonObject u = req.user();
            String key = accountKey(req);
            if (u == null) {
                return notLoggedIn();
            } else if (key == null) {
                return new StubServer.Err(102, "授权无效，请重新授权");
            } else if (accounts.containsKey(key)) {
                return new StubServer.Err(102, "该账号已绑定其他用户");
            } else if (accountOf(u, (int) req.num("type", 0)) != null) {
                return new StubServer.Err(102, "您已绑定" + PLATFORMS[(int) req.num("type", 0)] + "账号");
            }
            return shown(account(key, u));
        });
        s.routes.put("/user/account/del", req -> {
            JsonObject u = req.user();
            if (u == null) {
                return notLoggedIn();
            }
            String key = accountOf(u, (int) req.num("type", 0));
            if (key == null) {
                return new StubServer.Err(102, "您没有绑定该账号");
            }
            accounts.remove(key);
            s.log("account unbound " + key);
            return new JsonObject();
        });
    }

    /** A login answer: a new token and the user. */
    private JsonObject session(JsonObject u) {
        JsonObject b = new JsonObject();
        b.addProperty("token", s.login(u.get("id").getAsLong()));
        b.addProperty("expire", 30 * 24 * 3600);
        b.add("user", s.personInfo(u));
        return b;
    }

    /** Whether the code is the one sent to the mobile for the type; a right code is used up. */
    private boolean takeCode(String mobile, int type, String code) {
        return !code.isEmpty() && codes.remove(mobile + ":" + type, code);
    }

    private static StubServer.Err badCode() {
        return new StubServer.Err(103, "验证码错误或已失效");
    }

    private static StubServer.Err notLoggedIn() {
        return new StubServer.Err(120, "请先登录");
    }

    /**
     * "type:account" of a third-party sign-in: WeChat names the account by openid, QQ and Weibo by
     * the access token the platform gave; null when the type or the token is missing.
     */
    private static String accountKey(StubServer.Req req) {
        int type = (int) req.num("type", 0);
        String account = type == 3 ? req.str("openid") : req.str("accessToken");
        return type < 1 || type > 3 || req.str("accessToken").isEmpty() || account.isEmpty() ? null : type + ":" + account;
    }

    /** Binds a third-party account to a user. */
    private JsonObject account(String key, JsonObject u) {
        JsonObject a = new JsonObject();
        int type = Integer.parseInt(key.substring(0, 1));
        a.addProperty("type", type);
        a.addProperty("nickname", PLATFORMS[type] + "用户" + key.substring(Math.max(2, key.length() - 4)));
        a.add("userId", u.get("id"));
        accounts.put(key, a);
        s.log("account bound " + key + " to user " + u.get("id"));
        return a;
    }

    /** The key of the user's account of a type, or null. */
    private String accountOf(JsonObject u, int type) {
        for (Map.Entry<String, JsonObject> e : accounts.entrySet()) {
            if (e.getValue().get("userId").equals(u.get("id")) && e.getValue().get("type").getAsInt() == type) {
                return e.getKey();
            }
        }
        return null;
    }

    /** An account as the app reads it: {"type","nickname"}. */
    private static JsonObject shown(JsonObject a) {
        JsonObject o = new JsonObject();
        o.add("type", a.get("type"));
        o.add("nickname", a.get("nickname"));
        return o;
    }
}
