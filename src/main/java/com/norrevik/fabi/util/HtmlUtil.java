package com.norrevik.fabi.util;

import text.TextJoiner;

/**
 * The closing tag ends with a newline, so joined blocks start on new lines.
 */
public class HtmlUtil {

    private static final String CENTER_OPEN = "<div style=\"font-size: 18px; text-align: center;\">";
    private static final String DIV_CLOSE = "</div>\n";

    /**
     * Wraps the given HTML content in a centered div.
     */
    public static String wrapCenteredHtml(String content) {
        return TextJoiner.concat(CENTER_OPEN, content, DIV_CLOSE);
    }
}
