/*
 * Drives the blocked-account screen. openContactForm fetches the menu links from the
 * ConfigRepository and asks the view to open the URL of the link titled supportUrl. It falls back
 * to the contact form string resource when no such link exists, when its URL is null, or when the
 * fetch fails. requestCall only asks the attached view to show the call dialog. The five-argument
 * constructor fills in missing dependencies from AppHolder and ManagerServices according to a
 * bitmask.
 */
package com.evvalio.tickets.ui.account.blocked;

import android.app.Application;

import com.evvalio.tickets.R;
import com.evvalio.tickets.analytics.AppHolder;
import com.evvalio.tickets.analytics.ManagerServices;
import com.evvalio.tickets.data.model.MenuLink;
import com.evvalio.tickets.data.source.ConfigRepository;
import com.evvalio.tickets.ui.BasePresenter;
import com.evvalio.tickets.rx.SchedulersKt;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BlockedAccountPresenterImpl extends BasePresenter<BlockedAccountView> implements BlockedAccountPresenter {
    private final Application application;
    /**
     * Source of the menu links that openContactForm reads.
     */
    private final ConfigRepository ticketsManager;
    /**
     * Link title searched for among the menu links; set once in the constructor.
     */
    private final String supportLinkTitle;

    @Override
    public void openContactForm() {
        io.reactivex.disposables.Disposable disposable = SchedulersKt.applySchedulers(this.ticketsManager.getMenuLinks()).subscribe(new io.reactivex.functions.Consumer<List<MenuLink>>() {
            @Override
            public final void accept(List<MenuLink> it) {
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                // Looks up the menu link titled supportLinkTitle, falling back to the contact form URL
                Iterator<MenuLink> iterator = it.iterator();

                Object element;
                // Takes the first link whose title equals supportLinkTitle. areEqual compares
                // null-safely, so a link with a null title is simply skipped. Example: titles faq
                // then supportUrl yield the second link, and an empty list leaves element null.
                do {
                    if(!iterator.hasNext()) {
                        element = null;
                        break;
                    }

                    element = iterator.next();
                } while(!Intrinsics.areEqual((Object)((MenuLink)element).getTitle(), (Object)BlockedAccountPresenterImpl.getSupportLinkTitle(BlockedAccountPresenterImpl.this)));

                MenuLink link = (MenuLink)element;
                // A missing link and a link with a null URL both fall through to the contact form
                // resource.
                String url = link != null?link.getUrl():null;
                if(url == null) {
                    url = BlockedAccountPresenterImpl.getApplication(BlockedAccountPresenterImpl.this).getString(R.string.url_contact_form);
                    Intrinsics.checkExpressionValueIsNotNull(url, "application.getString(R.string.url_contact_form)");
                }

                // The view may be detached by the time the result arrives, so nothing is opened
                // then.
                BlockedAccountView view = BlockedAccountPresenterImpl.getAttachedView(BlockedAccountPresenterImpl.this);
                if(view != null) {
                    view.openUrl(url);
                }

            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                // A failed fetch still opens the contact form URL, but only when a view is
                // attached.
                BlockedAccountView view = BlockedAccountPresenterImpl.getAttachedView(BlockedAccountPresenterImpl.this);
                if(view != null) {
                    String url = BlockedAccountPresenterImpl.getApplication(BlockedAccountPresenterImpl.this).getString(R.string.url_contact_form);
                    Intrinsics.checkExpressionValueIsNotNull(url, "application.getString(R.string.url_contact_form)");
                    view.openUrl(url);
                }

            }
        });
        Intrinsics.checkExpressionValueIsNotNull(disposable, "ticketsManager.getMenuLi…form))\n                })");
        // The subscription joins the presenter's view disposables collection, so it can be
        // disposed together with the other view-bound work.
        io.reactivex.rxkotlin.DisposableKt.addTo(disposable, this.getViewDisposables());
    }

    @Override
    public void requestCall() {
        // No data is needed here; the presenter only forwards the request to the attached view.
        BlockedAccountView view = this.getView();
        if(view != null) {
            view.showCallDialog();
        }

    }

    // Fills in the arguments whose bit is set in defaultsMask with their defaults
    public BlockedAccountPresenterImpl(BlockedAccountView bottomBarNavigationView, Application application, ConfigRepository ticketsManager, int defaultsMask, DefaultConstructorMarker marker) {
        // Example: mask 6 (binary 110) sets bits 2 and 4, so the Application from AppHolder and
        // the tickets manager from ManagerServices both replace the passed nulls. The view, at bit
        // 1, is never defaulted.
        this(bottomBarNavigationView,
                (defaultsMask & 2) != 0 ? AppHolder.INSTANCE.getApplication() : application,
                (defaultsMask & 4) != 0 ? ManagerServices.INSTANCE.getTicketsManager() : ticketsManager);
    }

    public BlockedAccountPresenterImpl(BlockedAccountView bottomBarNavigationView, Application application, ConfigRepository ticketsManager) {
        super(bottomBarNavigationView);
        Intrinsics.checkParameterIsNotNull(bottomBarNavigationView, "bottomBarNavigationView");
        Intrinsics.checkParameterIsNotNull(application, "application");
        Intrinsics.checkParameterIsNotNull(ticketsManager, "ticketsManager");
        this.application = application;
        this.ticketsManager = ticketsManager;
        // Fixed title that openContactForm compares against each menu link's title.
        this.supportLinkTitle = "supportUrl";
    }


    /**
     * Static accessors used from the anonymous consumers in openContactForm.
     */
    public static final Application getApplication(BlockedAccountPresenterImpl presenter) {
        return presenter.application;
    }

    public static final String getSupportLinkTitle(BlockedAccountPresenterImpl presenter) {
        return presenter.supportLinkTitle;
    }

    public static final BlockedAccountView getAttachedView(BlockedAccountPresenterImpl presenter) {
        return presenter.getView();
    }
}
