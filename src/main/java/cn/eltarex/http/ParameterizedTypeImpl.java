/*
 * Describes a generic type such as ArrayList<User> built at runtime from a raw class and its
 * argument classes, so Gson can read JSON into it; the owner type is always null.
 */
package cn.eltarex.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A runtime generic type such as ArrayList&lt;User&gt;, for Gson.
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class raw;
    private final Class[] args;

    public ParameterizedTypeImpl(Class raw, Class[] args) {
        this.raw = raw;
        this.args = args;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

}
