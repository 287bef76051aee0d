/*
 * Stands in for the hosts the app downloads from: the Aliyun OSS bucket of the firmware files and the
 * web server of the APK. An HTTP server on 127.0.0.1 serving a folder. With an IP endpoint the OSS
 * client asks path-style: listObjects is GET /<bucket>?prefix=<p> (answered with ListBucketResult XML
 * of the files under <folder>/<bucket>), getObject is GET /<bucket>/<key>; a plain download is
 * GET /<path>.
 */
package com.dormelio.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

public class FileServer {
    private final File folder;
    private final HttpServer server;
    /** When set, an answer stops halfway until it opens: a slow network. */
    public volatile CountDownLatch halfway;

    private FileServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** Serves the folder on a free port of 127.0.0.1. */
    public static FileServer start(File folder) throws IOException {
        return new FileServer(folder);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>" plus the given path (e.g. "/app.apk"). */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        File file = new File(folder, path);
        byte[] body;
        if (file.isDirectory()) {
            String bucket = path.substring(1).split("/")[0];
            // Only the prefix parameter is read; unlike OSS, marker, max-keys and delimiter are
            // ignored, so the listing never pages and never groups keys into CommonPrefixes.
            body = listBucket(bucket, new File(folder, bucket), query(exchange.getRequestURI().getRawQuery(), "prefix"));
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
        } else if (file.isFile()) {
            // The whole file is sent each time; unlike OSS, a Range header is ignored.
            body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.getResponseHeaders().set("ETag", etag(file));
        } else {
            // Unlike OSS, which answers a missing key with an XML error body, this gives a bare
            // 404 with no body.
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body, 0, body.length / 2);
        out.flush();
        if (halfway != null) {
            try {
                halfway.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        out.write(body, body.length / 2, body.length - body.length / 2);
        out.close();
    }

    private static byte[] listBucket(String bucket, File root, String prefix) {
        List<String> keys = new ArrayList<>();
        collectKeys(root, "", keys);
        Collections.sort(keys);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ListBucketResult>")
                .append("<Name>").append(bucket).append("</Name><Prefix>").append(prefix)
                .append("</Prefix><Marker></Marker><MaxKeys>1000</MaxKeys><IsTruncated>false</IsTruncated>");
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (String key : keys) {
            if (!key.startsWith(prefix)) continue;
            File file = new File(root, key);
            xml.append("<Contents><Key>").append(key).append("</Key><LastModified>")
                    .append(iso.format(new Date(file.lastModified()))).append("</LastModified><ETag>")
                    .append(etag(file)).append("</ETag><Type>Normal</Type><Size>").append(file.length())
                    .append("</Size><StorageClass>Standard</StorageClass></Contents>");
        }
        return xml.append("</ListBucketResult>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void collectKeys(File dir, String base, List<String> keys) {
        for (File child : dir.listFiles()) {
            if (child.isDirectory()) {
                collectKeys(child, base + child.getName() + "/", keys);
            } else {
                keys.add(base + child.getName());
            }
        }
    }

    private static String etag(File file) {
        // Unlike OSS, where an object uploaded in one piece has the MD5 of its content as ETag,
        // this ETag comes from size and modification time.
        return "\"" + Long.toHexString(file.length() * 31 + file.lastModified()).toUpperCase(Locale.US) + "\"";
    }

    private static String query(String rawQuery, String name) throws UnsupportedEncodingException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name)) return kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
            }
        }
        return "";
    }
}
