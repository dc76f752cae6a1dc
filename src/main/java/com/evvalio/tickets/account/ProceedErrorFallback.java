/*
 * Turns any error left in the combined validate-then-redeem stream of
 * VoucherRepository.validateVoucher into a result holding UNKNOWN, so subscribers receive a value
 * instead of an error.
 */
package com.evvalio.tickets.account;

import com.evvalio.tickets.data.model.VoucherValidationResult;
import com.evvalio.tickets.data.model.VoucherValidationResultEnum;

import io.reactivex.functions.Function;

final class ProceedErrorFallback<T, R> implements Function<Throwable, VoucherValidationResult> {
    public static final ProceedErrorFallback instance = new ProceedErrorFallback();

    @Override
    public final VoucherValidationResult apply(Throwable it) {
        return new VoucherValidationResult(VoucherValidationResultEnum.UNKNOWN);
    }
}
