/*
 * Holds an RID, a one-byte CapkIndex and a serial number and moves them across processes as a
 * Parcelable.
 */
package com.tordedex.financial.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

public class EmvRevocationIPK implements Parcelable {
    public byte[] RID;
    public byte   CapkIndex;
    public byte[] SerialNo;


    public static final Creator<EmvRevocationIPK> CREATOR = new Creator<EmvRevocationIPK>() {
        @Override
        public EmvRevocationIPK createFromParcel(Parcel source) {
            return new EmvRevocationIPK(source);
        }

        @Override
        public EmvRevocationIPK[] newArray(int size) {
            return new EmvRevocationIPK[size];
        }
    };

    public EmvRevocationIPK() {
    }

    /**
     * The reads must follow writeToParcel exactly: array, single byte, array. A reordered read
     * would misplace every value that follows.
     */
    public EmvRevocationIPK(Parcel source) {
        this.RID = source.createByteArray();
        this.CapkIndex = source.readByte();
        this.SerialNo = source.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.RID);
        dest.writeByte(this.CapkIndex);
        dest.writeByteArray(this.SerialNo);
    }
}
