// Stand-in for the FFmpeg Android wrapper (libffmpeg): runs the command with the system's ffmpeg program.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A new runner each time: the stand-in keeps nothing between commands. */
    public static FFmpeg getInstance(Context context) {
        return new FFmpeg();
    }

    /**
     * Runs "ffmpeg" with the command's space-separated arguments on a background thread. The handler hears
     * onStart, onProgress for each output line, onSuccess (exit code 0) or onFailure, then onFinish, on the
     * main thread.
     */
    public void execute(final String command, final FFmpegExecuteResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runCommand(command, handler);
            }
        }).start();
    }

    private void runCommand(String command, final FFmpegExecuteResponseHandler handler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        final StringBuilder output = new StringBuilder();
        int exitCode;
        try {
            List<String> args = new ArrayList<>();
            args.add("ffmpeg");
            args.addAll(Arrays.asList(command.split(" ")));
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                final String progress = line;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onProgress(progress);
                    }
                });
            }
            exitCode = process.waitFor();
        } catch (IOException | InterruptedException e) {
            output.append(e).append('\n');
            exitCode = -1;
        }
        final int code = exitCode;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    handler.onSuccess(output.toString());
                } else {
                    handler.onFailure("exit code " + code + "\n" + output);
                }
                handler.onFinish();
            }
        });
    }
}
