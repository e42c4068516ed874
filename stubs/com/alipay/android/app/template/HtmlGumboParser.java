/*
 * Stand-in for the flybird engine's native HTML parser (used only for sd-card debug templates): the
 * stand-in renderer takes JSON templates, so a markup file parses to nothing.
 */
package com.alipay.android.app.template;

public class HtmlGumboParser {
    private static final HtmlGumboParser sInstance = new HtmlGumboParser();

    public static HtmlGumboParser getInstance() {
        return sInstance;
    }

    public org.json.JSONObject parseHtmlToJson(String html, Object options) {
        return null;
    }
}
