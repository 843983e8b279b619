package cn.eltarex.http.entity;

/**
 * A request param: the key and its value as added.
 */
public class KeyValuePair {
    private final String key;
    private final Object value;

    public KeyValuePair(String key, Object value) {
        // The value keeps its type, so the JSON body can send 1 as a number.
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

}
