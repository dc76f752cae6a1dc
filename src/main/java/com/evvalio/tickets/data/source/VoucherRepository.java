package com.evvalio.tickets.data.source;

import com.evvalio.tickets.data.model.VoucherValidationResult;

import java.util.List;

import io.reactivex.Observable;

/**
 * Vouchers: validated, and redeemed where they carry credit.
 */
public interface VoucherRepository {
    Observable<VoucherValidationResult> validateVoucher(String voucherCode, String email, String phone, List<Integer> products);
}
