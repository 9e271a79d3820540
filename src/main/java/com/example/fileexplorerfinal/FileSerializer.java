/*
 * Gson serializer that writes a File as a one-field JSON object holding its absolute path under
 * "path", so FileDeserializer can rebuild it. A relative file is stored resolved against the
 * working directory.
 */
package com.example.fileexplorerfinal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.lang.reflect.Type;

public class FileSerializer implements JsonSerializer<File> {

    @Override
    public JsonElement serialize(File src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("path", src.getAbsolutePath());
        return jsonObject;
    }
}
