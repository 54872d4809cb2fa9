// Stand-in for CWAC AndDown (com.commonsware.cwac.anddown.AndDown), a Markdown to HTML converter
// that ships a native library. Own code written from the app's callers; it hands on to commonmark
// (org.commonmark Parser and HtmlRenderer).
package com.commonsware.cwac.anddown;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

/**
 * Converts Markdown text to HTML.
 */
public class AndDown {

    private final Parser mParser = Parser.builder().build();
    private final HtmlRenderer mRenderer = HtmlRenderer.builder().build();

    public AndDown() {
    }

    /**
     * HTML of the Markdown; null gives an empty string.
     */
    public String markdownToHtml(String raw) {
        if (raw == null) {
            return "";
        }
        return mRenderer.render(mParser.parse(raw));
    }
}
