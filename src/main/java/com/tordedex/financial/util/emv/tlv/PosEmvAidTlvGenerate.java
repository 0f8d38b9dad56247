/*
 * Holds the adjustable parameters of one EMV application (three terminal action codes, default
 * DDOL and TDOL, floor limit, threshold, two target percentages and four contactless limits) and
 * converts them to and from BER-TLV. decode parses a TLV buffer and overwrites only the fields
 * whose tag it finds, leaving the others as they were. encode does the reverse: it writes array
 * fields only when non-null and the eight int fields always, then wraps everything in a single
 * DF01 element.
 */
package com.tordedex.financial.util.emv.tlv;

import common.StringUtils;

/**
 * <p>
 * POSEMV AID可修改的数据生成
 * </p>
 *
 */
public class PosEmvAidTlvGenerate {

	/** 产生的TLV数据Tag，用于APP读取 */
	private static final String TAG_AID_MODIFY = "DF01";

	// TAC和TDOL数据
	/** 终端行动码(缺省) */
	private final static String TAC_DEFAULT = "9F05";
	/** 终端行动码(拒绝) */
	private final static String TAC_DENIAL = "9F06";
	/** 终端行动码(联机) */
	private final static String TAC_ONLINE = "9F07";
	/** 动态数据验证缺省DDOL */
	private final static String DEFAULT_DDOL = "9F08";
	/** 缺省TDOL */
	private final static String DEFAULT_TDOL = "9F09";

	// 脱机随机选择
	/** 底限额，默认十进制单位为分	*/
	private final static String FLOOR_LIMIT = "9F0A";
	/** 阀值,默认十进制单位为分  */
	private final static String THRESHOLD_VALUE = "9F0B";
	/** 目标偏差率  */
	private final static String TARGET_PERCENTAGE = "9F0C";
	/** 终端最大偏差率 */
	private final static String MAX_TARGET_PERCENTAGE = "9F0D";

	// 非接设置
	/** 非接触限额，默认十进制单位为分   */
	private final static String CONTACTLESS_LIMIT = "9F0E";
	/** 非接触CVM限额，默认十进制单位为分  */
	private final static String CONTACTLESS_CVM_LIMIT = "9F0F";
	/** 非接触底限额，默认十进制单位为分  */
	private final static String CONTACTLESS_FLOOR_LIMIT = "9F10";
	/** 动态限额，默认十进制单位为分  */
	private final static String CONTACTLESS_DYNAMIC_LIMIT = "9F11";

	/** TAC(default)值  */
	private byte[] TACDefault;
	/** TAC(denial)值    */
	private byte[] TACDenial;
	/** TAC(online)值   */
	private byte[] TACOnline;
	/** 应用缺省的DDOL   */
	private byte[] dDOL;
	/** 应用缺省的TDOL  */
	private byte[] tDOL;

	/** 底限额，默认十进制单位为分   */
	private int floorLimit;
	/** 阀值,默认十进制单位为分  */
	private int thresholdValue;
	/** 目标偏差率  */
	private int targetPercentage;
	/** 终端最大偏差率 */
	private int maxTargetPercentage;

	/** 非接触限额，默认十进制单位为分  */
	private int contactlessTransLimit;
	/** 非接触CVM限额，默认十进制单位为分  */
	private int contactlessCVMLimit;
	/** 非接触底限额，默认十进制单位为分  */
	private int contactlessFloorLimit;
	/** 动态限额，默认十进制单位为分 */
	private int contactlessDynamicLimit;

	/**
	 * POSEMV AID可修改数据解码
	 * 
	 * @param data
	 */
	public void decode(byte[] data) {

		// Each tag below is looked up in the parsed list with StringUtils.findTlv; a null result
		// is treated as absent, so that field keeps whatever value it already had.
		BerTlvParser tlvparser = new BerTlvParser();
		BerTlvs tlvs = tlvparser.parse(data);

		BerTlv tmp = null;

		// TAC
		tmp = StringUtils.findTlv(TAC_DEFAULT, tlvs);
		if (tmp != null) {
			TACDefault = tmp.getBytesValue();
		}
		tmp = StringUtils.findTlv(TAC_DENIAL, tlvs);
		if (tmp != null) {
			TACDenial = tmp.getBytesValue();
		}
		tmp = StringUtils.findTlv(TAC_ONLINE, tlvs);
		if (tmp != null) {
			TACOnline = tmp.getBytesValue();
		}

		// DDOL
		tmp = StringUtils.findTlv(DEFAULT_DDOL, tlvs);
		if (tmp != null) {
			dDOL = tmp.getBytesValue();
		}
		
		// TDOL
		tmp = StringUtils.findTlv(DEFAULT_TDOL, tlvs);
		if (tmp != null) {
			tDOL = tmp.getBytesValue();
		}
		
		// 底限额
		tmp = StringUtils.findTlv(FLOOR_LIMIT, tlvs);
		if (tmp != null) {
			// The value's hex digits are read as a decimal number, one digit per nibble: value
			// bytes 00 00 15 00 give hex 00001500 and floorLimit 1500. A nibble A–F makes parseInt
			// throw, which ends decode and leaves the later fields untouched.
			floorLimit = Integer.parseInt(tmp.getHexValue());
		}
		// 阀值
		tmp = StringUtils.findTlv(THRESHOLD_VALUE, tlvs);
		if (tmp != null) {
			thresholdValue = Integer.parseInt(tmp.getHexValue());
		}
		// 目标偏差率
		tmp = StringUtils.findTlv(TARGET_PERCENTAGE, tlvs);
		// The percentages use the same digit reading, so a single value byte 0x25 gives 25.
		if (tmp != null) {
			targetPercentage = Integer.parseInt(tmp.getHexValue());
		}
		// 终端最大偏差率
		tmp = StringUtils.findTlv(MAX_TARGET_PERCENTAGE, tlvs);
		if (tmp != null) {
			maxTargetPercentage = Integer.parseInt(tmp.getHexValue());
		}

		// 非接触限额
		tmp = StringUtils.findTlv(CONTACTLESS_LIMIT, tlvs);
		if (tmp != null) {
			contactlessTransLimit = Integer.parseInt(tmp.getHexValue());
		}
		// 非接触CVM限额
		tmp = StringUtils.findTlv(CONTACTLESS_CVM_LIMIT, tlvs);
		if (tmp != null) {
			contactlessCVMLimit = Integer.parseInt(tmp.getHexValue());
		}
		// 非接触底限额
		tmp = StringUtils.findTlv(CONTACTLESS_FLOOR_LIMIT, tlvs);
		if (tmp != null) {
			contactlessFloorLimit = Integer.parseInt(tmp.getHexValue());
		}
		// 动态限额
		tmp = StringUtils.findTlv(CONTACTLESS_DYNAMIC_LIMIT, tlvs);
		if (tmp != null) {
			contactlessDynamicLimit = Integer.parseInt(tmp.getHexValue());
		}
	}

	/**
	 * POSEMV AID可修改数据编码
	 */
	public byte[] encode() {

		// The inner builder adds elements in a fixed order: action codes, DDOL, TDOL, then the
		// eight limits.
		BerTlvBuilder builder = new BerTlvBuilder();

		// TAC数据
		if (TACDefault != null) {
			// A null array field is left out entirely, so a field that was never set or decoded
			// produces no element.
			builder.addBytes(new BerTag(TAC_DEFAULT), TACDefault);
		}
		if (TACDenial != null) {
			builder.addBytes(new BerTag(TAC_DENIAL), TACDenial);
		}
		if (TACOnline != null) {
			builder.addBytes(new BerTag(TAC_ONLINE), TACOnline);
		}
		// DDOL
		if (dDOL != null) {
			builder.addBytes(new BerTag(DEFAULT_DDOL), dDOL);
		}
		// TDOL
		if (tDOL != null) {
			builder.addBytes(new BerTag(DEFAULT_TDOL), tDOL);
		}

		// 底限额
		builder.addInt(new BerTag(FLOOR_LIMIT), floorLimit);
		// 阀值
		builder.addInt(new BerTag(THRESHOLD_VALUE), thresholdValue);
		// 目标偏差率
		builder.addInt(new BerTag(TARGET_PERCENTAGE), targetPercentage);
		// 终端最大偏差率
		builder.addInt(new BerTag(MAX_TARGET_PERCENTAGE),
				maxTargetPercentage);

		// 非接触限额
		builder.addInt(new BerTag(CONTACTLESS_LIMIT),
				contactlessTransLimit);
		// 非接触CVM限额
		builder.addInt(new BerTag(CONTACTLESS_CVM_LIMIT),
				contactlessCVMLimit);
		// 非接触底限额
		builder.addInt(new BerTag(CONTACTLESS_FLOOR_LIMIT),
				contactlessFloorLimit);
		// 动态限额
		builder.addInt(new BerTag(CONTACTLESS_DYNAMIC_LIMIT),
				contactlessDynamicLimit);

		// Every int field has been written, zero included, since an int has no absent state; the
		// outer builder then places the whole inner encoding inside one DF01 element, so the
		// returned array is that single element.
		BerTlvBuilder totalBuilder = new BerTlvBuilder();
		totalBuilder.addBytes(new BerTag(TAG_AID_MODIFY), builder.buildArray());
		return totalBuilder.buildArray();
	}

	public int getContactlessCVMLimit() {
		return contactlessCVMLimit;
	}

	public int getContactlessDynamicLimit() {
		return contactlessDynamicLimit;
	}

	public int getContactlessFloorLimit() {
		return contactlessFloorLimit;
	}

	public int getContactlessTransLimit() {
		return contactlessTransLimit;
	}

	/**
	 * Stays 0 until set or decoded, and encode writes it even then.
	 */
	public int getFloorLimit() {
		return floorLimit;
	}

	public int getMaxTargetPercentage() {
		return maxTargetPercentage;
	}

	/**
	 * Returns the stored array itself, so changes made to it appear in the next encode.
	 */
	public byte[] getTACDefault() {
		return TACDefault;
	}

	public byte[] getTACDenial() {
		return TACDenial;
	}

	public byte[] getTACOnline() {
		return TACOnline;

	}
	public int getTargetPercentage() {
		return targetPercentage;

	}

	public int getThresholdValue() {
		return thresholdValue;

	}

	public void setContactlessCVMLimit(int contactlessCVMLimit) {
		this.contactlessCVMLimit = contactlessCVMLimit;
	}

	public void setContactlessDynamicLimit(int contactlessDynamicLimit) {
		this.contactlessDynamicLimit = contactlessDynamicLimit;
	}

	public void setContactlessFloorLimit(int contactlessFloorLimit) {
		this.contactlessFloorLimit = contactlessFloorLimit;
	}

	public void setContactlessTransLimit(int contactlessTransLimit) {
		this.contactlessTransLimit = contactlessTransLimit;
	}

	public void setFloorLimit(int floorLimit) {
		this.floorLimit = floorLimit;
	}

	public void setMaxTargetPercentage(int maxTargetPercentage) {
		this.maxTargetPercentage = maxTargetPercentage;
	}

	/**
	 * Stores the caller's array without copying; passing null drops this element from the next
	 * encode.
	 */
	public void setTACDefault(byte[] tACDefault) {
		TACDefault = tACDefault;
	}

	public void setTACDenial(byte[] tACDenial) {
		TACDenial = tACDenial;
	}

	public void setTACOnline(byte[] tACOnline) {
		TACOnline = tACOnline;
	}

	public void setTargetPercentage(int targetPercentage) {
		this.targetPercentage = targetPercentage;
	}

	public void setThresholdValue(int thresholdValue) {
		this.thresholdValue = thresholdValue;
	}

	public byte[] getdDOL() {
		return dDOL;
	}

	public void setdDOL(byte[] dDOL) {
		this.dDOL = dDOL;
	}

	public byte[] gettDOL() {
		return tDOL;
	}

	public void settDOL(byte[] tDOL) {
		this.tDOL = tDOL;
	}

}
