package com.galvodor.moneybhaskar.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Lays out the list tags of the story HTML that Html.fromHtml leaves to the caller: each item on
 * its own line with a bullet, and a line break after the list.
 */
public class MyTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("li")) {
            if (opening) {
                // A break is added only where the text does not already end in one, so there is no
                // blank line before the first item.
                if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                    output.append("\n");
                }
                output.append("\u2022 ");
            }
        } else if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
            if (!opening) {
                // Closing a list ends its last item's line.
                output.append("\n");
            }
        }
    }
}
