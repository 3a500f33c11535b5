package com.seldanor.movieneed.satya_app;

public class SubtitleErrorHandler extends fi.iki.elonen.NanoHTTPD {
    String content = "Server Error";

    public SubtitleErrorHandler(int port, String content) {
        super(port);
        this.content = content;
    }

    @Override
    public fi.iki.elonen.NanoHTTPD.Response serve(fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
        // This carries content under status OK and type text/vtt, so nothing in the status
        // marks a failure.
        fi.iki.elonen.NanoHTTPD.Response response = newFixedLengthResponse(fi.iki.elonen.NanoHTTPD.Response.Status.OK, "text/vtt", content);

        // enable cors
        response.addHeader("Access-Control-Expose-Headers", "origin, range");
        response.addHeader("Access-Control-Allow-Origin", "*");

        return response;
    }
}
