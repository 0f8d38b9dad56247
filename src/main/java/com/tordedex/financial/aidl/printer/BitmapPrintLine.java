/*
 * Pairs a Bitmap with a print alignment and parcels them as the alignment ordinal followed by the
 * bitmap, which the Parcel constructor reads back in the same order.
 */
package com.tordedex.financial.aidl.printer;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.tordedex.financial.constant.ConstantPrinter.Align;

public class BitmapPrintLine implements Parcelable {
  public Align alignment = Align.CENTER;
  public Bitmap bitmap;

  public BitmapPrintLine(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public BitmapPrintLine(Align alignment, Bitmap bitmap) {
    this.alignment=alignment;
    this.bitmap = bitmap;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "BitmapPrintLine{" +
        "alignment=" + alignment +
        ", bitmap=" + bitmap +
        '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.alignment.ordinal());
    // writeParcelable records the bitmap's class and contents, and writes a null marker when
    // bitmap is null, which reads back as null.
    dest.writeParcelable(this.bitmap, flags);
  }

  public BitmapPrintLine(Parcel in) {
    this.alignment = Align.values()[in.readInt()];
    // The Bitmap class loader is passed so the class name stored in the parcel can be resolved.
    this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
  }

  public static final Creator<BitmapPrintLine> CREATOR = new Creator<BitmapPrintLine>() {
    @Override
    public BitmapPrintLine createFromParcel(Parcel source) {
      return new BitmapPrintLine(source);
    }

    @Override
    public BitmapPrintLine[] newArray(int size) {
      return new BitmapPrintLine[size];
    }
  };
}
