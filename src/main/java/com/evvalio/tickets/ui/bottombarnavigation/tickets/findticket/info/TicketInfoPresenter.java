/*
 * Loads configuration lists for the ticket info screen and pushes the results, errors and
 * connectivity changes to its view. The constructor subscribes to connectivity updates straight
 * away. loadConfigs routes ZONE requests to the zone configuration source and every other type to
 * the basic configuration source. Each subscription is added to the composite from
 * getLifecycleDisposables, so whatever clears that composite also stops pending results. Every
 * callback looks the view up again and drops the result when getView returns null.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket.info;

import com.evvalio.tickets.analytics.ConnectivityServices;
import com.evvalio.tickets.analytics.ManagerServices;
import com.evvalio.tickets.data.model.BasicTypeConf;
import com.evvalio.tickets.data.model.ConfigType;
import com.evvalio.tickets.data.model.ZoneTypeConf;
import com.evvalio.tickets.data.source.ConfigRepository;
import com.evvalio.tickets.ui.BasePresenter;
import com.evvalio.tickets.util.ConnectivityMonitor;
import com.evvalio.tickets.rx.SchedulersKt;

import java.util.List;

public final class TicketInfoPresenter extends BasePresenter<TicketInfoView> implements TicketInfoActions {

    /**
     * Repository that supplies both the zone and the basic configuration streams.
     */
    private final ConfigRepository ticketsManager;

    public TicketInfoPresenter(TicketInfoView ticketInfoView, ConfigRepository ticketsManager,
                               ConnectivityMonitor rxConnectivity) {
        super(ticketInfoView);
        this.ticketsManager = ticketsManager;
        // The subscription starts in the constructor, so connectivity changes reach the view as
        // soon as one is attached, without an extra call.
        io.reactivex.disposables.Disposable disposable1 = SchedulersKt.applySchedulers(rxConnectivity.observeConnectivity())
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public final void accept(Boolean isConnected) {
                        TicketInfoView view = TicketInfoPresenter.this.getView();
                        if (view != null) {
                            view.showConnectivity(isConnected.booleanValue());
                        }
                    }
                }, ConnectivityErrorLogger.instance);
        // Registering the subscription here ties its end to the lifecycle composite, not to this
        // method.
        io.reactivex.rxkotlin.DisposableKt.addTo(disposable1, getLifecycleDisposables());
    }

    @Override
    public void loadConfigs(ConfigType configType) {
        // A null type is reported to the view as an error and loads nothing. Both branches return,
        // so the switch never sees null.
        if (configType == null) {
            TicketInfoView view = getView();
            if (view != null) {
                view.showError();
                return;
            }
            return;
        }
        // Only ZONE has its own source and its own view callback, showZoneTypes. Every other
        // constant goes through getBasicTypeConfigsByType and showBasicTypes.
        switch (configType) {
            case ZONE:
                io.reactivex.disposables.Disposable disposable1 = SchedulersKt.applySchedulers(ticketsManager.getZoneTypeConfigs())
                        .subscribe(new io.reactivex.functions.Consumer<List<ZoneTypeConf>>() {
                            @Override
                            public final void accept(List<ZoneTypeConf> types) {
                                TicketInfoView view = TicketInfoPresenter.this.getView();
                                if (view != null) {
                                    view.showZoneTypes(types);
                                }
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable error) {
                                TicketInfoView view = TicketInfoPresenter.this.getView();
                                if (view != null) {
                                    view.showError();
                                }
                                // The failure is logged at debug level after the view has been
                                // told, so the error is logged whether or not a view is attached.
                                timber.log.Timber.d(error, "error getting Zone Type Conf");
                            }
                        });
                io.reactivex.rxkotlin.DisposableKt.addTo(disposable1, getLifecycleDisposables());
                break;
            default:
                io.reactivex.disposables.Disposable disposable0 = SchedulersKt.applySchedulers(ticketsManager.getBasicTypeConfigsByType(configType))
                        .subscribe(new io.reactivex.functions.Consumer<List<? extends BasicTypeConf>>() {
                            @Override
                            public final void accept(List<? extends BasicTypeConf> types) {
                                TicketInfoView view = TicketInfoPresenter.this.getView();
                                if (view != null) {
                                    view.showBasicTypes(types);
                                }
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable error) {
                                TicketInfoView view = TicketInfoPresenter.this.getView();
                                if (view != null) {
                                    view.showError();
                                }
                                timber.log.Timber.d(error, "error getting Basic Type Conf");
                            }
                        });
                io.reactivex.rxkotlin.DisposableKt.addTo(disposable0, getLifecycleDisposables());
                break;
        }
    }

    // Default-arguments constructor: bits 2 and 4 of mask select the shared tickets manager and connectivity monitor.
    public TicketInfoPresenter(TicketInfoView ticketInfoView, ConfigRepository ticketsManager,
                               ConnectivityMonitor rxConnectivity, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Each set bit replaces its argument with a shared instance. For example, mask 6 (2 + 4)
        // ignores both passed values and uses ManagerServices' tickets manager and
        // ConnectivityServices' monitor.
        this(
                ticketInfoView,
                (mask & 2) != 0 ? ManagerServices.INSTANCE.getTicketsManager() : ticketsManager,
                (mask & 4) != 0 ? ConnectivityServices.INSTANCE.getRxConnectivity() : rxConnectivity
        );
    }

    /**
     * A single shared instance serves as the error handler for the connectivity stream. It only
     * logs, so the view gets no error state when that stream fails.
     */
    static final class ConnectivityErrorLogger<T> implements io.reactivex.functions.Consumer<Throwable> {

        public static final ConnectivityErrorLogger instance = new ConnectivityErrorLogger<>();

        @Override
        public final void accept(Throwable error) {
            timber.log.Timber.d(error, "error getting connectivityStatus");
        }
    }
}
