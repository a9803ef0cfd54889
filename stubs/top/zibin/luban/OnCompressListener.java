/*
 * Replacement for the Luban image compressor (top.zibin.luban), which is not served here: the
 * outcome of each file.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
