/*
 * Holds one barcode print request (content, alignment, height, width, barcode format) and carries
 * it across Binder as a Parcelable. writeToParcel and the Parcel constructor handle the fields in
 * the same order, and enums travel as their ordinal and are restored by indexing values(), so both
 * processes need the same constant order in ConstantPrinter.
 */
package com.tordedex.financial.aidl.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.tordedex.financial.constant.ConstantPrinter;
import com.tordedex.financial.constant.ConstantPrinter.Align;
import com.tordedex.financial.constant.ConstantPrinter.BarcodeFormat;

/**
 * 打印单行二维码类。
 */
public class BarcodePrintLine implements Parcelable {
    /**
     * 二维码的内容。
     */
    public String content;
    /**
     * 打印对其方式。
     */
    public Align alignment = Align.CENTER;
    /**
     * 二维码高度
     */
    public int height;
    /**
     * 二维码宽度
     */
    public int width;
    /**
     * 二维码类型
     */
    public BarcodeFormat barcodeFormat;

    /**
     * 打印单行二维码（默认居中对其）。
     * @param content 二维码的内容。
     * @param height 二维码高度
     * @param width 二维码宽度
     * @param barcodeFormat 二维码类型
     */
    public BarcodePrintLine(String content, int height, int width, BarcodeFormat barcodeFormat) {
        // alignment is not set here, so it keeps its field default Align.CENTER.
        this.content = content;
        this.height = height;
        this.width = width;
        this.barcodeFormat = barcodeFormat;
    }

    /**
     * 打印单行二维码。
     * @param content 二维码的内容。
     * @param alignment 对齐方式。
     * @param height 二维码高度。
     * @param width 二维码宽度。
     * @param barcodeFormat 二维码类型
     */
    public BarcodePrintLine(String content, Align alignment, int height, int width, BarcodeFormat barcodeFormat) {
        this.content = content;
        this.alignment = alignment;
        this.height = height;
        this.width = width;
        this.barcodeFormat = barcodeFormat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "BarcodePrintLine{" +
                "content='" + content + '\'' +
                ", alignment=" + alignment +
                ", height=" + height +
                ", width=" + width +
                ", barcodeFormat=" + barcodeFormat +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        // ordinal() is called directly, so alignment and barcodeFormat must be non-null before the
        // object is written.
        dest.writeInt(this.alignment.ordinal());
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeInt(this.barcodeFormat.ordinal());
    }

    public BarcodePrintLine(Parcel in) {
        this.content = in.readString();
        // The stored int indexes values(): ordinal 0 comes back as the first declared constant,
        // and a value outside the array throws ArrayIndexOutOfBoundsException.
        this.alignment = ConstantPrinter.Align.values()[in.readInt()];
        this.height = in.readInt();
        this.width = in.readInt();
        this.barcodeFormat = ConstantPrinter.BarcodeFormat.values()[in.readInt()];
    }

    /**
     * Parcel readers use this factory to rebuild instances through the Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Creator<BarcodePrintLine> CREATOR = new Creator<BarcodePrintLine>() {
        @Override
        public BarcodePrintLine createFromParcel(Parcel source) {
            return new BarcodePrintLine(source);
        }

        @Override
        public BarcodePrintLine[] newArray(int size) {
            return new BarcodePrintLine[size];
        }
    };
}
