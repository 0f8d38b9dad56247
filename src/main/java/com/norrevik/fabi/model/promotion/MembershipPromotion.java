/*
 * Extends Promotion with membership data: the membership type id and name, a maximum discount
 * amount, and separate birthday values for the ta and ots discount pair plus a birth time range
 * value. All date, weekday, hour, source and scope checks are inherited from Promotion unchanged.
 */
package com.norrevik.fabi.model.promotion;

import com.google.gson.annotations.SerializedName;

public class MembershipPromotion extends Promotion {

	/**
	 * Public and without accessors, so callers read and write it directly.
	 */
	@SerializedName("max_discount_amount")
	public double maxDiscountAmount;

	@SerializedName("membership_type_id")
	private String membershipTypeId;

	@SerializedName("membership_type_name")
	private String membershipTypeName;

	@SerializedName("birth_ta_discount")
	private double birthTaDiscount;

	@SerializedName("birth_ots_discount")
	private double birthOtsDiscount;

	@SerializedName("birth_time_range_apply")
	private int birthTimeRangeApply;

	public final double getBirthOtsDiscount()
	{
		return birthOtsDiscount;
	}

	public final int getBirthTimeRangeApply()
	{
		return birthTimeRangeApply;
	}

	public final double getBirthTaDiscount()
	{
		return birthTaDiscount;
	}

	/**
	 * Never returns null: a missing type id comes back as the empty string, so callers can compare
	 * it without a null check.
	 */
	public final String getMembershipTypeId()
	{
		if(membershipTypeId == null)
		{
			return "";
		}else{
			return membershipTypeId;
		}
	}

	public final String getMembershipTypeName()
	{
		return membershipTypeName;
	}

	public final void setBirthOtsDiscount(double birthOtsDiscount)
	{
		this.birthOtsDiscount = birthOtsDiscount;
	}

	public final void setBirthTimeRangeApply(int birthTimeRangeApply)
	{
		this.birthTimeRangeApply = birthTimeRangeApply;
	}

	public final void setBirthTaDiscount(double birthTaDiscount)
	{
		this.birthTaDiscount = birthTaDiscount;
	}

	public final void setMembershipTypeId(String membershipTypeId)
	{
		this.membershipTypeId = membershipTypeId;
	}

	public final void setMembershipTypeName(String membershipTypeName)
	{
		this.membershipTypeName = membershipTypeName;
	}
}
