/*
 * Parses JSON array text into a List of the given element class with Gson. It builds the List<T>
 * type at runtime through ListType, because erasure leaves no List<T>.class to pass. One Gson
 * instance is created lazily and reused.
 */
package app.util;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    public static Gson gson;

    /**
     * JSON 转 指定类型List
     * @param jsonStr json字符串
     * @param clazz 指定类型
     */
    public static <T> List<T> parseList(String jsonStr, Class<T> clazz) {
        if (gson == null) gson = new Gson();

        List<T> list = new ArrayList<>();
        try {
            // On a parse error the empty list from above is returned. For null input Gson returns
            // null, so the result can be null.
            list = gson.fromJson(jsonStr, new ListType(clazz));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static class ListType<T> implements ParameterizedType {

        public Class<?> wrapped;

        public ListType(Class<T> wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{wrapped};
        }

        @Override
        public Type getOwnerType() {
            // Null because List is a top-level type.
            return null;
        }

        @Override
        public Type getRawType() {
            return List.class;
        }
    }
}
