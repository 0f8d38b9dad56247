/*
 * Holds one key record and moves it across processes as a Parcelable: an RID, a one-byte index,
 * Module, Exponent and Checksum arrays, and two indicator bytes. Constants give the accepted
 * indicator values.
 */
package com.tordedex.financial.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

public class EmvCapk implements Parcelable {

    /**
     * HashInd is meant to hold HASH_IND_NOT or HASH_IND_SHA1, and AlgorithmInd ALGO_IND_RSA or
     * ALGO_IND_SM; nothing in this class checks the stored value.
     */
    public static final int HASH_IND_NOT = 0;
    public static final int HASH_IND_SHA1 = 1;
    public static final int ALGO_IND_RSA = 1;
    public static final int ALGO_IND_SM = 4;
    public byte[] RID;
    public byte   CapkIndex;
    public byte[] Module;
    public byte[] Exponent;
    public byte[] Checksum;
    public byte   HashInd;
    public byte   AlgorithmInd;

    public static final Creator<EmvCapk> CREATOR = new Creator<EmvCapk>() {
        @Override
        public EmvCapk createFromParcel(Parcel source) {
            return new EmvCapk(source);
        }

        @Override
        public EmvCapk[] newArray(int size) {
            return new EmvCapk[size];
        }
    };

    public EmvCapk() {
    }

    public EmvCapk(Parcel source) {
        this.RID = source.createByteArray();
        this.CapkIndex = source.readByte();
        this.Module = source.createByteArray();
        this.Exponent = source.createByteArray();
        this.Checksum = source.createByteArray();
        // AlgorithmInd is read before HashInd, unlike the field declaration order. writeToParcel
        // uses the same order, and changing only one side would swap the two values.
        this.AlgorithmInd = source.readByte();
        this.HashInd = source.readByte();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.RID);
        dest.writeByte(this.CapkIndex);
        dest.writeByteArray(this.Module);
        dest.writeByteArray(this.Exponent);
        dest.writeByteArray(this.Checksum);
        dest.writeByte(this.AlgorithmInd);
        dest.writeByte(this.HashInd);
    }
}
