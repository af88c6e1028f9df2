/*
 * Converts between org.json trees and Java objects by reflection, in both directions. Reading
 * starts at fromJson, which parses the text with JSONTokener and fills a caller-supplied object;
 * fillObject, fillList and fillMap then dispatch each value on the declared Java type, either to a
 * scalar getter or to parseObject, parseArray or parseMap, which create a nested instance and
 * recurse. Generic element and value types come from the Type handed down (a field's or getter's
 * generic type) or else from the concrete class's generic superclass. Writing starts at toJson,
 * which dispatches on the runtime class to toJsonObject, toJsonArray or mapToJsonObject. Both
 * directions share PropertyInfo, which finds each class's public fields and setter/getter pairs
 * and caches them per class.
 */
package com.caltezo.core.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 对象与json串转换
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class JsonMapper {

    // A String target receives the raw JSON text of the object instead of a new instance; any
    // other type must have an accessible no-arg constructor, because it is created with
    // newInstance.
    protected static <T> T parseObject(JSONObject json, Class<T> type, Type generic) throws Exception {
        T object = null;
        if (type == String.class) {
            object = (T) json.toString();
        } else {
            object = type.newInstance();
            fillObject(json, object, generic);
        }
        return object;
    }

    // Only properties whose name is a key in json are written, so properties missing from the
    // input keep their current values; each present value is converted according to the property's
    // declared type.
    protected static <T> void fillObject(JSONObject json, T object, Type generic) throws Exception {
        if (object instanceof Map) {
            fillMap(json, (Map) object, generic);
        } else {
            for (PropertyInfo property : PropertyInfo.getProperties(object.getClass())) {
                final String name = property.getName();

                if (!json.has(name)) {
                    continue;
                }

                Class<?> type = property.getType();
                if (type == String.class) {
                    property.setValue(object, json.getString(name));
                } else if (type == int.class || type == Integer.class) {
                    property.setValue(object, json.getInt(name));
                } else if (type == long.class || type == Long.class) {
                    property.setValue(object, json.getLong(name));
                } else if (type == double.class || type == Double.class) {
                    property.setValue(object, json.getDouble(name));
                } else if (type == boolean.class || type == Boolean.class) {
                    property.setValue(object, json.getBoolean(name));
                } else if (Map.class.isAssignableFrom(type)) {
                    // The property's generic type is passed on so that its type arguments reach
                    // fillMap, for example a field HashMap<String, Long> yields Long values; the
                    // declared type itself must be a concrete class such as HashMap, since
                    // parseMap instantiates it.
                    property.setValue(object, parseMap(json.getJSONObject(name), type, property.getGenericType()));
                } else if (List.class.isAssignableFrom(type)) {
                    property.setValue(object, parseArray(json.getJSONArray(name), type, property.getGenericType()));
                } else {
                    // Any type that is not a recognised scalar, Map or List is treated as a nested
                    // bean and read from a JSON object, so a JSON string or number under that key
                    // makes getJSONObject throw.
                    property.setValue(object, parseObject(json.getJSONObject(name), type, property.getGenericType()));
                }
            }
        }
    }

    // Same contract as parseObject: String receives the array text, anything else must be an
    // instantiable List.
    protected static <T> T parseArray(JSONArray json, Class<T> type, Type generic) throws Exception {
        T object = null;
        if (type == String.class) {
            object = (T) json.toString();
        } else {
            object = type.newInstance();
            fillList(json, (List) object, generic);
        }
        return object;
    }

    // Appends to the list without clearing it. Because type arguments are always reference types,
    // only wrapper classes are compared here. Example: from a field declared List<HashMap<String,
    // Integer>>, elementType is HashMap and getTypeArg0 returns HashMap<String, Integer>, which
    // fillMap then uses to read Integer values.
    protected static <T extends List> void fillList(JSONArray json, T object, Type generic) throws Exception {
        Class<? extends List> cls = object.getClass();
        // With a null generic, as fromJson passes, the element type comes from the list's generic
        // superclass: a plain ArrayList has AbstractList<E>, whose type variable resolves to
        // String, while an anonymous new ArrayList<Foo>(){} resolves to Foo.
        Class<?> elementType = getListElementClass(cls, generic);

        final int count = json.length();
        for (int i = 0; i < count; i++) {
            if (elementType == String.class) {
                object.add(json.getString(i));
            } else if (elementType == Integer.class) {
                object.add(json.getInt(i));
            } else if (elementType == Long.class) {
                object.add(json.getLong(i));
            } else if (elementType == Double.class) {
                object.add(json.getDouble(i));
            } else if (elementType == Boolean.class) {
                object.add(json.getBoolean(i));
            } else if (Map.class.isAssignableFrom(elementType)) {
                object.add(parseMap(json.getJSONObject(i), elementType, getTypeArg0(cls, generic)));
            } else if (List.class.isAssignableFrom(elementType)) {
                object.add(parseArray(json.getJSONArray(i), elementType, getTypeArg0(cls, generic)));
            } else {
                object.add(parseObject(json.getJSONObject(i), elementType, getTypeArg0(cls, generic)));
            }
        }
    }

    protected static <T> T parseMap(JSONObject json, Class<T> type, Type generic) throws Exception {
        T object = null;
        if (type == String.class) {
            object = (T) json.toString();
        } else {
            object = type.newInstance();
            fillMap(json, (Map) object, generic);
        }
        return object;
    }


    // Iterates the JSON keys and converts each value according to the map's declared value type,
    // recursing through parseMap, parseArray or parseObject for nested containers and beans.
    protected static <T extends Map> void fillMap(JSONObject json, T object, Type generic) throws Exception {
        Class<? extends Map> cls = object.getClass();
        Class<?> keyType = getTypeArg0Class(cls, generic);
        // The key type must resolve to String. A plain HashMap with no generic information
        // resolves to Void (its superclass AbstractMap<K,V> has only type variables), so this
        // throws an Exception without a message; a subclass such as new HashMap<String,
        // Integer>(){} passes.
        if (!String.class.isAssignableFrom(keyType)) {
            throw new Exception();
        }
        // Unlike the key lookup, an unresolved value type falls back to String, so values are then
        // read with getString.
        Class<?> valueType = getTypeArg1Class(cls, generic);

        final Iterator keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            if (valueType == String.class) {
                object.put(key, json.getString(key));
            } else if (valueType == Integer.class) {
                object.put(key, json.getInt(key));
            } else if (valueType == Long.class) {
                object.put(key, json.getLong(key));
            } else if (valueType == Double.class) {
                object.put(key, json.getDouble(key));
            } else if (valueType == Boolean.class) {
                object.put(key, json.getBoolean(key));
            } else if (Map.class.isAssignableFrom(valueType)) {
                object.put(key, parseMap(json.getJSONObject(key), valueType, getTypeArg1(cls, generic)));
            } else if (List.class.isAssignableFrom(valueType)) {
                object.put(key, parseArray(json.getJSONArray(key), valueType, getTypeArg1(cls, generic)));
            } else {
                object.put(key, parseObject(json.getJSONObject(key), valueType, getTypeArg1(cls, generic)));
            }
        }
    }

    // Uses the passed generic only when it is parameterized, otherwise the class's generic
    // superclass. A Class argument is returned as is, a parameterized argument yields its raw
    // class (List<Long> gives List), and a type variable, a wildcard or a non-parameterized type
    // all give String.
    protected static Class<?> getListElementClass(Class<?> cls, Type generic) {
        Type genericType = generic == null ? cls.getGenericSuperclass()
                : generic instanceof ParameterizedType ? generic : cls.getGenericSuperclass();
        if (genericType instanceof ParameterizedType) {
            Type typeArg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            if (typeArg instanceof Class<?>) {
                return (Class<?>) typeArg;
            } else if (typeArg instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) typeArg).getRawType();
            }
        }
        return String.class;
    }

    // Returns the first type argument with its own parameters kept, for the next level down.
    // Like the Class variants, a non-parameterized generic is replaced by the superclass.
    protected static Type getTypeArg0(Class<?> cls, Type generic) {
        Type genericType = generic == null ? cls.getGenericSuperclass()
                : generic instanceof ParameterizedType ? generic : cls.getGenericSuperclass();
        if (genericType instanceof ParameterizedType) {
            return ((ParameterizedType) genericType).getActualTypeArguments()[0];
        }
        return String.class;
    }

    // Returns Void rather than String when unresolved, and does not unwrap parameterized
    // arguments, so a key type like List<String> also gives Void; fillMap relies on this to reject
    // keys that are not plain String.
    public static Class<?> getTypeArg0Class(Class<?> cls, Type generic) {
        Type genericType = generic == null ? cls.getGenericSuperclass()
                : generic instanceof ParameterizedType ? generic : cls.getGenericSuperclass();
        if (genericType instanceof ParameterizedType) {
            Type typeArg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            if (typeArg instanceof Class<?>) {
                return (Class<?>) typeArg;
            }
        }
        return Void.class;
    }

    // Resolves the second type argument, the value type of a map, with the same raw-class
    // unwrapping and String fallback as getListElementClass.
    public static Class<?> getTypeArg1Class(Class<?> cls, Type generic) {
        Type genericType = generic == null ? cls.getGenericSuperclass()
                : generic instanceof ParameterizedType ? generic : cls.getGenericSuperclass();
        if (genericType instanceof ParameterizedType) {
            Type typeArg = ((ParameterizedType) genericType).getActualTypeArguments()[1];
            if (typeArg instanceof Class<?>) {
                return (Class<?>) typeArg;
            } else if (typeArg instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) typeArg).getRawType();
            }
        }
        return String.class;
    }

    // Returns the full second argument, keeping its own parameters, so nested maps and lists one
    // level down can resolve their types.
    public static Type getTypeArg1(Class<?> cls, Type generic) {
        Type genericType = generic == null ? cls.getGenericSuperclass()
                : generic instanceof ParameterizedType ? generic : cls.getGenericSuperclass();
        if (genericType instanceof ParameterizedType) {
            return ((ParameterizedType) genericType).getActualTypeArguments()[1];
        }
        return String.class;
    }


    // Fills an existing object rather than creating one. A top-level JSON object goes through
    // fillObject (a Map target goes on to fillMap); a top-level array requires object to be a
    // List; any other top-level value, such as a bare string or number, throws.
    public static <T> void fromJson(String jsonString, T object) throws Exception {
        Object json = new JSONTokener(jsonString).nextValue();
        if (json instanceof JSONObject) {
            fillObject((JSONObject) json, object, null);
        } else if (json instanceof JSONArray) {
            fillList((JSONArray) json, (List) object, null);
        } else {
            throw new Exception();
        }
    }

    // Null input returns null, not the text "null", and a String is returned unquoted, so
    // toJson("a") gives a rather than "a" in quotes; other scalars use toString. Map is tested
    // before List, and anything else is serialised as a bean.
    public static <T> String toJson(T object) throws Exception {
        if (object == null) {
            return null;
        } else if (object instanceof String) {
            return (String) object;
        } else if (object instanceof Integer) {
            return object.toString();
        } else if (object instanceof Long) {
            return object.toString();
        } else if (object instanceof Double) {
            return object.toString();
        } else if (object instanceof Boolean) {
            return object.toString();
        } else if (object instanceof Map) {
            return mapToJsonObject(object).toString();
        } else if (object instanceof List) {
            return toJsonArray(object).toString();
        } else {
            return toJsonObject(object).toString();
        }
    }

    // Null property values are skipped, so they are absent from the output rather than written as
    // JSON null. Scalars are put directly; Map, List and bean values recurse according to the
    // property's declared type.
    public static <T> JSONObject toJsonObject(T object) throws Exception {
        if (object instanceof Map) {
            return mapToJsonObject(object);
        } else {
            JSONObject jsonObject = new JSONObject();

            for (PropertyInfo property : PropertyInfo.getProperties(object.getClass())) {
                Object value = property.getValue(object);
                if (value == null) {
                    continue;
                }
                String name = property.getName();
                Class<?> type = property.getType();
                if (type == String.class) {
                    jsonObject.put(name, value);
                } else if (type == int.class || type == Integer.class) {
                    jsonObject.put(name, value);
                } else if (type == long.class || type == Long.class) {
                    jsonObject.put(name, value);
                } else if (type == double.class || type == Double.class) {
                    jsonObject.put(name, value);
                } else if (type == boolean.class || type == Boolean.class) {
                    jsonObject.put(name, value);
                } else if (Map.class.isAssignableFrom(type)) {
                    jsonObject.put(name, mapToJsonObject(value));
                } else if (List.class.isAssignableFrom(type)) {
                    jsonObject.put(name, toJsonArray(value));
                } else {
                    jsonObject.put(name, toJsonObject(value));
                }
            }
            return jsonObject;
        }
    }

    // Dispatches on each element's runtime class rather than on a declared type; getClass is
    // called on every element, so the list must not contain null.
    public static <T> JSONArray toJsonArray(T object) throws Exception {
        List list = (List) object;
        JSONArray jsonArray = new JSONArray();

        for (Object obj : list) {
            Class<?> cls = obj.getClass();
            if (cls == String.class) {
                jsonArray.put(obj);
            } else if (cls == Integer.class) {
                jsonArray.put(obj);
            } else if (cls == Long.class) {
                jsonArray.put(obj);
            } else if (cls == Double.class) {
                jsonArray.put(obj);
            } else if (cls == Boolean.class) {
                jsonArray.put(obj);
            } else if (Map.class.isAssignableFrom(cls)) {
                jsonArray.put(mapToJsonObject(obj));
            } else if (List.class.isAssignableFrom(cls)) {
                jsonArray.put(toJsonArray(obj));
            } else {
                jsonArray.put(toJsonObject(obj));
            }
        }
        return jsonArray;
    }

    // Keys are written with toString and values are dispatched on their runtime class; a null
    // value fails at getClass.
    protected static <T> JSONObject mapToJsonObject(T object) throws Exception {
        JSONObject jsonObject = new JSONObject();

        Map map = (Map) object;
        boolean startCheck = false; //只检查第一个key是否为string类型
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            Object key = entry.getKey();

            if (!startCheck) {
                if (key instanceof String) {
                    startCheck = true;
                } else {
                    // If the first key is not a String the loop stops at once and an empty object
                    // is returned, so a Map<Integer, String> serialises as {}.
                    break;
                }
            }
            String keyObj = key.toString();

            Class<?> cls = entry.getValue().getClass();

            if (cls == String.class) {
                // The value is fetched again by the String form of the key, which finds the same
                // entry whenever the keys are Strings.
                jsonObject.put(keyObj, map.get(keyObj));
            } else if (cls == Integer.class) {
                jsonObject.put(keyObj, map.get(keyObj));
            } else if (cls == Long.class) {
                jsonObject.put(keyObj, map.get(keyObj));
            } else if (cls == Double.class) {
                jsonObject.put(keyObj, map.get(keyObj));
            } else if (cls == Boolean.class) {
                jsonObject.put(keyObj, map.get(keyObj));
            } else if (Map.class.isAssignableFrom(cls)) {
                jsonObject.put(keyObj, mapToJsonObject(map.get(keyObj)));
            } else if (List.class.isAssignableFrom(cls)) {
                jsonObject.put(keyObj, toJsonArray(map.get(keyObj)));
            } else {
                jsonObject.put(keyObj, toJsonObject(map.get(keyObj)));
            }
        }
        return jsonObject;
    }

    // Describes one property of a bean as either a public field or a matched setter and getter,
    // with its declared and generic type; instances are built only by collectProperties.
    public static class PropertyInfo {
        /**
         * Cache filled once per class and never evicted; it is read and written only while holding
         * cacheLock.
         */
        protected static Map<Class<?>, PropertyInfo[]> propertyCache = new HashMap<Class<?>, PropertyInfo[]>();
        protected static Object cacheLock = new Object();

        protected Type genericType;
        protected Class<?> type;
        protected String name;
        protected Field field;
        protected Method getter;
        protected Method setter;

        protected PropertyInfo() {
        }

        public Type getGenericType() {
            return genericType;
        }

        protected void setGenericType(Type genericType) {
            this.genericType = genericType;
        }

        public Class<?> getType() {
            return type;
        }

        protected void setType(Class<?> type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        protected void setName(String name) {
            this.name = name;
        }

        /**
         * A field, when present, takes precedence; otherwise the property was built from a setter
         * and getter pair, so getter is set.
         */
        public Object getValue(Object object) throws Exception {
            if (this.field != null) {
                return this.field.get(object);
            } else {
                return this.getter.invoke(object);
            }
        }

        public void setValue(Object object, Object value) throws Exception {
            if (this.field != null) {
                this.field.set(object, value);
            } else {
                this.setter.invoke(object, value);
            }
        }


        protected void setField(Field field) {
            this.field = field;
        }

        protected void setGetter(Method getter) {
            this.getter = getter;
        }

        protected void setSetter(Method setter) {
            this.setter = setter;
        }


        /**
         * Removes prefixLen characters and lower-cases only the next one:
         * stripPrefix("setUserName", 3) gives userName, stripPrefix("isActive", 2) gives active,
         * and getURL gives uRL.
         */
        protected static String stripPrefix(String name, int prefixLen) {
            char[] chars = new char[name.length() - prefixLen];
            for (int i = prefixLen, j = 0, m = name.length(); i < m; i++, j++) {
                char c = name.charAt(i);
                if (i == prefixLen) {
                    c = Character.toLowerCase(c);
                }
                chars[j] = c;
            }
            return new String(chars);
        }

        /**
         * Public fields, including inherited ones, are collected first, then setter and getter
         * pairs for names that no field has already claimed. The result is a fresh array.
         */
        protected static PropertyInfo[] collectProperties(Class<?> cls) {

            List<PropertyInfo> propertyList = new ArrayList<PropertyInfo>();
            Map<String, Object> fieldFlag = new HashMap<String, Object>();
            Field[] fields = cls.getFields();
            for (Field field : fields) {
                int modifiers = field.getModifiers();
                // Static and final fields are excluded because they cannot be set per instance.
                if (Modifier.isStatic(modifiers) ||
                        Modifier.isFinal(modifiers)) {
                    continue;
                }
                // Failures to make a field accessible are ignored; the field is still recorded.
                try {
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                } catch (Exception e) {
                }

                // Remembers field names so that a setter and getter for the same name are not
                // added as a second property.
                fieldFlag.put(field.getName(), null);

                PropertyInfo property = new PropertyInfo();
                property.setGenericType(field.getGenericType());
                property.setType(field.getType());
                property.setName(field.getName());
                property.setField(field);

                propertyList.add(property);
            }

            Method[] methods = cls.getMethods();
            List<Method> setterList = new ArrayList<Method>();
            List<Method> getterList = new LinkedList<Method>();

            for (Method method : methods) {
                int modifiers = method.getModifiers();
                // Excluding final methods also drops Object.getClass, which would otherwise be
                // taken as a getter named class; as a consequence, final setters and getters in
                // beans are ignored too.
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                String name = method.getName();
                Class<?>[] paramTypes = method.getParameterTypes();
                Class<?> returnType = method.getReturnType();
                if (name.startsWith("set")) {
                    if (paramTypes.length != 1 || returnType != void.class) {
                        continue;
                    }
                    setterList.add(method);
                }
                if (name.startsWith("get")) {
                    if (paramTypes.length != 0 || returnType == void.class) {
                        continue;
                    }
                    getterList.add(method);
                }
                // is-style getters count only when they take no arguments and return boolean or
                // Boolean.
                if (name.startsWith("is") && paramTypes.length == 0) {
                    if (returnType == boolean.class || returnType == Boolean.class) {
                        getterList.add(method);
                    }
                }
            }

            // A setter is paired with a getter whose return type is exactly the setter's parameter
            // type and whose stripped name matches. Boolean getters are stripped by two
            // characters, so they must be named isX: getActive would strip to tActive and never
            // match setActive.
            for (Method setter : setterList) {
                String setterName = stripPrefix(setter.getName(), 3);
                if (!fieldFlag.containsKey(setterName)) {
                    Class<?> setterType = setter.getParameterTypes()[0];
                    Method getterFound = null;
                    for (Method getter : getterList) {
                        Class<?> getterType = getter.getReturnType();
                        if (getterType == setterType) {
                            String getterName = getter.getName();
                            String tempName = getterType == boolean.class || getterType == Boolean.class ?
                                    stripPrefix(getterName, 2) : stripPrefix(getterName, 3);
                            if (setterName.equals(tempName)) {
                                try {
                                    if (!setter.isAccessible()) {
                                        setter.setAccessible(true);
                                    }
                                    if (!getter.isAccessible()) {
                                        getter.setAccessible(true);
                                    }
                                } catch (Exception e) {
                                }
                                getterFound = getter;
                                break;
                            }
                        }
                    }

                    if (getterFound != null) {
                        PropertyInfo property = new PropertyInfo();
                        // The generic type comes from the getter's return and the raw type from
                        // the setter's parameter; the two are equal because the pairing demands
                        // it.
                        property.setGenericType(getterFound.getGenericReturnType());
                        property.setName(setterName);
                        property.setType(setterType);
                        property.setGetter(getterFound);
                        property.setSetter(setter);
                        propertyList.add(property);

                        // Removing the matched getter shortens the search for the remaining
                        // setters and keeps a getter from being paired twice.
                        getterList.remove(getterFound);
                    }
                }
            }
            setterList.clear();
            getterList.clear();
            fieldFlag.clear();

            PropertyInfo[] properties = new PropertyInfo[propertyList.size()];
            propertyList.toArray(properties);
            propertyList.clear();
            return properties;
        }

        /**
         * Lookup and collection run under the same lock, so each class is collected at most once;
         * every caller receives the same cached array.
         */
        public static PropertyInfo[] getProperties(Class<?> cls) {
            synchronized (cacheLock) {
                PropertyInfo[] properties = propertyCache.get(cls);
                if (properties == null) {
                    properties = collectProperties(cls);

                    propertyCache.put(cls, properties);
                }
                return properties;
            }
        }

    }

}
