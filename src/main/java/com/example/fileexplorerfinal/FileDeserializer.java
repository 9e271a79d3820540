/*
 * Gson deserializer that turns a JSON object back into a File by reading its "path" string. It is
 * the inverse of FileSerializer, which writes the absolute path under the same key.
 */
package com.example.fileexplorerfinal;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.lang.reflect.Type;

public class FileDeserializer implements JsonDeserializer<File> {

    @Override
    public File deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        String path = jsonObject.get("path").getAsString();
        return new File(path);
    }
}
