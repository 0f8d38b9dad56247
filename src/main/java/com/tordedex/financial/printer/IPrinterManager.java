package com.tordedex.financial.printer;

import com.tordedex.financial.aidl.printer.BarcodePrintLine;
import com.tordedex.financial.aidl.printer.BitmapPrintLine;
import com.tordedex.financial.aidl.printer.TextPrintLine;
import com.tordedex.financial.constant.ConstantPrinter;

import java.util.List;

/**
 * addText, addBitmap, addBarcode, wrapLine and feedPaper append content that startPrint prints.
 * The result arrives through IPrintResultCallback. A list from TextPrintLineHelper.build fits
 * addText(List).
 */
public interface IPrinterManager {
    /**
     * 打开打印机<br>
     */
    int open();

    /**
     * 设置灰度等级<br>
     *
     * @param gray 设置灰度等级<br>
     */
    int setGray(int gray);

    /**
     * 追加文字<br>
     *
     * @param textPrintLine 文字内容、对齐方式、字体大小、是否加粗
     */
    int addText(TextPrintLine textPrintLine);

    /**
     * 追加多行文字<br>
     *
     * @param textPrintLineList 文字行列表
     */
    int addText(List<TextPrintLine> textPrintLineList);


    /**
     * 追加位图<br>
     *
     * @param bitmapPrintLine<br>
     */
    int addBitmap(BitmapPrintLine bitmapPrintLine);

    /**
     * 追加条形码位图<br>
     *
     * @param barcodePrintLine<br>
     */
    int addBarcode(BarcodePrintLine barcodePrintLine);


    /**
     * 设置文字行间距
     *
     * @param space
     */
    int setLineSpace(int space);


    /**
     * 设置字库<br>
     *
     * @param font 字库名称
     */
    int setFont(String font);

    /**
     * 换行
     *
     * @param lineNum
     */
    int wrapLine(int lineNum);

    /**
     * 走纸
     *
     * @param npx
     */
    int feedPaper(int npx);

    /**
     * 开始打印
     *
     * @param printResultCallback 打印结果回调
     */
    int startPrint(IPrintResultCallback printResultCallback);

    /**
     * 开始打印
     *
     * @param printFailurePolicy  打印失败策略
     * @param printResultCallback 打印结果回调
     */
    int startPrint(ConstantPrinter.PrintFailurePolicy printFailurePolicy, IPrintResultCallback printResultCallback);


    /**
     * 获取打印机状态<br>
     *
     * @return
     */
    int getPrinterStatus();

    /**
     * The ordinary close; forcedClose below is the variant that ignores printer status.
     */
    void close();

    void forcedClose();//强制关闭，忽略打印状态

}
