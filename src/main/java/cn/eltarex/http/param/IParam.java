/*
 * Contract for adding key-value request parameters, singly or from a map, optionally on a
 * condition, each returning the builder type T.
 */
package cn.eltarex.http.param;

import cn.eltarex.http.entity.KeyValuePair;

import java.util.List;
import java.util.Map;

public interface IParam<T> {

    T add(String key, Object value);

    T add(String key, Object value, boolean condition);

    T add(Map<String, Object> map);

    T add(Map<String, Object> map, boolean condition);

    List<KeyValuePair> getParams();

}
