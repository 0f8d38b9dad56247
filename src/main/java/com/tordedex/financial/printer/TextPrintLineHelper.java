/*
 * Fluent builder that appends TextPrintLine entries to one list, stamping each text line with the
 * alignment, size and bold flag current when it is added. The setStyle overloads change only later
 * lines. build returns the live list, so later calls still append to it.
 */
package com.tordedex.financial.printer;

import com.tordedex.financial.aidl.printer.TextPrintLine;
import com.tordedex.financial.constant.ConstantPrinter;

import java.util.ArrayList;
import java.util.List;

public class TextPrintLineHelper {

    private List<TextPrintLine> printLines = new ArrayList<>();
    private ConstantPrinter.Align currentAlignment = ConstantPrinter.Align.LEFT;
    /**
     * Until setStyle is called, lines are left-aligned, size 24, not bold.
     */
    private float currentSize = 24f;
    private boolean currentBold = false;

    public TextPrintLineHelper addContent(String content) {

        // Null content adds no line but still returns this, so the chain continues.
        if (content != null) {
            TextPrintLine printLine = new TextPrintLine(content, currentAlignment, currentSize, currentBold);
            printLines.add(printLine);
        }
        return this;
    }

    public List<TextPrintLine> build() {
        return printLines;
    }

    public TextPrintLineHelper lineWrap(int lineNum) {
        if (lineNum > 0) {
            for (int i = 0; i < lineNum; i++) {
                // Blank lines use the one-argument constructor and so ignore the current style;
                // lineNum of zero or below adds nothing.
                printLines.add(new TextPrintLine(""));
            }
        }
        return this;
    }

    public TextPrintLineHelper setStyle(ConstantPrinter.Align alignment, float size, boolean bold) {
        this.currentAlignment = alignment;
        this.currentSize = size;
        this.currentBold = bold;
        return this;
    }

    public TextPrintLineHelper setStyle(ConstantPrinter.Align alignment) {
        this.currentAlignment = alignment;
        return this;
    }

    public TextPrintLineHelper setStyle(float size) {
        this.currentSize = size;
        return this;
    }

    public TextPrintLineHelper setStyle(boolean bold) {
        this.currentBold = bold;
        return this;
    }
}
