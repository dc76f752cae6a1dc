package com.evvalio.tickets.data.api;

import com.evvalio.tickets.data.model.VoucherValidationRequest;
import com.evvalio.tickets.data.model.VoucherValidationResponse;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Vouchers by code. Validation keeps the Response so VoucherRepository can read an error body;
 * redemption applies a credit voucher to the account.
 */
public interface VoucherService {

    @POST("vouchers/{code}/validation")
    Observable<Response<VoucherValidationResponse>> validate(@Path("code") String code,
                                                             @Body VoucherValidationRequest request);

    @POST("vouchers/{code}/redemptions")
    Observable<VoucherValidationResponse> redeem(@Path("code") String code,
                                                 @Body VoucherValidationRequest request);
}
