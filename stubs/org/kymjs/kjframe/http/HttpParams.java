// Stand-in for KJFrame's HttpParams (org.kymjs.kjframe.http), an outside library no registry
// serves. Keeps every put in order (a key put twice is sent twice) and writes them as a UTF-8 form,
// or as multipart/form-data once a File was put.
package org.kymjs.kjframe.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HttpParams {

    private final List<String> keys = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private boolean hasFile;

    public void put(String key, String value) {
        keys.add(key);
        values.add(value);
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, File file) {
        keys.add(key);
        values.add(file);
        hasFile = true;
    }

    /** Sets the content type of conn and writes the params as its body (used by KJHttp). */
    public void writeTo(HttpURLConnection conn) throws IOException {
        if (!hasFile) {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keys.size(); i++) {
                form.append(i == 0 ? "" : "&").append(URLEncoder.encode(keys.get(i), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(values.get(i)), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            return;
        }
        String boundary = "----KJHttpBoundary" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setChunkedStreamingMode(0);
        OutputStream out = conn.getOutputStream();
        for (int i = 0; i < keys.size(); i++) {
            Object value = values.get(i);
            StringBuilder head = new StringBuilder("--").append(boundary)
                    .append("\r\nContent-Disposition: form-data; name=\"").append(keys.get(i)).append('"');
            if (value instanceof File) {
                head.append("; filename=\"").append(((File) value).getName())
                        .append("\"\r\nContent-Type: application/octet-stream");
            }
            out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
            if (value instanceof File) {
                InputStream in = new FileInputStream((File) value);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
            } else {
                out.write(String.valueOf(value).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }
}
