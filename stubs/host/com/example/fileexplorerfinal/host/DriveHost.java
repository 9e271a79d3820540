// Stand-in for Google Drive's server (Drive API v3), which cannot be reached here: a Drive v3 server over HTTP on
// 127.0.0.1 that keeps its files in a folder of its own (one subfolder per file id, holding the file under its name)
// and answers what the app's Drive client sends: files.list (pageSize, pageToken, fields), files.get (fields;
// alt=media, with a Range giving 206 and Content-Range) and the resumable upload that files.create with media starts
// (POST /upload/drive/v3/files?uploadType=resumable, then PUT of the bytes). Only a bearer token that the sign-in
// stand-in (SignInActivity) gave is accepted. HostApp starts one and points the app's "drive.root" setting at it.
package com.example.fileexplorerfinal.host;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import fi.iki.elonen.NanoHTTPD;

public class DriveHost extends NanoHTTPD {
    private static DriveHost running;
    private final File dir;

    private DriveHost(File dir) throws IOException {
        super("127.0.0.1", 0);
        this.dir = dir;
        dir.mkdirs();
        start(SOCKET_READ_TIMEOUT, true);
    }

    /** Starts the server once (files in target/drive-host) and sets the app's Drive root URL to it. */
    public static synchronized void startOnce() {
        try {
            if (running == null) running = new DriveHost(new File("target/drive-host"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("drive.root", "http://127.0.0.1:" + running.getListeningPort() + "/");
    }

    public static File folder() {
        return running.dir;
    }

    private static boolean signedIn(String token) {
        return SignInActivity.store(RuntimeEnvironment.getApplication()).getAll().entrySet().stream()
                .anyMatch(e -> e.getKey().startsWith("token/") && e.getValue().equals(token));
    }

    @Override
    public Response serve(IHTTPSession s) {
        try {
            Map<String, String> h = s.getHeaders(), q = s.getParms();
            byte[] body = "chunked".equals(h.get("transfer-encoding")) ? chunks(s.getInputStream())
                    : s.getInputStream().readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
            String auth = h.getOrDefault("authorization", "");
            if (!auth.startsWith("Bearer ") || !signedIn(auth.substring(7))) return error(401, "Invalid Credentials");
            String uri = s.getUri();
            boolean get = s.getMethod() == Method.GET;
            if (get && uri.equals("/drive/v3/files")) return list(q);
            if (get && uri.startsWith("/drive/v3/files/")) {
                File f = find(uri.substring(16));
                if (f == null) return error(404, "File not found: " + uri.substring(16));
                return "media".equals(q.get("alt")) ? media(f, h.get("range")) : json(pick(meta(f), q.getOrDefault("fields", "kind,id,name")));
            }
            if (uri.equals("/upload/drive/v3/files") && "resumable".equals(q.get("uploadType"))) {
                if (s.getMethod() == Method.POST) return begin(h, body);
                if (s.getMethod() == Method.PUT && q.containsKey("upload_id")) return put(q.get("upload_id"), h.get("content-range"), body);
            }
            return error(404, "Not Found");
        } catch (IOException | RuntimeException e) {
            return error(500, String.valueOf(e));
        }
    }

    // A body sent in chunks ("size in hex" CRLF, bytes, CRLF; a last chunk of size 0, then an empty line).
    private static byte[] chunks(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) out.write(in.readNBytes(size));
        while (!line(in).isEmpty()) ;
        return out.toByteArray();
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new EOFException();
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    private File find(String id) {
        File[] in = id.matches("\\w+") ? new File(dir, id).listFiles() : null;
        return in == null || in.length != 1 ? null : in[0];
    }

    private static JsonObject meta(File f) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#file");
        o.addProperty("id", f.getParentFile().getName());
        o.addProperty("name", f.getName());
        o.addProperty("size", String.valueOf(f.length()));
        return o;
    }

    // Newest first; pageToken is the index of the page's first file.
    private Response list(Map<String, String> q) {
        File[] files = Arrays.stream(dir.listFiles()).map(d -> find(d.getName())).filter(f -> f != null)
                .sorted(Comparator.comparingLong(File::lastModified).reversed()).toArray(File[]::new);
        int from = Integer.parseInt(q.getOrDefault("pageToken", "0")), size = Integer.parseInt(q.getOrDefault("pageSize", "100"));
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#fileList");
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(files.length, from + size); i++) page.add(meta(files[i]));
        if (from + size < files.length) o.addProperty("nextPageToken", String.valueOf(from + size));
        o.add("files", page);
        JsonObject out = pick(o, q.getOrDefault("fields", "kind,nextPageToken,files(kind,id,name)"));
        if (!out.has("files")) out.add("files", new JsonArray());
        return json(out);
    }

    // The partial response that "fields" asks for, e.g. "nextPageToken, files(id, name)".
    private static JsonObject pick(JsonObject o, String fields) {
        JsonObject out = new JsonObject();
        for (int i = 0, depth = 0, start = 0; i <= fields.length(); i++) {
            char c = i < fields.length() ? fields.charAt(i) : ',';
            if (c == '(') depth++;
            if (c == ')') depth--;
            if (c != ',' || depth > 0) continue;
            String f = fields.substring(start, i).trim();
            start = i + 1;
            int p = f.indexOf('(');
            String key = p < 0 ? f : f.substring(0, p).trim();
            JsonElement v = o.get(key);
            if (v != null && p >= 0 && v.isJsonArray()) {
                JsonArray a = new JsonArray();
                for (JsonElement e : v.getAsJsonArray()) a.add(pick(e.getAsJsonObject(), f.substring(p + 1, f.length() - 1)));
                v = a;
            }
            if (v != null) out.add(key, v);
        }
        return out;
    }

    private Response media(File f, String range) throws IOException {
        long len = f.length();
        if (range == null || len == 0) return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new FileInputStream(f), len);
        String[] r = range.replace("bytes=", "").split("-", -1);
        long from = Long.parseLong(r[0]), to = r[1].isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(r[1]));
        if (from >= len) {
            Response res = error(416, "Requested range not satisfiable");
            res.addHeader("Content-Range", "bytes */" + len);
            return res;
        }
        InputStream in = new FileInputStream(f);
        in.skipNBytes(from);
        Response res = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, "application/octet-stream", in, to - from + 1);
        res.addHeader("Content-Range", "bytes " + from + "-" + to + "/" + len);
        return res;
    }

    // The file's metadata comes as JSON (gzipped when the client says so); its bytes gather in the folder
    // ".upload-<id>", which becomes the file's folder once they are complete.
    private Response begin(Map<String, String> h, byte[] body) throws IOException {
        InputStream in = new ByteArrayInputStream(body);
        if ("gzip".equals(h.get("content-encoding"))) in = new GZIPInputStream(in);
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        JsonElement name = text.isBlank() ? null : JsonParser.parseString(text).getAsJsonObject().get("name");
        String id = UUID.randomUUID().toString().replace("-", "");
        File part = new File(dir, ".upload-" + id);
        part.mkdirs();
        new File(part, name == null ? "Untitled" : new File(name.getAsString()).getName()).createNewFile();
        Response res = newFixedLengthResponse(Response.Status.OK, "application/json", "");
        res.addHeader("Location", "http://" + h.get("host") + "/upload/drive/v3/files?uploadType=resumable&upload_id=" + id);
        return res;
    }

    // Content-Range "bytes a-b/total" (or "bytes */total" with no bytes): 308 and the Range held so far until
    // the total is in, then the new file's JSON.
    private Response put(String id, String range, byte[] body) throws IOException {
        File[] part = id.matches("\\w+") ? new File(dir, ".upload-" + id).listFiles() : null;
        if (part == null || part.length != 1) return error(404, "No such upload");
        String[] r = range.replace("bytes ", "").split("[-/]");
        try (RandomAccessFile raf = new RandomAccessFile(part[0], "rw")) {
            if (!r[0].equals("*")) raf.seek(Long.parseLong(r[0]));
            raf.write(body);
        }
        long have = part[0].length(), total = Long.parseLong(r[r.length - 1]);
        if (have < total) {
            Response res = newFixedLengthResponse(new Status(308, "Resume Incomplete"), "text/plain", "");
            if (have > 0) res.addHeader("Range", "bytes=0-" + (have - 1));
            return res;
        }
        File folder = new File(dir, id);
        part[0].getParentFile().renameTo(folder);
        return json(pick(meta(new File(folder, part[0].getName())), "kind,id,name"));
    }

    private static Response json(JsonObject o) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", o.toString());
    }

    private static Response error(int code, String message) {
        JsonObject e = new JsonObject(), o = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        o.add("error", e);
        return newFixedLengthResponse(new Status(code, message), "application/json; charset=UTF-8", o.toString());
    }

    private record Status(int code, String text) implements Response.IStatus {
        public String getDescription() {
            return code + " " + text;
        }

        public int getRequestStatus() {
            return code;
        }
    }
}
