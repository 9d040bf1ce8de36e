/*
 * Uploads files and form fields as a multipart/form-data POST on a new thread. run takes the URL,
 * gets the fields from the raw body or from AdUtils.buildQuery over the parameter map, and turns
 * the file list into an array of paths. It writes one part per field, then one part per file named
 * file0, file1 and so on, closes the body and checks the status. A status of 300 or more becomes
 * an error, and a 200 body is read line by line. onError and onSuccess from the inner block run on
 * this worker thread; only exceptions that escape it are posted to the UI thread.
 */
package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.init.SdkInit;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传文件任务
 */
public final class MultipartUploadRequest implements AdRequestCallback {
    /**
     * 文件上传
     *
     * @param config   请求配置
     * @param callback 请求回调
     */
    @Override
    public final void onRequest(AdConfig config, ResponseCallback callback) {
        // Only a weak reference is kept; if this object is collected before run, no upload happens
        // and no callback is made.
        WeakReference<MultipartUploadRequest> ref = new WeakReference<>(this);
        UploadTask task = new UploadTask(ref, callback, config);
        new Thread(task).start();
    }

    static final class UploadTask implements Runnable {

        private WeakReference<MultipartUploadRequest> owner;
        private ResponseCallback callback;
        private AdConfig request;


        public UploadTask(WeakReference<MultipartUploadRequest> owner, ResponseCallback callback, AdConfig request) {
            this.owner = owner;
            this.callback = callback;
            this.request = request;
        }

        @Override
        public final void run() {
            if (owner != null && owner.get() != null) {
                String urlServer = request.getParams().getUrl();
                String param = "";

                if (request.getParams().getBody() != null) {
                    param = request.getParams().getBody();
                } else {
                    // The query form is split on "&" below, e.g. if buildQuery returns "a=1&b=2",
                    // two field parts named a and b are written.
                    param = AdUtils.buildQuery(request.getParams().getParams()).toString();
                }
                try {

                    String[] files = new String[0];

                    // toArray sizes a new array to the list, so the empty array passed in only
                    // supplies the element type; an empty list uploads no files.
                    files = request.getParams().getFiles().toArray(files);

                    // Multipart framing: each part starts with "--*****\r\n", then headers, a
                    // blank line, the value or file bytes and "\r\n". The body ends with
                    // "--*****--\r\n".
                    final String newLine = "\r\n";
                    final String prefix = "--";
                    // The same boundary is named in the Content-Type header and used for every
                    // delimiter, so no field value or file may contain a line "--*****".
                    final String BOUNDARY = "*****";
                    DataOutputStream dos = null;
                    InputStream stream = null;
                    InputStreamReader isr = null;
                    BufferedReader br = null;
                    StringBuffer buffer = new StringBuffer();
                    boolean failed = false;

                    try {
                        URL url = new URL(urlServer);
                        final HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        // Caches are off, so every upload reaches the server.
                        conn.setUseCaches(false);

                        conn.setRequestMethod("POST"); //Post方式
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        conn.setRequestProperty("Charset", "UTF-8");
                        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

                        dos = new DataOutputStream(conn.getOutputStream());
                        // Each name=value pair of the body or params is sent as its own part, before
                        // the files.
                        for (String pair : param.split("&")) {
                            // Empty pieces are skipped, e.g. from "a=1&&b=2" or from an empty
                            // param string, which splits into one empty piece.
                            if (pair.isEmpty()) {
                                continue;
                            }
                            // The limit of 2 keeps later "=" in the value, e.g. "k=a=b" gives name
                            // k and value "a=b", and "flag" gives an empty value.
                            String[] nameValue = pair.split("=", 2);
                            dos.writeBytes(prefix + BOUNDARY + newLine);
                            // Field parts are encoded with getBytes in the platform default
                            // charset.
                            dos.write(("Content-Disposition: form-data; name=\"" + nameValue[0] + "\"" + newLine
                                    + newLine + (nameValue.length > 1 ? nameValue[1] : "") + newLine).getBytes());
                        }
                        for (int i = 0; i < files.length; i++) {
                            String file = files[i];
                            // The file name is the text after the last "/", e.g.
                            // "/sdcard/a/pic.jpg" gives "pic.jpg"; a path without "/" is used
                            // whole.
                            String fileName = file.substring(file
                                    .lastIndexOf("/") + 1);
                            dos.writeBytes(prefix + BOUNDARY + newLine);
                            // writeBytes keeps only the low 8 bits of each char, so file names
                            // arrive intact only when they are ASCII.
                            dos.writeBytes("Content-Disposition: form-data; name=\"file" + i + "\";"
                                    + "filename=\"" + fileName
                                    + "\"" + newLine);
                            dos.writeBytes(newLine);

                            // A missing file throws FileNotFoundException, which ends in the catch
                            // below as onError; the parts already written are abandoned.
                            FileInputStream fis = new FileInputStream(file);
                            try {
                                int bytes = 0;
                                byte[] bufferOut = new byte[1024];
                                // The file is copied in 1024-byte chunks, so it is never held in
                                // memory as a whole.
                                while ((bytes = fis.read(bufferOut)) != -1) {
                                    dos.write(bufferOut, 0, bytes);
                                }
                            } finally {
                                fis.close();
                            }
                            dos.writeBytes(newLine);
                        }

                        // The closing delimiter is the boundary with "--" on both sides, which
                        // tells the server no parts follow.
                        dos.writeBytes(prefix + BOUNDARY + prefix + newLine);
                        dos.flush();
                        // getResponseCode sends the body and waits for the status; a status of 300
                        // or more becomes an exception, which the catch below reports.
                        if (conn.getResponseCode() >= 300) {
                            throw new Exception(
                                    "HTTP Request is not success, Response code is " + conn.getResponseCode());
                        }

                        // For example 204 passes the check above but skips this read.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            stream = conn.getInputStream();
                            // No charset is given, so the reply is decoded with the platform
                            // default, not the configured charset.
                            isr = new InputStreamReader(stream);
                            br = new BufferedReader(isr);
                            buffer = new StringBuffer();
                            String readline = null;
                            while ((readline = br.readLine()) != null) {
                                // Each line keeps a trailing "\n", so a reply "ok" is delivered as
                                // "ok\n", unlike the GET and POST tasks, which join lines.
                                buffer.append(readline).append("\n");
                            }
                        }
                    } catch (Exception e) {
                        // Setting failed stops the onSuccess call in the finally block; onError
                        // here runs on this worker thread.
                        failed = true;
                        callback.onError(e, e.getMessage());
                        e.printStackTrace();
                    } finally {
                        // Each close has its own try, so one failing close does not stop the
                        // others.
                        try {
                            if (dos != null) {
                                dos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (br != null) {
                                br.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (isr != null) {
                                isr.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (stream != null) {
                                stream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // onSuccess is called here unless onError was called above. The message is
                        // empty when no response body was read.
                        if (!failed) {
                            callback.onSuccess(null, buffer.toString());
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    // Only exceptions escaping the inner block reach here, e.g. getFiles returning
                    // null; these are posted to the UI thread.
                    SdkInit.getUiHandle().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(e, e.getMessage());
                            }
                        }
                    });
                }
            }
        }
    }
}
