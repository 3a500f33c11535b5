package com.seldanor.movieneed.satya_app;

public class SubtitleErrorHandler extends c.a.a.a_2 {
    String errorMessage = "Server Error";

    public SubtitleErrorHandler(int port, String errorMessage) {
        super(port);
        this.errorMessage = errorMessage;
    }

    @Override
    public c.a.a.a_2.m a(c.a.a.a_2.k session) {
        // This carries errorMessage under status OK and type text/vtt, so nothing in the status
        // marks a failure.
        c.a.a.a_2.m response = a(c.a.a.a_2.m.c_2.OK, "text/vtt", errorMessage);

        // enable cors
        response.a("Access-Control-Expose-Headers", "origin, range");
        response.a("Access-Control-Allow-Origin", "*");

        return response;
    }
}
