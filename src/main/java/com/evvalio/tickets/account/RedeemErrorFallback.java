/*
 * Turns any error from the redeem request in VoucherRepository.redeemVoucher into a result holding
 * UNKNOWN, so that stream emits a value instead of failing.
 */
package com.evvalio.tickets.account;

import com.evvalio.tickets.data.model.VoucherValidationResult;
import com.evvalio.tickets.data.model.VoucherValidationResultEnum;

import io.reactivex.functions.Function;

final class RedeemErrorFallback<T, R> implements Function<Throwable, VoucherValidationResult> {

    public static final RedeemErrorFallback instance = new RedeemErrorFallback();

    @Override
    public final VoucherValidationResult apply(Throwable it) {
        return new VoucherValidationResult(VoucherValidationResultEnum.UNKNOWN);
    }
}
