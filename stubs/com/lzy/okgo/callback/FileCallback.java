/*
 * Replacement for OkGo's download callback (see com.lzy.okgo.OkGo): writes the body into the
 * folder given, under the name given or, without one, the last part of the URL.
 */
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String name = destFileName;
        if (TextUtils.isEmpty(name)) {
            name = response.request().url().pathSegments().get(response.request().url().pathSize() - 1);
        }
        File dir = new File(destFileDir);
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new java.io.IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        Progress progress = new Progress();
        progress.totalSize = response.body().contentLength();
        Handler main = new Handler(Looper.getMainLooper());
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                progress.currentSize += read;
                final Progress copy = progress.copy();
                main.post(() -> downloadProgress(copy));
            }
        }
        return file;
    }
}
