/*
 * Turns request params, and any upload files, into okhttp request bodies of three kinds: a
 * url-encoded form, one JSON object, or multipart form data. Form and multipart fields take their
 * values through String.valueOf, while the JSON body keeps the values' own Gson types.
 */
package cn.eltarex.http.other;

import cn.eltarex.http.GsonUtil;
import cn.eltarex.http.entity.KeyValuePair;
import cn.eltarex.http.entity.UpFile;

import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * <p>
 * <b>Description:</b> 构建 requestBody
 */
public class BuildBodyUtil {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    /**
     * A url-encoded form of every pair in order, duplicates kept.
     */
    public static RequestBody buildFormRequestBody(List<KeyValuePair> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (KeyValuePair pair : params) {
            // String.valueOf turns a null value into the text null; pairs with the same key each
            // become a field, so b=x y and b=z give b=x%20y&b=z.
            builder.add(pair.getKey(), String.valueOf(pair.getValue()));
        }
        return builder.build();
    }

    /**
     * The params as one JSON object.
     */
    public static RequestBody buildJsonRequestBody(List<KeyValuePair> params) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (KeyValuePair pair : params) {
            // A later pair overwrites an earlier one with the same key, and the map keeps
            // first-insertion order: a=1, b=x y, b=z gives {"a":1,"b":"z"}.
            map.put(pair.getKey(), pair.getValue());
        }
        return RequestBody.create(JSON, GsonUtil.toJson(map));
    }

    /**
     * multipart/form-data: each param a field, each file a part typed by its file name.
     */
    public static RequestBody buildMultipartRequestBody(List<KeyValuePair> params, List<UpFile> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (KeyValuePair pair : params) {
            builder.addFormDataPart(pair.getKey(), String.valueOf(pair.getValue()));
        }
        for (UpFile upFile : files) {
            String type = URLConnection.guessContentTypeFromName(upFile.getFileName());
            // Names the platform cannot type, such as b.bin, are sent as application/octet-stream,
            // while a.txt gets text/plain.
            MediaType mediaType = type == null ? OCTET_STREAM : MediaType.get(type);
            builder.addFormDataPart(upFile.getName(), upFile.getFileName(), RequestBody.create(mediaType, upFile.getFile()));
        }
        return builder.build();
    }

}
