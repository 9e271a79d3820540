// Stand-in for io.realm.Realm: a store of RealmObject copies kept as JSON (Gson) in a file named by the
// configuration in the app's files folder. Writes happen between beginTransaction and
// commitTransaction, which writes the file; one write transaction runs at a time in the process.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Has no close or cancelTransaction, and each getInstance call builds a new object; Realm caches
 * instances per thread.
 */
public class Realm {
    private static final Gson GSON = new Gson();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private static Context appContext;
    private static RealmConfiguration defaultConfig;

    private final File file;
    private JsonObject pending; // the store's contents while a transaction is open

    private Realm(RealmConfiguration config) {
        if (appContext == null) throw new IllegalStateException("Call Realm.init(Context) first");
        // Only the name and the migration flag of the configuration are read; the key is ignored,
        // so the file is plain JSON, not encrypted as Realm's is.
        file = new File(appContext.getFilesDir(), config.name);
        JsonObject store = read();
        // A stored class whose fields differ from the class now (or that is gone) needs a migration.
        for (Map.Entry<String, JsonElement> e : store.getAsJsonObject("schema").entrySet()) {
            String now;
            try {
                now = schemaOf(Class.forName(e.getKey()));
            } catch (ClassNotFoundException ex) {
                now = null;
            }
            if (!e.getValue().getAsString().equals(now)) {
                // Realm throws RealmMigrationNeededException here.
                if (!config.deleteIfMigrationNeeded) throw new IllegalStateException("Migration is required for " + e.getKey());
                file.delete();
                break;
            }
        }
    }

    public static synchronized void init(Context context) {
        // A null context fails with NullPointerException here; Realm throws
        // IllegalArgumentException.
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        if (defaultConfig == null) defaultConfig = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration config) {
        if (config == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfig = config;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfig == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return new Realm(defaultConfig);
    }

    public static Realm getInstance(RealmConfiguration config) {
        if (config == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        return new Realm(config);
    }

    public void beginTransaction() {
        if (pending != null) throw new IllegalStateException("A transaction is already open");
        WRITE_LOCK.lock();
        try {
            pending = read();
        } catch (RuntimeException e) {
            WRITE_LOCK.unlock();
            throw e;
        }
    }

    public void commitTransaction() {
        if (pending == null) throw new IllegalStateException("No transaction is open");
        try {
            File tmp = new File(file.getPath() + ".tmp");
            Files.write(tmp.toPath(), pending.toString().getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + file, e);
        } finally {
            pending = null;
            WRITE_LOCK.unlock();
        }
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        if (pending == null) throw new IllegalStateException("copyToRealm needs an open transaction");
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm");
        Class<?> type = object.getClass();
        JsonObject row = new JsonObject();
        row.addProperty("type", type.getName());
        row.add("data", GSON.toJsonTree(object));
        pending.getAsJsonArray("rows").add(row);
        pending.getAsJsonObject("schema").addProperty(type.getName(), schemaOf(type));
        // Gives back a detached copy parsed from the JSON; Realm returns a managed object whose
        // later changes in a transaction are saved.
        @SuppressWarnings("unchecked") E copy = (E) GSON.fromJson(row.get("data"), type);
        return copy;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    <E extends RealmModel> RealmResults<E> findAll(Class<E> type) {
        // A snapshot list; Realm's results are live and follow later changes to the store.
        RealmResults<E> results = new RealmResults<>();
        for (JsonElement row : (pending != null ? pending : read()).getAsJsonArray("rows")) {
            JsonObject r = row.getAsJsonObject();
            if (r.get("type").getAsString().equals(type.getName())) results.add(GSON.fromJson(r.get("data"), type));
        }
        return results;
    }

    private JsonObject read() {
        JsonObject store = new JsonObject();
        if (file.exists()) {
            try {
                store = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Could not read " + file, e);
            }
        }
        if (!store.has("schema")) store.add("schema", new JsonObject());
        if (!store.has("rows")) store.add("rows", new JsonArray());
        return store;
    }

    /** The stored fields of a class and their types, e.g. "filepath:java.lang.String;". */
    private static String schemaOf(Class<?> type) {
        Map<String, String> fields = new TreeMap<>();
        for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m)) fields.put(f.getName(), f.getType().getName());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> f : fields.entrySet()) sb.append(f.getKey()).append(':').append(f.getValue()).append(';');
        return sb.toString();
    }
}
