/*
 * A no-argument action that opens the phone dialer with a number taken from string resources, and
 * returns Unit so it can fill a callback slot. The dial action only prefills the number for the
 * user, and the stored context must be able to start an activity.
 */
package com.evvalio.tickets.ui.activation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evvalio.tickets.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DialPhoneAction extends Lambda implements Function0 {
    final Context context;

    @Override
    public Object invoke() {
        dialPhoneNumber();
        return Unit.INSTANCE;
    }

    public final void dialPhoneNumber() {
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.context.getString(R.string.uri_phone_number)));
        this.context.startActivity(intent);
    }

    DialPhoneAction(Context context) {
        // Arity 0 matches the Function0 interface it implements.
        super(0);
        this.context = context;
    }
}
