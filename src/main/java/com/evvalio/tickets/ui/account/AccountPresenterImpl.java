/*
 * Drives the account screen. Each action either updates the view directly or subscribes to a
 * repository stream wrapped by applySchedulers, then reports the outcome through the view. The
 * constructor takes the repositories and the stored email, username and user id preferences, and a
 * synthetic overload fills in shared defaults. The only mutable state is voucherCode:
 * applyVoucherCode stores it and validateVoucher reuses it, so validation always works on the code
 * applied last. Every subscription is added to the view disposables. Every callback calls getView
 * again and skips a null view, so a result that arrives while no view is attached is dropped.
 */
package com.evvalio.tickets.ui.account;

import com.evvalio.tickets.analytics.ManagerServices;
import com.evvalio.tickets.analytics.PreferencesProvider;
import com.evvalio.tickets.data.source.AccountRepository;
import com.evvalio.tickets.data.source.ConfigRepository;
import com.evvalio.tickets.data.source.VoucherRepository;
import com.evvalio.tickets.data.model.MenuLink;
import com.evvalio.tickets.data.model.VoucherErrorResponse;
import com.evvalio.tickets.data.model.VoucherValidation;
import com.evvalio.tickets.data.model.VoucherValidationResult;
import com.evvalio.tickets.data.model.VoucherValidationResultEnum;
import com.evvalio.tickets.data.model.VoucherValue;
import com.evvalio.tickets.ui.BasePresenter;
import com.evvalio.tickets.rx.SchedulersKt;

import com.f2prateek.rx.preferences2.Preference;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AccountPresenterImpl extends BasePresenter<AccountView> implements AccountPresenter {
    /**
     * Title that openAccountDetails compares with the menu link titles. The constructor always
     * sets it to "accountUrl", so it is never null.
     */
    private final String accountMenuTitle;
    private final AccountRepository accountManager;
    private final Preference<String> emailPref;
    private final ConfigRepository ticketsManager;
    private final VoucherRepository voucherManager;
    /**
     * Last code passed to applyVoucherCode, starting out empty. validateAndRedeem does nothing
     * while this is blank, so validateVoucher has no effect until a non-blank code has been
     * applied.
     */
    private String voucherCode;
    private final Preference<String> userIdPref;
    private final Preference<String> usernamePref;

    /**
     * Delegates to the account repository. It does not read the stored username preference that
     * refreshBalance shows.
     */
    @Override // com.evvalio.tickets.ui.ClaimPresenter
    public String getUsername() {
        return this.accountManager.getUsername();
    }

    /**
     * Fetches the current balance after a voucher credit was redeemed, where amount is the
     * credited value. On success the view receives the balance alone and then the pair (amount,
     * balance). On failure the error is logged and the view receives only the voucher amount.
     */
    private final void loadBalance(final float amount) {
        Disposable disposable = SchedulersKt.applySchedulers(this.accountManager.getBalance()).subscribe(new Consumer<Float>() {
            @Override
            public final void accept(Float balance) {
                AccountView view = getView();
                if (view != null) {
                    view.showBalance(balance.floatValue());
                }
                AccountView amountsView = getView();
                if (amountsView != null) {
                    amountsView.showAmounts(amount, balance.floatValue());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                timber.log.Timber.d(error, "error getting balance");
                AccountView view = getView();
                if (view != null) {
                    view.showVoucherAmount(amount);
                }
            }
        });
        DisposableKt.addTo(disposable, getViewDisposables());
    }

    /**
     * Validates the stored voucherCode with the given email and the current user id, then maps the
     * result to exactly one view message. A blank code, whether empty or whitespace only, returns
     * at once without showing loading or calling the repository.
     */
    private final void validateAndRedeem(String email) {
        if (!StringsKt.isBlank(this.voucherCode)) {
            AccountView view = getView();
            if (view != null) {
                view.setLoading(true);
            }
            VoucherRepository voucherRepository = this.voucherManager;
            String code = this.voucherCode;
            String userId = this.userIdPref.get();
            // No product ids are sent with the request; an empty list is passed.
            List<Integer> list = Collections.emptyList();
            Disposable disposable = SchedulersKt.applySchedulers(voucherRepository.validateVoucher(code, userId, email, list)).subscribe(new Consumer<VoucherValidationResult>() {
                @Override
                public final void accept(VoucherValidationResult result) {
                    VoucherValidationResultEnum validationRes = result.getValidationRes();
                    // The three REDEEMED_CREDIT results mean credit was added, so the balance is
                    // reloaded and shown together with the voucher's amount.
                    if (Arrays.asList(VoucherValidationResultEnum.REDEEMED_CREDIT_MULTI_PRODUCT,
                            VoucherValidationResultEnum.REDEEMED_CREDIT_ONE_PRODUCT,
                            VoucherValidationResultEnum.REDEEMED_CREDIT_WITHOUT_PRODUCT).contains(validationRes)) {
                        VoucherValidation voucherValidation = result.getVoucherValidation();
                        VoucherValue value;
                        float amount;
                        // A missing validation or value falls back to zero. For example, a
                        // redeemed result whose validation has no value calls loadBalance(0.0).
                        if (voucherValidation != null && (value = voucherValidation.getValue()) != null) {
                            amount = value.getAmount();
                        } else {
                            amount = 0.0F;
                        }
                        loadBalance(amount);
                    } else if (validationRes == VoucherValidationResultEnum.PROMOTION_VALID_REDEEM_AT_CHECKOUT) {
                        // A valid promotion is not credited here; the view is told that it can be
                        // redeemed at checkout.
                        AccountView view = getView();
                        if (view != null) {
                            view.showRedeemAtCheckout();
                        }
                    } else if (validationRes == VoucherValidationResultEnum.CREDIT_REQUIRES_LOGIN) {
                        AccountView view = getView();
                        if (view != null) {
                            view.showLoginRequired();
                        }
                    } else if (validationRes == VoucherValidationResultEnum.INVALID) {
                        AccountView view = getView();
                        if (view != null) {
                            view.showInvalidVoucher();
                        }
                    } else if (validationRes == VoucherValidationResultEnum.ERROR_INVALID_EMAIL) {
                        AccountView view = getView();
                        if (view != null) {
                            view.showInvalidEmail();
                        }
                    } else if (validationRes == VoucherValidationResultEnum.ERROR_RESPONSE) {
                        AccountView view = getView();
                        if (view != null) {
                            VoucherErrorResponse errorResponse = result.getErrorResponse();
                            String message;
                            // A missing error body or a null message becomes an empty string, so
                            // showError never receives null.
                            if (errorResponse == null || (message = errorResponse.getMessage()) == null) {
                                message = "";
                            }
                            view.showError(message);
                        }
                    } else {
                        // Any result value not matched above, including a null one, ends in the
                        // generic error.
                        AccountView view = getView();
                        if (view != null) {
                            view.showGenericError();
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable error) {
                    // A failed stream, as opposed to an error result, is logged and also shown as
                    // the generic error.
                    timber.log.Timber.d(error, "error validate/redeem voucher");
                    AccountView view = getView();
                    if (view != null) {
                        view.showGenericError();
                    }
                }
            });
            DisposableKt.addTo(disposable, getViewDisposables());
        }
    }

    /**
     * Stores the code before validating it, so a later validateVoucher call can retry the same
     * code with a different email. This path uses the stored email preference.
     */
    @Override // com.evvalio.tickets.ui.account.AccountPresenter
    public void applyVoucherCode(String code) {
        this.voucherCode = code;
        String email = this.emailPref.get();
        validateAndRedeem(email);
    }

    /**
     * Passes the user id as it is stored at click time, and does nothing when no view is attached.
     */
    @Override // com.evvalio.tickets.ui.account.AccountPresenter
    public void onManageCardsClicked() {
        AccountView view = getView();
        if (view != null) {
            String userId = this.userIdPref.get();
            view.openManageCards(userId);
        }
    }

    /**
     * Looks up the account link among the configured menu links and shows it with the user id
     * appended. For example, a matching link with url U and user id 42 yields U/42. With no match
     * or a null url, the hard-coded details URL is used in the same way.
     */
    @Override // com.evvalio.tickets.ui.account.AccountPresenter
    public void openAccountDetails() {
        Disposable disposable = SchedulersKt.applySchedulers(this.ticketsManager.getMenuLinks()).subscribe(new Consumer<List<MenuLink>>() {
            @Override
            public final void accept(List<MenuLink> list) {
                // first menu link whose title matches the account entry
                MenuLink link = null;
                // Takes the first link whose title equals accountMenuTitle; links with a null
                // title never match because that title is never null.
                for (MenuLink candidate : list) {
                    if (Intrinsics.areEqual(candidate.getTitle(), accountMenuTitle)) {
                        link = candidate;
                        break;
                    }
                }
                String url;
                if (link == null || (url = link.getUrl()) == null) {
                    url = "https://accounts.example/Account/UserAccount/Details";
                }
                AccountView view = getView();
                if (view != null) {
                    view.showAccountUrl(url + "/" + userIdPref.get());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                // If the menu links cannot be loaded, the fallback URL is shown as it is: it ends
                // in a slash but has no user id.
                AccountView view = getView();
                if (view != null) {
                    view.showAccountUrl("https://accounts.example/Account/UserAccount/Details/");
                }
            }
        });
        DisposableKt.addTo(disposable, getViewDisposables());
    }

    @Override // com.evvalio.tickets.ui.account.AccountPresenter
    public void onAddCreditClicked() {
        AccountView view = getView();
        if (view != null) {
            view.showVoucherDialog();
        }
    }

    @Override // com.evvalio.tickets.ui.ClaimPresenter
    public io.reactivex.Flowable<Boolean> observeLoginState() {
        return this.accountManager.observeLoginState();
    }

    /**
     * Reports the repository's logout flag to the view. A failed stream is logged and reported as
     * false, so the view gets a result in either case.
     */
    @Override // com.evvalio.tickets.ui.account.AccountPresenter
    public void logout() {
        Disposable disposable = SchedulersKt.applySchedulers(this.accountManager.logout()).subscribe(new Consumer<Boolean>() {
            @Override
            public final void accept(Boolean loggedOut) {
                AccountView view = getView();
                if (view != null) {
                    view.showLogoutResult(loggedOut.booleanValue());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                timber.log.Timber.d(error, "error logout");
                AccountView view = getView();
                if (view != null) {
                    view.showLogoutResult(false);
                }
            }
        });
        DisposableKt.addTo(disposable, getViewDisposables());
    }

    /**
     * Shows loading, then fetches the balance. The balance is shown with the username and email
     * read from the preferences when the result arrives, not when the call starts. Failures are
     * logged and shown as the generic error.
     */
    @Override // com.evvalio.tickets.ui.account.AccountPresenter
    public void refreshBalance() {
        AccountView view = getView();
        if (view != null) {
            view.setLoading(true);
        }
        Disposable disposable = SchedulersKt.applySchedulers(this.accountManager.getBalance()).subscribe(new Consumer<Float>() {
            @Override
            public final void accept(Float credit) {
                AccountView view = getView();
                if (view != null) {
                    String username = usernamePref.get();
                    String email = emailPref.get();
                    view.showAccountCredit(username, email, credit.floatValue());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                timber.log.Timber.d(error, "error getting credit");
                AccountView view = getView();
                if (view != null) {
                    view.showGenericError();
                }
            }
        });
        DisposableKt.addTo(disposable, getViewDisposables());
    }

    /**
     * Re-runs validation of the code last stored by applyVoucherCode, using an email supplied by
     * the caller instead of the stored preference.
     */
    @Override // com.evvalio.tickets.ui.account.AccountPresenter
    public void validateVoucher(String email) {
        validateAndRedeem(email);
    }

    /**
     * Every dependency is passed in explicitly. The menu title and the empty starting voucher code
     * are fixed here rather than supplied.
     */
    public AccountPresenterImpl(AccountView accountView, ConfigRepository configRepository, AccountRepository accountRepository, VoucherRepository voucherRepository, Preference<String> emailPref, Preference<String> usernamePref, Preference<String> userIdPref) {
        super(accountView);
        this.ticketsManager = configRepository;
        this.accountManager = accountRepository;
        this.voucherManager = voucherRepository;
        this.emailPref = emailPref;
        this.usernamePref = usernamePref;
        this.userIdPref = userIdPref;
        this.accountMenuTitle = "accountUrl";
        this.voucherCode = "";
    }

    /**
     * Synthetic default-argument overload. Each set bit of defaults (2, 4, 8, 16, 32, 64) replaces
     * the matching parameter after accountView with the shared ManagerServices or
     * PreferencesProvider instance. For example, defaults = 6 takes the config and account
     * repositories from ManagerServices and keeps the other passed values. accountView has no
     * default because bit 1 is never checked, and the marker argument is unused.
     */
    public /* synthetic */ AccountPresenterImpl(AccountView accountView, ConfigRepository configRepository, AccountRepository accountRepository, VoucherRepository voucherRepository, Preference<String> emailPref, Preference<String> usernamePref, Preference<String> userIdPref, int defaults, DefaultConstructorMarker marker) {
        this(accountView,
                (defaults & 2) != 0 ? ManagerServices.INSTANCE.getTicketsManager() : configRepository,
                (defaults & 4) != 0 ? ManagerServices.INSTANCE.getAccountManager() : accountRepository,
                (defaults & 8) != 0 ? ManagerServices.INSTANCE.getVoucherManager() : voucherRepository,
                (defaults & 16) != 0 ? PreferencesProvider.instance.getEmailAddress() : emailPref,
                (defaults & 32) != 0 ? PreferencesProvider.instance.getUsername() : usernamePref,
                (defaults & 64) != 0 ? PreferencesProvider.instance.getUserId() : userIdPref);
    }
}
