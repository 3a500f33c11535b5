// Stand-in for the FFmpeg Android wrapper's (libffmpeg) FFmpegExecuteResponseHandler: hears how a command runs.
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler {
    void onStart();

    void onProgress(String message);

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();
}
