/*
 * Checks that the required fields of EMV AID and CAPK configurations are non-null, returning 0 or
 * a negative code for the first missing field.
 */
package com.tordedex.financial.emv

import com.tordedex.financial.aidl.emv.EmvAid
import com.tordedex.financial.aidl.emv.EmvCapk

object EmvHelper {
    /**
     * 验证EmvAid配置是否合法
     * @return Int 验证结果 0-合法，负数-非法
     */
    fun validatableAid(emvAid: EmvAid): Int {
        // Fields are checked in a fixed order, so only the first missing field's code is returned;
        // for example, a missing AID and tDOL gives -80101.
        if (emvAid.AID == null) {
            return -80101
        }
        if (emvAid.Version == null) {
            return -80102
        }
        if (emvAid.dDOL == null) {
            return -80103
        }
        if (emvAid.tDOL == null) {
            return -80104
        }
        if (emvAid.TACDenial == null) {
            return -80105
        }
        if (emvAid.TACOnline == null) {
            return -80106
        }
        if (emvAid.TACDefault == null) {
            return -80107
        }
        return 0
    }

    /**
     * 验证EmvCapk配置是否合法
     * @return Int 验证结果 0-合法，负数-非法
     */
    fun validatableCapk(capk: EmvCapk): Int {
        // CAPK codes use the -802xx range, while AID codes use -801xx.
        if (capk.RID == null) {
            return -80201
        }
        if (capk.Module == null) {
            return -80203
        }
        if (capk.Exponent == null) {
            return -80204
        }
        if (capk.Checksum == null) {
            return -80205
        }
        return 0
    }
}
