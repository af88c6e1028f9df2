/*
 * Describes one HTTP endpoint and turns call parameters into wire text. Subclasses supply the URL,
 * the base URL and the headers. buildUrl fills "{name}" placeholders and appends a query, and
 * buildBody makes a form or JSON body; both rely on buildQuery, which flattens maps and plain
 * objects into key=value pairs. parseObject hands reply text to fastjson. buildUrl removes the
 * keys it substitutes from the map it is given, and form-mode buildBody removes the "" key.
 */
package com.caltezo.requests;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;

public abstract class ApiRequest {

    /**
     * ServiceManager.register stores the request under this key, and it is also part of the
     * service cache key.
     */
    public abstract String getUrl();

    /**
     * RequestBuilder.setUrl prepends this by plain concatenation when the given URL is relative.
     */
    public abstract String getBaseUrl();

    /**
     * These are added after the config's shared headers with addHeader, so a name present in both
     * is sent twice. May return null for none.
     */
    protected abstract Map<String, String> getHeaders();

    /**
     * Null or empty means none. RequestBuilder.execute2 copies these into the call's params with
     * putAll, so they win over caller values with the same key.
     */
    public Map<String, Object> getCommonParams() {
        return null;
    }

    /**
     * RequestBuilder calls this with the reply headers only while the shared config headers still
     * equal the ones the call was sent with.
     */
    public void onResponseHeaders(Headers headers) {

    }

    /**
     * Each "{key}" found in init is replaced by String.valueOf(value), and that key leaves params;
     * leftover keys become the query. Example: init "/order/{id}" with params {id=7, page=2} gives
     * "/order/7?page=2" and leaves params as {page=2}. Null or empty params return init unchanged.
     */
    public String buildUrl(String init, Map<String, Object> params) throws Exception {
        String result = init;

        if (params != null && params.size() != 0) {
            // Keys are collected here and removed after the loop, because removing them during
            // entrySet iteration would throw ConcurrentModificationException.
            Set<String> needRemoveKeys = new HashSet<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (result.contains("{" + entry.getKey() + "}")) {
                    result = result.replace("{" + entry.getKey() + "}", String.valueOf(entry.getValue()));
                    needRemoveKeys.add(entry.getKey());
                }
            }

            for (String key : needRemoveKeys) {
                params.remove(key);
            }

            if (params.size() != 0) {
                result = result + "?" + buildQuery(params);
            }

        }

        return result;
    }

    // bodyType 2: form encoded, otherwise JSON
    public String buildBody(Map<String, Object> params, int bodyType) throws Exception {
        String result;

        // Empty or null params give "" for form and "{}" for JSON. The key "" holds a whole body
        // object. Form mode flattens that object, removes "" from params and joins the rest after
        // it with "&", so {""=object with a=1, b=2} gives "a=1&b=2". JSON mode serializes that
        // object alone and ignores every other key.
        if (params == null || params.size() == 0) {
            result = bodyType == 2 ? "" : "{}";
        } else {
            if (bodyType == 2) {
                if (!params.keySet().contains("")) {
                    result = buildQuery(params);
                } else {
                    Object bodyObject = params.get("");
                    result = buildQuery(bodyObject);
                    params.remove("");
                    String remainingQuery = buildQuery(params);
                    if (result.length() > 0) {
                        if (!TextUtils.isEmpty(remainingQuery)) {
                            result += "&" + remainingQuery;
                        }
                    } else {
                        result = remainingQuery;
                    }
                }
            } else {
                if (!params.keySet().contains("")) {
                    result = toJsonString(params);
                } else {
                    result = toJsonString(params.get(""));
                }
            }
        }
        return result;
    }

    /**
     * An object that supplies its own SerializeFilter is serialized through it; anything else uses
     * fastjson defaults.
     */
    private String toJsonString(Object obj) {
        if (obj instanceof SerializeFilterProvider) {
            return JSON.toJSONString(obj, ((SerializeFilterProvider) obj).filter());
        }

        return JSON.toJSONString(obj);
    }

    /**
     * Null or empty text gives null rather than an error. fastjson parse errors propagate to the
     * caller.
     */
    public <T> T parseObject(Class<T> dstType, String json) throws Exception {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return JSON.parseObject(json, dstType);
    }

    public <T> T parseObject(TypeReference<T> type, String json) throws Exception {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return JSON.parseObject(json, type);
    }

    /**
     * Flattens params into an "&"-joined query. Null gives "", a Map contributes its non-null
     * entries, and any other object contributes its non-final, non-static fields. Keys go out as
     * they are, while values are URL-encoded as UTF-8, so "a b" becomes "a+b". Nested values get
     * no prefix from their parent key, so {filter={side=buy}} yields "side=buy".
     */
    private String buildQuery(Object params) throws Exception {
        String result;

        if (params == null) {
            result = "";
        } else {
            StringBuilder sb = new StringBuilder();
            if (params instanceof Map) {
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) params).entrySet()) {
                    Object value = entry.getValue();
                    if (value != null) {
                        if (isSimpleType(value.getClass())) {
                            String tmp = String.valueOf(entry.getValue());
                            String str = URLEncoder.encode(tmp, "UTF-8");
                            // A value that encodes to empty text is dropped together with its key,
                            // so {name=""} adds nothing.
                            if (!TextUtils.isEmpty(str)) {
                                if (sb.length() > 0) {
                                    sb.append("&");
                                }
                                sb.append(entry.getKey()).append("=").append(str);
                            }
                        } else {
                            String str = buildQuery(value);
                            if (!TextUtils.isEmpty(str)) {
                                if (sb.length() > 0) {
                                    sb.append("&");
                                }
                                sb.append(str);
                            }
                        }
                    }
                }
            } else {
                Class type = params.getClass();
                Field[] fields = type.getDeclaredFields();
                Field[] fields2 = type.getFields();
                // The set merges declared fields with public ones, inherited public fields
                // included, and drops fields that appear in both. Because it is a HashSet, the
                // order of fields in the output is not fixed.
                Set<Field> set = new HashSet<>();

                set.addAll(Arrays.asList(fields));
                set.addAll(Arrays.asList(fields2));
                for (Field field : set) {
                    int modifers = field.getModifiers();
                    if (Modifier.isFinal(modifers) || Modifier.isStatic(modifers)) {
                        continue;
                    }
                    try {
                        // Each field is read on its own; any failure prints a stack trace and
                        // skips only that field.
                        field.setAccessible(true);
                        Object value;
                        value = field.get(params);
                        if (value != null) {
                            if (isSimpleType(value.getClass())) {
                                String str = field.get(params).toString();
                                str = URLEncoder.encode(str, "UTF-8");
                                if (!TextUtils.isEmpty(str)) {
                                    if (sb.length() > 0) {
                                        sb.append("&");
                                    }
                                    sb.append(field.getName()).append("=").append(str);
                                }
                            } else {
                                if (value instanceof Map) {
                                    String str = buildQuery(value);
                                    if (!TextUtils.isEmpty(str)) {
                                        if (sb.length() > 0) {
                                            sb.append("&");
                                        }
                                        sb.append(str);
                                    }
                                } else {
                                    // A value that is neither simple nor a map is sent as encoded
                                    // JSON under the field name, so a list [1,2] becomes
                                    // "%5B1%2C2%5D".
                                    String str = URLEncoder.encode(JSON.toJSONString(value), "UTF-8");
                                    if (!TextUtils.isEmpty(str)) {
                                        if (sb.length() > 0) {
                                            sb.append("&");
                                        }
                                        sb.append(field.getName()).append("=").append(str);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            result = sb.toString();
        }

        return result;
    }

    /**
     * Matches exact classes only. A subclass such as a Date subtype therefore counts as complex
     * and takes the reflection or JSON path.
     */
    private static boolean isSimpleType(Class clz) throws Exception {
        if (clz.equals(String.class) ||
                clz.equals(Integer.class) ||
                clz.equals(Byte.class) ||
                clz.equals(Long.class) ||
                clz.equals(Double.class) ||
                clz.equals(Float.class) ||
                clz.equals(Character.class) ||
                clz.equals(Short.class) ||
                clz.equals(BigDecimal.class) ||
                clz.equals(BigInteger.class) ||
                clz.equals(Boolean.class) ||
                clz.equals(Date.class) ||
                clz.isPrimitive()) {
            return true;
        }

        return false;
    }
}
