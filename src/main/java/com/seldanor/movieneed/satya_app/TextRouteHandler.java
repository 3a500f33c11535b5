package com.seldanor.movieneed.satya_app;

public class TextRouteHandler extends fi.iki.elonen.NanoHTTPD {
    public TextRouteHandler(int port) {
        super(port);
    }
    /**
     * The page served on every request; the player's Wi-Fi share sets it.
     */
    public String text;
    @Override
    public fi.iki.elonen.NanoHTTPD.Response serve(fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
        return newFixedLengthResponse(text); //generate response
    }
}
