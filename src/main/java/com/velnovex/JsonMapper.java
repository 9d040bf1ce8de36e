/*
 * Parses the text once in fromJson, then fill builds the object and recurses for nested objects.
 * Any failure, whether bad JSON, a wrong value type or a reflection error, reaches the caller as a
 * JSONException. For example, a class with public int count annotated @GsonName(fieldName = "n"),
 * given {"n":"7"}, gets count 7, because org.json turns numeric strings into numbers.
 */
package com.velnovex;

import com.dorrodor.anum.GsonName;
import com.dorrodor.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills a new instance of a class from a JSON object through its public fields, those of its
 * superclasses included (a field hidden by a subclass is filled too). The key is the field name
 * or its @GsonName; an absent or null key keeps the field's initial value. String fields take any
 * value as text; int, long, boolean and double fields take what org.json converts; any other
 * field type is a nested class filled the same way.
 */
public class JsonMapper {
    public static final LogUtils logger = LogUtils.getNewInstance(JsonMapper.class);

    public static <T> T fromJson(Class<T> clazz, String json) throws JSONException {
        return fill(clazz, new JSONObject(json));
    }

    private static <T> T fill(Class<T> clazz, JSONObject json) throws JSONException {
        try {
            // The class needs an accessible no-argument constructor. Otherwise the
            // ReflectiveOperationException is rethrown below as a JSONException naming the class.
            T bean = clazz.getDeclaredConstructor().newInstance();
            // Walks from the class up to Object. If a field is hidden by a subclass, the
            // superclass field has the same name and is read from the same key, so both get the
            // same value.
            for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Only public instance fields that are not final are written. Private fields,
                    // such as those behind ADBean's setters, are never filled from JSON.
                    if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                        continue;
                    }
                    GsonName gsonName = field.getAnnotation(GsonName.class);
                    String key = gsonName == null ? field.getName() : gsonName.fieldName();
                    // isNull is true both for a missing key and for a JSON null. Either way the
                    // field keeps whatever the constructor left there.
                    if (json.isNull(key)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        // getString accepts any value and turns a number into text, so 5 becomes
                        // "5".
                        field.set(bean, json.getString(key));
                    } else if (type == int.class) {
                        // getInt, getLong, getBoolean and getDouble throw when the value cannot be
                        // converted, and that ends the whole mapping.
                        field.setInt(bean, json.getInt(key));
                    } else if (type == long.class) {
                        field.setLong(bean, json.getLong(key));
                    } else if (type == boolean.class) {
                        field.setBoolean(bean, json.getBoolean(key));
                    } else if (type == double.class) {
                        field.setDouble(bean, json.getDouble(key));
                    } else {
                        // Every other type is treated as a nested object. A boxed Integer, a List
                        // or an array field lands here, and getJSONObject throws because the value
                        // is not an object.
                        field.set(bean, fill(type, json.getJSONObject(key)));
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new JSONException(clazz.getName() + ": " + e);
        }
    }
}
