/*
 * Records a validation outcome with either the validated voucher or an error response, never both.
 * Each secondary constructor fills the slots it does not take with null.
 */
package com.evvalio.tickets.data.model

data class VoucherValidationResult(
    val validationRes: VoucherValidationResultEnum = VoucherValidationResultEnum.UNKNOWN,
    val voucherValidation: VoucherValidation?,
    val errorResponse: VoucherErrorResponse?) {
    /**
     * Outcome only; voucher and error are both null.
     */
    constructor(validationRes: VoucherValidationResultEnum): this(validationRes, null, null)
    constructor(validationRes: VoucherValidationResultEnum, validation: VoucherValidation?): this(validationRes, validation, null)
    constructor(validationRes: VoucherValidationResultEnum, response: VoucherErrorResponse): this(validationRes, null, response)
}
