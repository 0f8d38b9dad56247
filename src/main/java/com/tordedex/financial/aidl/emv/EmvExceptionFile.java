/*
 * Pairs a PAN with a serial number as two byte arrays and moves them across processes as a
 * Parcelable. The constructor reads the arrays in the order writeToParcel writes them, PAN first,
 * and null arrays come back as null.
 */
package com.tordedex.financial.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

public class EmvExceptionFile implements Parcelable {
    public byte[] PAN;
    public byte[] SerialNo;

    public static final Creator<EmvExceptionFile> CREATOR = new Creator<EmvExceptionFile>() {
        @Override
        public EmvExceptionFile createFromParcel(Parcel source) {
            return new EmvExceptionFile(source);
        }

        @Override
        public EmvExceptionFile[] newArray(int size) {
            return new EmvExceptionFile[size];
        }
    };

    public EmvExceptionFile() {
    }

    public EmvExceptionFile(Parcel source) {
        this.PAN = source.createByteArray();
        this.SerialNo = source.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.PAN);
        dest.writeByteArray(this.SerialNo);
    }
}
