/*
 * Turns any error from VoucherRepository.requestValidation into a result holding UNKNOWN. This
 * includes failures thrown while mapping the response, so that stream never ends in an error.
 */
package com.evvalio.tickets.account;

import com.evvalio.tickets.data.model.VoucherValidationResult;
import com.evvalio.tickets.data.model.VoucherValidationResultEnum;

import io.reactivex.functions.Function;

final class ValidateErrorFallback<T, R> implements Function<Throwable, VoucherValidationResult> {

    public static final ValidateErrorFallback instance = new ValidateErrorFallback();

    @Override
    public final VoucherValidationResult apply(Throwable it) {
        return new VoucherValidationResult(VoucherValidationResultEnum.UNKNOWN);
    }
}
