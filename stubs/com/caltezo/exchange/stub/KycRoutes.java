// Stand-in for the exchange's server: identity verification, the upload object store and the file upload paths.
package com.caltezo.exchange.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static com.caltezo.exchange.stub.ExchangeServer.obj;

class KycRoutes {

    private final ExchangeServer s;
    /** Uploaded objects by path ("/bucket/key" for the OSS client, "/files/..." for form uploads). */
    final Map<String, byte[]> objects = new HashMap<>();
    /** Regions whose callers the compliance check turns away, each with its notice. */
    final Map<String, String> forbiddenRegions = new HashMap<>();
    /** The region the callers' address lies in (none until set: the loopback has no country). */
    String clientRegion = "";

    KycRoutes(ExchangeServer s) {
        this.s = s;
    }

    private JSONObject info(Accounts.User u) {
        JSONArray items = new JSONArray();
        for (int level = 1; level <= 3; level++) {
            JSONObject given = u.settings.getJSONObject("kyc" + level);
            if (given == null) continue; // a level not yet applied for is absent, as the app expects
            items.add(obj("level", level, "levelFlag", given == null ? 0 : 2, "kycId", given == null ? 0 : given.getLongValue("kycId"),
                    "faceStatus", given == null ? 0 : 2, "failReason", "", "info", given == null ? null : form(given.getJSONObject("data")),
                    "data", given == null ? null : given.getJSONObject("data")));
        }
        return obj("personal", obj("countryId", u.settings.getString("kycCountry") == null ? "" : u.settings.getString("kycCountry"),
                "authStatus", u.info.getIntValue("kycLevel") > 0, "newView", true, "kycInfo", items), "company", null);
    }

    /** A level's info is the form the app submitted (the app reads it back as the form), or the whole body when it has none. */
    private static JSONObject form(JSONObject data) {
        return data.containsKey("form") ? data.getJSONObject("form") : data;
    }

    /** Records a submitted level; the stand-in approves it at once when the level below is done. */
    private Object level(ExchangeServer.Req r, int level) {
        if (level > 1 && u(r).info.getIntValue("kycLevel") < level - 1) throw new ExchangeServer.ApiError(60001, "finish the level below first");
        JSONObject data = new JSONObject(true);
        data.putAll(r.params);
        long id = s.accounts.nextRecordId++;
        r.user.settings.put("kyc" + level, obj("kycId", id, "data", data));
        if (r.params.containsKey("countryId")) r.user.settings.put("kycCountry", r.str("countryId"));
        r.user.info.put("kycLevel", Math.max(level, r.user.info.getIntValue("kycLevel")));
        r.user.info.put("kycStr", "level " + r.user.info.getIntValue("kycLevel"));
        if (r.params.containsKey("firstName") || r.params.containsKey("fullName")) {
            r.user.info.put("realName", r.str("fullName", r.str("firstName", "") + " " + r.str("lastName", "")).trim());
        }
        return level == 2 && r.path.endsWith("-one") ? obj("kycId", id) : String.valueOf(id);
    }

    private static Accounts.User u(ExchangeServer.Req r) {
        return r.user;
    }

    private JSONObject ossAuth(Accounts.User u, String folder) {
        long id = s.accounts.nextRecordId++; // the upload's record; its id ends the object's key, so no upload replaces another
        return obj("accessKeyId", "stand-in", "accessKeySecret", "stand-in", "securityToken", UUID.randomUUID().toString(),
                "bucketName", "uploads", "endpoint", "http://localhost:" + s.getPort(), // a host name: the OSS client then puts at /<key>
                "requestId", UUID.randomUUID().toString(),
                "id", id, "path", folder + "/" + u.id + "/" + id, "videoId", String.valueOf(s.accounts.nextRecordId++));
    }

    /** PUT stores an object (the OSS client's upload), GET reads it back. */
    MockResponse object(ExchangeServer.Req r) {
        if (r.method.equals("PUT")) {
            objects.put(r.path, r.body);
            String md5;
            try {
                StringBuilder sb = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(r.body)) sb.append(String.format("%02X", b));
                md5 = sb.toString();
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            return new MockResponse().setHeader("ETag", "\"" + md5 + "\"").setHeader("x-oss-request-id", UUID.randomUUID().toString());
        }
        byte[] b = objects.get(r.path);
        return b == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(b));
    }

    /** A multipart form upload: the bytes of its (first) file part are stored and their path is answered. */
    private Object formUpload(ExchangeServer.Req r, String folder) {
        String path = "/files/" + folder + "/" + r.user.id + "/" + s.accounts.nextRecordId++;
        String body = new String(r.body, StandardCharsets.ISO_8859_1), type = r.header("Content-Type"); // one char a byte
        int start = body.indexOf("\r\n\r\n", body.indexOf("filename=\"")) + 4; // the file's bytes follow its part's headers
        objects.put(path, Arrays.copyOfRange(r.body, start, body.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start)));
        String url = s.getHttpUrl() + path.substring(1);
        return obj("imgPath", url, "path", url, "url", url, "imageId", s.accounts.nextRecordId++);
    }

    void register() {
        s.on("GET", "/v2/support/compliance/ip-audit/forbidden", r -> {
            String notice = forbiddenRegions.get(clientRegion);
            return obj("forbidden", notice != null, "isForbidden", notice != null, "message", notice == null ? "" : notice);
        });
        s.auth("GET", "/v3/users/mobile/kyc/infos", r -> info(r.user));
        s.auth("POST", "/v3/users/mobile/kyc/level-first", r -> level(r, 1));
        s.auth("POST", "/v3/users/mobile/kyc/level-second", r -> level(r, 2));
        s.auth("POST", "/v3/users/mobile/kyc/level-second-one", r -> level(r, 2));
        s.auth("POST", "/v3/users/mobile/kyc/level-second-two", r -> level(r, 2));
        s.auth("POST", "/v3/users/mobile/kyc/level-third", r -> {
            Object id = level(r, 3);
            return obj("kycId", id, "status", 2);
        });
        s.auth("POST", "/v3/users/mobile/kyc/getQRCodeForFace", r -> s.getHttpUrl() + "mobile/kyc-uploadFace?user=" + r.user.id);
        s.auth("POST", "/v3/users/mobile/kyc/video-authInfo", r -> obj("content", "Read the statement aloud while recording.",
                "authId", s.accounts.nextRecordId++));
        s.auth("POST", "/v3/users/mobile/kyc/video-auth", r -> ossAuth(r.user, "video"));
        s.auth("POST", "/v3/users/mobile/kyc/video-callback", r -> {
            r.user.settings.put("kycVideo", r.str("videoId"));
            return "ok";
        });
        s.auth("GET", "/v3/users/kyc/clientUploadImageAuth", r -> ossAuth(r.user, "kyc"));
        s.auth("POST", "/v3/users/kyc/callbackForClientUploadImage", r -> image(r));
        s.auth("POST", "/v3/users/kyc/callbackForClientUploadImageOCR", r -> image(r));
        s.auth("POST", "/v3/users/kyc/images", r -> formUpload(r, "kyc"));
        s.auth("POST", "/v3/c2c/files", r -> formUpload(r, "c2c"));
        s.auth("POST", "/v3/c2c/oss/upload", r -> formUpload(r, "c2c"));
        // large-trade video verification
        s.auth("GET", "/v3/users/mobile/kyc/verify-trade-check", r -> obj("pass", r.user.settings.getBooleanValue("bigTradeVerified"),
                "status", r.user.settings.getIntValue("bigTradeStatus")));
        s.auth("GET", "/v3/users/mobile/kyc/verify-trade-content", r -> obj("content", "Read the statement aloud while recording."));
        s.auth("GET", "/v3/users/mobile/kyc/verify-trade-init", r -> {
            r.user.settings.put("bigTradeStatus", 1);
            return null;
        });
        s.auth("POST", "/v3/users/mobile/kyc/verify-trade-auth", r -> ossAuth(r.user, "trade-video"));
        s.auth("POST", "/v3/users/mobile/kyc/verify-trade-callback-each", r -> {
            r.user.list("bigTradeVideos").add(obj("type", r.str("type"), "videoId", r.str("verifyTradeVideoId"), "status", r.str("status")));
            return r.user.list("bigTradeVideos").size();
        });
        s.auth("POST", "/v3/users/mobile/kyc/verify-trade-callback-finish", r -> {
            r.user.settings.put("bigTradeVerified", true);
            r.user.settings.put("bigTradeStatus", 2);
            return 2;
        });
    }

    private Object image(ExchangeServer.Req r) {
        String path = r.str("imagePath", r.str("path", r.str("objectKey", "")));
        return obj("imageId", s.accounts.nextRecordId++, "imageType", r.integer("imageType", r.integer("type", -1)), "imagePath", path,
                "idcardName", "", "idcardNumber", "", "idcardIssue", "", "idcardExpireDate", "");
    }
}
