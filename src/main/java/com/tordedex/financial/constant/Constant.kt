/*
 * Holds fixed string identifiers for the financial service: its package name, fully qualified
 * service class name and action name.
 */
package com.tordedex.financial.constant

object Constant {
    /**
     * Service基础配置
     */
    const val SDK_SERVICE_PACKAGE_NAME = "com.tordedex.financial.service"
    const val SDK_SERVICE_CLASS_NAME = "com.tordedex.financial.service.service.FinancialService"
    const val SDK_SERVICE_ACTION_NAME = "com.tordedex.financial.service.action.FinancialService"
}
