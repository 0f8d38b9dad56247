/*
 * Holds one line of text to print, with its content, alignment, size and bold flag, and flattens
 * it to a Parcel and back so it can be passed to the printer service.
 */
package com.tordedex.financial.aidl.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.tordedex.financial.constant.ConstantPrinter;

/**
 * 文本打印参数
 */
public class TextPrintLine implements Parcelable {
    public String content = "";
    public ConstantPrinter.Align alignment = ConstantPrinter.Align.LEFT;
    public float size = 24f;
    public boolean bold = false;
    public TextPrintLine(String text){
        this.content = text;
    }

    /**
     * A size of zero or less is replaced by 24; for example, -5 becomes 24 while 18 stays 18.
     */
    public TextPrintLine(String text, ConstantPrinter.Align alignment, float size, boolean bold) {
        this.content = text;
        this.alignment = alignment;
        this.size = (size <= 0) ? 24 : size;
        this.bold = bold;
    }

    @Override
    public String toString() {
        return "TextPrintLine{" +
                "content='" + content + '\'' +
                ", alignment=" + alignment +
                ", size=" + size +
                ", bold=" + bold +
                '}';
    }

    public static final Parcelable.Creator<TextPrintLine> CREATOR = new Parcelable.Creator<TextPrintLine>() {
        @Override
        public TextPrintLine createFromParcel(Parcel source) {
            return new TextPrintLine(source);
        }

        @Override
        public TextPrintLine[] newArray(int size) {
            return new TextPrintLine[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them. The alignment int indexes
     * Align.values(), so it must be a valid ordinal or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public TextPrintLine(Parcel in) {
        this.content = in.readString();
        int tmpAlign = in.readInt();
        this.alignment = ConstantPrinter.Align.values()[tmpAlign];
        this.size = in.readFloat();
        this.bold = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        // Alignment is sent as its enum position, so reordering Align changes which value the
        // other side reads.
        dest.writeInt(alignment.ordinal());;
        dest.writeFloat(size);
        dest.writeByte((byte) (bold ? 1 : 0));
    }
}
