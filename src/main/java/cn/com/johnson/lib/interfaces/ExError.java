package cn.com.johnson.lib.interfaces;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * The server's error answer (HTTP 400/401/404), built by Gson from a body such as
 * {"Message":"..."} and thrown unchecked, so callers catch it beside Exception.
 */
@JsonAdapter(ExError.Reader.class)
public class ExError extends Error {

    public ExError(String message) {
        super(message);
    }

    static class Reader implements JsonDeserializer<ExError> {
        @Override
        public ExError deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            JsonElement message = json.isJsonObject() ? json.getAsJsonObject().get("Message") : null;
            return new ExError(message == null || message.isJsonNull() ? null : message.getAsString());
        }
    }
}
