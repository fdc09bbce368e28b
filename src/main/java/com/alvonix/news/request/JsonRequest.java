package com.alvonix.news.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request whose subclass parses the reply. A GET carries getParams() in its query; a request with
 * string parts or files (addStringParam, addFile) sends a multipart/form-data body.
 */
public abstract class JsonRequest<T> extends Request<T> {
    private static final String BOUNDARY = "----NewsFormBoundary7MA4YWxkTrZu0gW";
    private final Response.Listener<T> listener;
    private final Map<String, String> stringParts = new LinkedHashMap<>();
    private final Map<String, String> fileParts = new LinkedHashMap<>();

    public JsonRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public void addStringParam(String name, String value) {
        stringParts.put(name, value == null ? "" : value);
    }

    public void addFile(String name, String path) {
        fileParts.put(name, path);
    }

    @Override
    public String getUrl() {
        String url = super.getUrl();
        if (getMethod() != Method.GET) {
            return url;
        }
        try {
            Map<String, String> params = getParams();
            if (params == null || params.isEmpty()) {
                return url;
            }
            StringBuilder query = new StringBuilder(url);
            for (Map.Entry<String, String> e : params.entrySet()) {
                query.append(query.indexOf("?") < 0 ? '?' : '&').append(CommonObjectRequest.encode(e.getKey()))
                        .append('=').append(CommonObjectRequest.encode(e.getValue() == null ? "" : e.getValue()));
            }
            return query.toString();
        } catch (AuthFailureError e) {
            return url;
        }
    }

    @Override
    public String getBodyContentType() {
        if (stringParts.isEmpty() && fileParts.isEmpty()) {
            return super.getBodyContentType();
        }
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (stringParts.isEmpty() && fileParts.isEmpty()) {
            return super.getBody();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, String> e : stringParts.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, String> e : fileParts.entrySet()) {
                File file = new File(e.getValue());
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            return out.toByteArray();
        } catch (IOException e) {
            throw new AuthFailureError("cannot read the form parts", e);
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
