/*
 * Checks and redeems voucher codes through VoucherService and turns each server reply into a
 * VoucherValidationResult whose enum tells the caller what happened. validateVoucher first calls
 * requestValidation. When that result is CREDIT_PROCEED_WITH_REDEMPTION, it chains redeemVoucher
 * with the same arguments; otherwise it passes the validation result through. requestValidation
 * maps successful replies with buildValidateResult and parses error bodies with the shared Gson,
 * while redeemVoucher maps its replies with buildRedeemResult. Each stream ends in onErrorReturn
 * with a fallback that yields UNKNOWN, so subscribers get a result rather than an error.
 */
package com.evvalio.tickets.account;

import com.google.gson.Gson;
import com.evvalio.tickets.analytics.ApiModule;
import com.evvalio.tickets.analytics.ManagerServices;
import com.evvalio.tickets.data.api.VoucherService;
import com.evvalio.tickets.data.model.VoucherErrorResponse;
import com.evvalio.tickets.data.model.VoucherType;
import com.evvalio.tickets.data.model.VoucherValidation;
import com.evvalio.tickets.data.model.VoucherValidationRequest;
import com.evvalio.tickets.data.model.VoucherValidationResponse;
import com.evvalio.tickets.data.model.VoucherValidationResult;
import com.evvalio.tickets.data.model.VoucherValidationResultEnum;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public final class VoucherRepository implements com.evvalio.tickets.data.source.VoucherRepository {

    private final VoucherService voucherService;
    /**
     * Parses non-2xx validation bodies into VoucherErrorResponse.
     */
    private final Gson gson;

    static {
        new Companion(null);
    }

    public VoucherRepository(VoucherService voucherService, Gson gson)
    {
        this.voucherService = voucherService;
        this.gson = gson;
    }

    /**
     * Static accessor that the anonymous error mapper in requestValidation uses to reach the Gson.
     */
    public static final Gson getGson(VoucherRepository repository) {
        return repository.gson;
    }

    public Observable<VoucherValidationResult> redeemVoucher(String voucherCode, String email, String phone, List<Integer> products) {
        // A null email or phone is sent as an empty string. The reply is mapped by
        // buildRedeemResult, and any error, including a failed request, becomes an UNKNOWN result
        // through RedeemErrorFallback.
        Observable<VoucherValidationResult> observable = voucherService.redeem(voucherCode, new VoucherValidationRequest(email == null ? "" : email, phone == null ? "" : phone, products))
                .map(new Function<VoucherValidationResponse, VoucherValidationResult>() {
            @Override
            public VoucherValidationResult apply(VoucherValidationResponse it) {
                return VoucherRepository.mapRedeemResponse(VoucherRepository.this, it);
            }
        })
                .onErrorReturn(RedeemErrorFallback.instance);
        return observable;
    }

    /**
     * Keeps the raw Response so a non-2xx body can be parsed. hasEmail is false for a null or
     * empty email (the account id callers pass, empty without an account).
     */
    public Observable<VoucherValidationResult> requestValidation(final String voucherCode, final String email, String phone, List<Integer> products) {
        Observable<VoucherValidationResult> map = voucherService.validate(voucherCode, new VoucherValidationRequest(email != null ? email : "", phone == null ? "" : phone, products)).map(new Function<Response<VoucherValidationResponse>, VoucherValidationResult>() {
            @Override
            public VoucherValidationResult apply(Response<VoucherValidationResponse> it) {
                VoucherValidationResult result;
                // Success branch: a 2xx reply with no body throws here, and the onErrorReturn
                // below turns that into UNKNOWN.
                if (it.isSuccessful()) {
                    VoucherRepository voucherRepository = VoucherRepository.this;
                    Object body = it.body();
                    if (body == null) {
                        throw new NullPointerException();
                    }
                    // For example, an email of "" gives hasEmail false, so a valid CREDIT voucher
                    // maps to CREDIT_REQUIRES_LOGIN and validateVoucher does not redeem it.
                    result = VoucherRepository.mapValidateResponse(voucherRepository, (VoucherValidationResponse) body, email != null && !email.isEmpty());
                } else {
                    // Non-2xx branch: the error body is parsed as JSON. A missing body, malformed
                    // JSON or a null parse result fails inside this function and also ends as
                    // UNKNOWN.
                    Gson gson = VoucherRepository.getGson(VoucherRepository.this);
                    ResponseBody errorBody = it.errorBody();
                    if (errorBody == null) {
                        throw new NullPointerException();
                    }
                    VoucherErrorResponse errorResponse = gson.fromJson(errorBody.charStream(), VoucherErrorResponse.class);
                    // error code 6005 is reported as an invalid e-mail address
                    VoucherValidationResultEnum vvre = errorResponse.getCode() == 6005
                            ? VoucherValidationResultEnum.ERROR_INVALID_EMAIL
                            : VoucherValidationResultEnum.ERROR_RESPONSE;
                    // The parsed error travels in the result alongside the enum.
                    result = new VoucherValidationResult(vvre, errorResponse);
                }
                return result;
            }
        }).onErrorReturn(ValidateErrorFallback.instance);
        return map;
    }

    // Default-argument constructor: bit 1 selects the default service, bit 2 the default Gson.
    public VoucherRepository(VoucherService voucherService, Gson gson, int defaults, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Each argument is ignored when its bit is set. For example, defaults 3, which the
        // no-argument constructor passes, takes the VoucherService from ApiModule and the Gson
        // from ManagerServices, while defaults 2 keeps the given service but replaces the Gson.
        this((defaults & 1) != 0 ? ApiModule.instance.getVoucherService() : voucherService, (defaults & 2) != 0 ? ManagerServices.INSTANCE.getGson() : gson);
    }

    /**
     * Static bridges that let the anonymous mappers call the private build methods; each one only
     * delegates.
     */
    public static final VoucherValidationResult mapRedeemResponse(VoucherRepository repository,
            VoucherValidationResponse response) {
        return repository.buildRedeemResult(response);
    }
    public static final VoucherValidationResult mapValidateResponse(VoucherRepository repository, VoucherValidationResponse response,
            boolean hasEmail) {
        return repository.buildValidateResult(response, hasEmail);
    }

    @Override
    public Observable<VoucherValidationResult> validateVoucher(final String voucherCode, final String email, final String phone, final List<Integer> products) {
        // Redemption is chained only on CREDIT_PROCEED_WITH_REDEMPTION, which buildValidateResult
        // gives just for a valid CREDIT voucher with a non-empty email. Every other result, error
        // results included, is emitted unchanged, and ProceedErrorFallback catches anything the
        // inner fallbacks leave.
        Observable<VoucherValidationResult> observable = requestValidation(voucherCode, email, phone, products).flatMap(new Function<VoucherValidationResult, Observable<VoucherValidationResult>>() {
            @Override
            public Observable<VoucherValidationResult> apply(VoucherValidationResult it) {
                return it.getValidationRes() == VoucherValidationResultEnum.CREDIT_PROCEED_WITH_REDEMPTION ? redeemVoucher(
                        voucherCode, email, phone, products) : Observable.just(it);
            }
        }).onErrorReturn(ProceedErrorFallback.instance);
        return observable;
    }

    /**
     * Picks the enum from validity first, then from the voucher's type. An invalid reply gives
     * INVALID whatever the voucher, and a valid reply with no voucher or an unlisted type gives
     * UNKNOWN. The voucher, possibly null, is returned together with the enum.
     */
    private final VoucherValidationResult buildValidateResult(VoucherValidationResponse response, boolean hasEmail) {
        VoucherValidationResultEnum vvre;
        VoucherValidation voucher = response.getVoucher();
        if (!response.getValid()) {
            vvre = VoucherValidationResultEnum.INVALID;
        } else if ((voucher != null ? voucher.getVoucherType() : null) == VoucherType.PROMOTION) {
            vvre = VoucherValidationResultEnum.PROMOTION_VALID_REDEEM_AT_CHECKOUT;
        } else if ((voucher != null ? voucher.getVoucherType() : null) == VoucherType.CREDIT) {
            vvre = !hasEmail ? VoucherValidationResultEnum.CREDIT_REQUIRES_LOGIN : VoucherValidationResultEnum.CREDIT_PROCEED_WITH_REDEMPTION;
        } else if ((voucher != null ? voucher.getVoucherType() : null) == VoucherType.GIFT) {
            vvre = VoucherValidationResultEnum.GIFT;
        } else {
            vvre = VoucherValidationResultEnum.UNKNOWN;
        }
        return new VoucherValidationResult(vvre, voucher);
    }

    /**
     * Classifies a valid voucher by how many product refs it has (none, one or several) and by
     * whether it is a PROMOTION, with any other type counted as credit. For example, a PROMOTION
     * with two refs gives REDEEMED_PROMOTION_MULTI_PRODUCT, and a GIFT with one ref gives
     * REDEEMED_CREDIT_ONE_PRODUCT.
     */
    private final VoucherValidationResult buildRedeemResult(VoucherValidationResponse response) {
        VoucherValidationResultEnum vvre;
        VoucherValidation voucher = response.getVoucher();
        if (!response.getValid()) {
            vvre = VoucherValidationResultEnum.INVALID;
        } else if (voucher != null) {
            List<Integer> productRefs = voucher.getProductRefs();
            VoucherType voucherType = voucher.getVoucherType();
            if (productRefs.isEmpty()) {
                switch (voucherType) {
                    case PROMOTION:
                        vvre = VoucherValidationResultEnum.REDEEMED_PROMOTION_WITHOUT_PRODUCT;
                        break;
                    default:
                        vvre = VoucherValidationResultEnum.REDEEMED_CREDIT_WITHOUT_PRODUCT;
                        break;
                }
            } else if (productRefs.size() == 1) {
                switch (voucherType) {
                    case PROMOTION:
                        vvre = VoucherValidationResultEnum.REDEEMED_PROMOTION_ONE_PRODUCT;
                        break;
                    default:
                        vvre = VoucherValidationResultEnum.REDEEMED_CREDIT_ONE_PRODUCT;
                        break;
                }
            } else {
                switch (voucherType) {
                    case PROMOTION:
                        vvre = VoucherValidationResultEnum.REDEEMED_PROMOTION_MULTI_PRODUCT;
                        break;
                    default:
                        vvre = VoucherValidationResultEnum.REDEEMED_CREDIT_MULTI_PRODUCT;
                        break;
                }
            }
        } else {
            // A valid reply without a voucher cannot be classified.
            vvre = VoucherValidationResultEnum.UNKNOWN;
        }
        return new VoucherValidationResult(vvre, voucher);
    }

    /**
     * Passes defaults 3, so both dependencies come from ApiModule and ManagerServices.
     */
    public VoucherRepository() {
        this(null, null, 3, null);
    }
    /**
     * Holds no state; the static initializer creates one instance when the class loads.
     */
    public static final class Companion {
        private Companion() {
        }
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
