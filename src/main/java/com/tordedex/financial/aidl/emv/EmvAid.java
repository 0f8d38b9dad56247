/*
 * Holds the parameters of one EMV application entry as public byte-array, int and boolean fields,
 * and moves them across processes as a Parcelable. Callers fill the fields directly after the
 * no-argument constructor. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in the same order. A Parcel stores values without names, so the two
 * sequences must stay in step, and a new field has to go in at the same position in both.
 */
package com.tordedex.financial.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

public class EmvAid implements Parcelable {
    /**
     * Any byte-array field may be null; writeByteArray and createByteArray keep null distinct from
     * an empty array across the round trip.
     */
    public byte[] AID;
    public byte[] Version;
    /**
     * Each boolean travels as one byte: true is written as 1 and false as 0, and on reading any
     * non-zero byte counts as true.
     */
    public boolean SelectIndicator;
    public boolean TypeIndicator;
    public byte[] AcquirerIdentifier;
    public byte[] dDOL;
    public byte[] tDOL;
    public byte[] TACDenial;
    public byte[] TACOnline;
    public byte[] TACDefault;
    public int Threshold;
    public int TargetPercentage;
    public int MaxTargetPercentage;
    public int FloorLimit;
    public int ContactlessTransLimit;
    public int ContactlessCVMLimit;
    public int ContactlessFloorLimit;
    public int DynamicTransLimit;
    public byte[] TerminalCountryCode;
    public byte[] MerchantCategoryCode;
    public byte[] TransCurrencyCode;
    public byte[] TransCurrencyExp;
    public byte[] TerminalType;
    public byte[] TerminalCapabilities;
    public byte[] AdditionalTerminalCapabilities;
    public byte[] TerminalRiskManagementData;
    public int CombinationType;
    public byte[] CombinationData;

    /**
     * Parcel uses CREATOR to rebuild an EmvAid, for example when one arrives as a binder argument;
     * it only delegates to the Parcel constructor.
     */
    public static final Creator<EmvAid> CREATOR = new Creator<EmvAid>() {
        @Override
        public EmvAid createFromParcel(Parcel source) {
            return new EmvAid(source);
        }

        @Override
        public EmvAid[] newArray(int size) {
            return new EmvAid[size];
        }
    };

    /**
     * Leaves every field at its Java default (null arrays, false flags, zero ints), and
     * writeToParcel sends those values as they are.
     */
    public EmvAid() {
    }

    /**
     * The read sequence must mirror writeToParcel exactly. It runs AID and Version, two flag
     * bytes, six arrays, eight ints, eight arrays, CombinationType, then CombinationData. Reading
     * one item out of place shifts every value after it.
     */
    public EmvAid(Parcel source) {
        this.AID = source.createByteArray();
        this.Version = source.createByteArray();
        // Example: SelectIndicator true is written as byte 1, and 1 != 0 restores true here.
        this.SelectIndicator = source.readByte() != 0;
        this.TypeIndicator = source.readByte() != 0;
        this.AcquirerIdentifier = source.createByteArray();
        this.dDOL = source.createByteArray();
        this.tDOL = source.createByteArray();
        this.TACDenial = source.createByteArray();
        this.TACOnline = source.createByteArray();
        this.TACDefault = source.createByteArray();
        this.Threshold = source.readInt();
        this.TargetPercentage = source.readInt();
        this.MaxTargetPercentage = source.readInt();
        this.FloorLimit = source.readInt();
        this.ContactlessTransLimit = source.readInt();
        this.ContactlessCVMLimit = source.readInt();
        this.ContactlessFloorLimit = source.readInt();
        this.DynamicTransLimit = source.readInt();
        this.TerminalCountryCode = source.createByteArray();
        this.MerchantCategoryCode = source.createByteArray();
        this.TransCurrencyCode = source.createByteArray();
        this.TransCurrencyExp = source.createByteArray();
        this.TerminalType = source.createByteArray();
        this.TerminalCapabilities = source.createByteArray();
        this.AdditionalTerminalCapabilities = source.createByteArray();
        this.TerminalRiskManagementData = source.createByteArray();
        this.CombinationType = source.readInt();
        this.CombinationData = source.createByteArray();
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.AID);
        dest.writeByteArray(this.Version);
        dest.writeByte((byte) (this.SelectIndicator ? 1 : 0));
        dest.writeByte((byte) (this.TypeIndicator ? 1 : 0));
        dest.writeByteArray(this.AcquirerIdentifier);
        dest.writeByteArray(this.dDOL);
        dest.writeByteArray(this.tDOL);
        dest.writeByteArray(this.TACDenial);
        dest.writeByteArray(this.TACOnline);
        dest.writeByteArray(this.TACDefault);
        dest.writeInt(this.Threshold);
        dest.writeInt(this.TargetPercentage);
        dest.writeInt(this.MaxTargetPercentage);
        dest.writeInt(this.FloorLimit);
        dest.writeInt(this.ContactlessTransLimit);
        dest.writeInt(this.ContactlessCVMLimit);
        dest.writeInt(this.ContactlessFloorLimit);
        dest.writeInt(this.DynamicTransLimit);
        dest.writeByteArray(this.TerminalCountryCode);
        dest.writeByteArray(this.MerchantCategoryCode);
        dest.writeByteArray(this.TransCurrencyCode);
        dest.writeByteArray(this.TransCurrencyExp);
        dest.writeByteArray(this.TerminalType);
        dest.writeByteArray(this.TerminalCapabilities);
        dest.writeByteArray(this.AdditionalTerminalCapabilities);
        dest.writeByteArray(this.TerminalRiskManagementData);
        dest.writeInt(this.CombinationType);
        dest.writeByteArray(CombinationData);
    }

    @Override
    public String toString() {
        // Delegates to Object.toString, so the result shows the class name and hash code, not the
        // field values.
        return super.toString();
    }
}
