// Stand-in for com.google.firebase.firestore (Cloud Firestore Android SDK), which is not served
// and whose server cannot be reached here. This helper of the in-process replacement turns Java
// objects into stored document values and back (bean getters/setters/fields, @Exclude honoured),
// and compares stored values the way queries need them.
package com.google.firebase.firestore;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class DocumentValues {
    private static final String TAG = "FirestoreValues";

    /** Marks a field path that leads to no value in a document. */
    static final Object ABSENT = new Object();

    private static final Map<Class<?>, Bean> BEANS = new ConcurrentHashMap<>();

    private DocumentValues() {
    }

    // ------------------------------------------------------------------ Java -> stored values

    /** Fields of a document written from a Map or a plain object. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toStoredMap(Object data) {
        if (data == null) {
            throw new IllegalArgumentException("Document data must not be null");
        }
        Object stored = toStored(data);
        if (!(stored instanceof Map)) {
            throw new IllegalArgumentException("Document data must be a Map or an object with properties, not "
                    + data.getClass().getName());
        }
        return (Map<String, Object>) stored;
    }

    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof DocumentReference) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Map keys must be strings: " + e.getKey());
                }
                out.put((String) e.getKey(), toStored(e.getValue()));
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) value) {
                out.add(toStored(o));
            }
            return out;
        }
        if (value instanceof Collection || value.getClass().isArray() || value instanceof Character) {
            throw new IllegalArgumentException("Unsupported value type " + value.getClass().getName()
                    + " (use a List for arrays)");
        }
        // a plain object: its properties become the fields of a map
        Bean bean = bean(value.getClass());
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            for (Map.Entry<String, Method> g : bean.getters.entrySet()) {
                out.put(g.getKey(), toStored(g.getValue().invoke(value)));
            }
            for (Map.Entry<String, Field> f : bean.publicFields.entrySet()) {
                if (!out.containsKey(f.getKey())) {
                    out.put(f.getKey(), toStored(f.getValue().get(value)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not read properties of " + value.getClass().getName(), e);
        }
        return out;
    }

    // ------------------------------------------------------------------ stored values -> Java

    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        return type.cast(convert(data, type, type.getSimpleName()));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Type type, String where) {
        Class<?> raw;
        Type[] args = null;
        if (type instanceof ParameterizedType) {
            raw = (Class<?>) ((ParameterizedType) type).getRawType();
            args = ((ParameterizedType) type).getActualTypeArguments();
        } else if (type instanceof Class) {
            raw = (Class<?>) type;
        } else if (type instanceof WildcardType) {
            return convert(value, ((WildcardType) type).getUpperBounds()[0], where);
        } else if (type instanceof TypeVariable) {
            return convert(value, ((TypeVariable<?>) type).getBounds()[0], where);
        } else if (type instanceof GenericArrayType) {
            throw new RuntimeException("Arrays are not supported (" + where + "), use a List");
        } else {
            raw = Object.class;
        }

        if (value == null) {
            if (raw.isPrimitive()) {
                throw new RuntimeException("Cannot put null into primitive " + raw + " at " + where);
            }
            return null;
        }
        if (raw == Object.class) {
            return copy(value);
        }
        if (raw == String.class) {
            return expect(value, String.class, where);
        }
        if (raw == Boolean.class || raw == boolean.class) {
            return expect(value, Boolean.class, where);
        }
        if (raw == Integer.class || raw == int.class) {
            // A stored long outside the int range wraps silently here. The Firestore SDK instead
            // fails with a "Numeric value out of 32-bit integer range" error.
            return expect(value, Number.class, where).intValue();
        }
        if (raw == Long.class || raw == long.class) {
            return expect(value, Number.class, where).longValue();
        }
        if (raw == Double.class || raw == double.class) {
            return expect(value, Number.class, where).doubleValue();
        }
        if (raw == Float.class || raw == float.class) {
            return expect(value, Number.class, where).floatValue();
        }
        if (raw == Short.class || raw == short.class) {
            // This stub converts to short. The Firestore SDK's class mapper rejects short targets
            // with "Deserializing values to short is not supported".
            return expect(value, Number.class, where).shortValue();
        }
        if (raw == Number.class) {
            return expect(value, Number.class, where);
        }
        if (raw == Date.class) {
            return new Date(expect(value, Date.class, where).getTime());
        }
        if (raw == DocumentReference.class) {
            return expect(value, DocumentReference.class, where);
        }
        if (raw.isEnum()) {
            return Enum.valueOf((Class<? extends Enum>) raw, expect(value, String.class, where));
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<?, ?> in = expect(value, Map.class, where);
            Map<String, Object> out = raw.isAssignableFrom(LinkedHashMap.class)
                    ? new LinkedHashMap<>() : (Map<String, Object>) newInstance(raw);
            Type valueType = args != null ? args[1] : Object.class;
            for (Map.Entry<?, ?> e : in.entrySet()) {
                out.put((String) e.getKey(), convert(e.getValue(), valueType, where + "." + e.getKey()));
            }
            return out;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            List<?> in = expect(value, List.class, where);
            Collection<Object> out = raw.isAssignableFrom(ArrayList.class)
                    ? new ArrayList<>() : (Collection<Object>) newInstance(raw);
            Type elementType = args != null ? args[0] : Object.class;
            for (int i = 0; i < in.size(); i++) {
                out.add(convert(in.get(i), elementType, where + "[" + i + "]"));
            }
            return out;
        }
        if (raw.isArray() || raw.isPrimitive()) {
            throw new RuntimeException("Unsupported target type " + raw + " at " + where);
        }
        return toBean(expect(value, Map.class, where), raw, where);
    }

    private static Object toBean(Map<?, ?> data, Class<?> type, String where) {
        Bean bean = bean(type);
        Object target = newInstance(type);
        try {
            for (Map.Entry<?, ?> e : data.entrySet()) {
                String name = (String) e.getKey();
                Method setter = bean.setters.get(name);
                if (setter != null) {
                    setter.invoke(target, convert(e.getValue(), setter.getGenericParameterTypes()[0], where + "." + name));
                    continue;
                }
                Field field = bean.fields.get(name);
                if (field != null) {
                    field.set(target, convert(e.getValue(), field.getGenericType(), where + "." + name));
                    continue;
                }
                Log.w(TAG, "No setter/field for " + name + " found on class " + type.getName());
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not fill " + type.getName(), e);
        }
        return target;
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Class " + type.getName() + " does not define a no-argument constructor");
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not create " + type.getName(), e);
        }
    }

    private static <T> T expect(Object value, Class<T> type, String where) {
        if (!type.isInstance(value)) {
            throw new RuntimeException("Failed to convert value of type " + value.getClass().getName()
                    + " to " + type.getSimpleName() + " at " + where);
        }
        return type.cast(value);
    }

    // ------------------------------------------------------------------ bean properties

    private static final class Bean {
        final Map<String, Method> getters = new LinkedHashMap<>();
        final Map<String, Field> publicFields = new LinkedHashMap<>();
        final Map<String, Method> setters = new LinkedHashMap<>();
        /** fields that can be written when no setter exists: public ones and same-named private ones */
        final Map<String, Field> fields = new LinkedHashMap<>();
    }

    private static Bean bean(Class<?> type) {
        Bean cached = BEANS.get(type);
        if (cached != null) {
            return cached;
        }
        Bean b = new Bean();
        for (Method m : type.getMethods()) {
            if (m.getDeclaringClass() == Object.class || Modifier.isStatic(m.getModifiers())
                    || m.isBridge() || m.isSynthetic() || m.getParameterTypes().length != 0
                    || m.getReturnType() == void.class || m.isAnnotationPresent(Exclude.class)) {
                continue;
            }
            String name = m.getName();
            String prop = null;
            if (name.startsWith("get") && name.length() > 3) {
                prop = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2
                    && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                prop = name.substring(2);
            }
            if (prop != null && !b.getters.containsKey(propertyName(prop))) {
                b.getters.put(propertyName(prop), m);
            }
        }
        for (Field f : type.getFields()) {
            if (usableField(f)) {
                b.publicFields.put(f.getName(), f);
                b.fields.put(f.getName(), f);
            }
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                String name = m.getName();
                if (!Modifier.isPublic(m.getModifiers()) || Modifier.isStatic(m.getModifiers())
                        || m.isBridge() || m.isSynthetic() || m.getParameterTypes().length != 1
                        || !name.startsWith("set") || name.length() <= 3
                        || m.isAnnotationPresent(Exclude.class)) {
                    continue;
                }
                String prop = propertyName(name.substring(3));
                if (!b.setters.containsKey(prop)) {
                    m.setAccessible(true);
                    b.setters.put(prop, m);
                }
            }
        }
        Set<String> properties = new HashSet<>(b.getters.keySet());
        properties.addAll(b.setters.keySet());
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (usableField(f) && properties.contains(f.getName()) && !b.fields.containsKey(f.getName())) {
                    f.setAccessible(true);
                    b.fields.put(f.getName(), f);
                }
            }
        }
        BEANS.put(type, b);
        return b;
    }

    private static boolean usableField(Field f) {
        int mod = f.getModifiers();
        return !Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()
                && !f.isAnnotationPresent(Exclude.class);
    }

    /** Property name from a getter/setter suffix: the leading capitals are lowered ("PoiCount" -> "poiCount", "URL" -> "url"). */
    private static String propertyName(String suffix) {
        int i = 0;
        StringBuilder sb = new StringBuilder(suffix);
        while (i < sb.length() && Character.isUpperCase(sb.charAt(i))) {
            sb.setCharAt(i, Character.toLowerCase(sb.charAt(i)));
            i++;
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ reading and comparing

    /** Value at a dotted field path, or ABSENT. */
    static Object lookup(Map<String, Object> data, String fieldPath) {
        Object current = data;
        for (String part : fieldPath.split("\\.")) {
            if (!(current instanceof Map) || !((Map<?, ?>) current).containsKey(part)) {
                return ABSENT;
            }
            current = ((Map<?, ?>) current).get(part);
        }
        return current;
    }

    /** Copy of stored value, so callers cannot change what the store holds. */
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.put((String) e.getKey(), copy(e.getValue()));
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) value) {
                out.add(copy(o));
            }
            return out;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    /** Firestore's order of value types: null, booleans, numbers, dates, strings, references, arrays, maps. */
    static int typeRank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Date) return 3;
        if (v instanceof String) return 4;
        if (v instanceof DocumentReference) return 5;
        if (v instanceof List) return 6;
        if (v instanceof Map) return 7;
        return 8;
    }

    static boolean sameType(Object a, Object b) {
        return typeRank(a) == typeRank(b);
    }

    static int compare(Object a, Object b) {
        int ra = typeRank(a);
        int rb = typeRank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        switch (ra) {
            case 0:
                return 0;
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if (a instanceof Long && b instanceof Long) {
                    return Long.compare((Long) a, (Long) b);
                }
                // Double.compare puts NaN after every other number. Firestore orders NaN before
                // all other numbers, so range queries and sorting on NaN fields differ from the
                // real service.
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((Date) a).compareTo((Date) b);
            case 4:
                // String.compareTo orders by UTF-16 code units. Firestore orders strings by their
                // UTF-8 bytes, so characters above the surrogate range (U+E000 to U+FFFF) sort
                // before supplementary characters in Firestore but after them here.
                return ((String) a).compareTo((String) b);
            case 5:
                return compareLists(pathList((DocumentReference) a), pathList((DocumentReference) b));
            case 6:
                return compareLists((List<?>) a, (List<?>) b);
            case 7:
                return compareMaps((Map<?, ?>) a, (Map<?, ?>) b);
            default:
                return String.valueOf(a).compareTo(String.valueOf(b));
        }
    }

    static boolean valuesEqual(Object a, Object b) {
        return sameType(a, b) && compare(a, b) == 0;
    }

    private static List<String> pathList(DocumentReference ref) {
        List<String> out = new ArrayList<>();
        for (String s : ref.getPath().split("/")) {
            out.add(s);
        }
        return out;
    }

    private static int compareLists(List<?> a, List<?> b) {
        for (int i = 0; i < a.size() && i < b.size(); i++) {
            int c = compare(a.get(i), b.get(i));
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(a.size(), b.size());
    }

    private static int compareMaps(Map<?, ?> a, Map<?, ?> b) {
        List<Map.Entry<?, ?>> ea = new ArrayList<>(new TreeMap<>(a).entrySet());
        List<Map.Entry<?, ?>> eb = new ArrayList<>(new TreeMap<>(b).entrySet());
        for (int i = 0; i < ea.size() && i < eb.size(); i++) {
            int c = ((String) ea.get(i).getKey()).compareTo((String) eb.get(i).getKey());
            if (c == 0) {
                c = compare(ea.get(i).getValue(), eb.get(i).getValue());
            }
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(ea.size(), eb.size());
    }
}
