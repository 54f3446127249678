package com.synedex.common.utils;

import android.text.TextUtils;

import androidx.core.util.Predicate;

import com.synedex.common.interfaces.HasId;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JavaClassUtil {

    public static String getNonNullString(String str) {
        return getNonNullString(str, "");
    }

    /**
     * @return str, or defaultValue when str is null or empty
     */
    public static String getNonNullString(String str, String defaultValue) {
        return TextUtils.isEmpty(str) ? defaultValue : str;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * @return a new list of the elements that pass, empty for a null collection
     */
    public static <T> List<T> find(Collection<T> collection, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        if (collection != null) {
            for (T t : collection) {
                if (predicate.test(t)) {
                    result.add(t);
                }
            }
        }
        return result;
    }

    /**
     * @return the first element that passes, or null
     */
    public static <T> T findFirst(Collection<T> collection, Predicate<T> predicate) {
        List<T> found = find(collection, predicate);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * @return the ids joined by commas, for "id in (...)"
     */
    public static String getIds(List<? extends HasId> list) {
        StringBuilder sb = new StringBuilder();
        for (HasId hasId : list) {
            sb.append(sb.length() > 0 ? "," : "").append(hasId.getId());
        }
        return sb.toString();
    }

    /**
     * @return the values quoted as SQL strings and joined by commas, for "column in (...)"
     */
    public static String buildSqlConditionIn(Collection<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            sb.append(sb.length() > 0 ? "," : "").append('\'').append(value.replace("'", "''")).append('\'');
        }
        return sb.toString();
    }

    /**
     * An implementation of the interface whose methods do nothing and return null, false or 0.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createDefaultImplementation(Class<T> clazz) {
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "toString":
                        return clazz.getName() + "$Default";
                }
                Class<?> type = method.getReturnType();
                // The first element of a new primitive array is that type's default value.
                if (type.isPrimitive() && type != void.class) {
                    return Array.get(Array.newInstance(type, 1), 0);
                }
                return null;
            }
        });
    }

    public static void requireNonEmpty(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void requireEquals(Object actual, Object expected, String message) {
        if (actual == null ? expected != null : !actual.equals(expected)) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void requireBoolean(boolean actual, boolean expected, String message) {
        if (actual != expected) {
            throw new IllegalArgumentException(message);
        }
    }
}
