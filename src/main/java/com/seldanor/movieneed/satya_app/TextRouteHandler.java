package com.seldanor.movieneed.satya_app;

public class TextRouteHandler extends c.a.a.a_2 {
    protected TextRouteHandler() {
        // Passes port 0 to the superclass.
        super(0);
    }
    /**
     * This stays null until code in this package assigns it; nothing here sets it.
     */
    String text;
    @Override
    public c.a.a.a_2.m a(c.a.a.a_2.k session) {
        return b(text); //generate response
    }
}
