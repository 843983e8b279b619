package cn.eltarex.http;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson for reading answers and writing JSON bodies.
 */
public class GsonUtil {
    /**
     * Gson is thread-safe, so this one instance serves every request and thread.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

}
