/*
 * Shows a modal logout warning as soon as the activity is created. Its only button opens the login
 * screen and closes this activity. The companion start method launches the warning from an
 * Application rather than from an Activity.
 */
package com.evvalio.tickets.ui.account;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evvalio.tickets.R;
import com.evvalio.tickets.ui.account.login.LoginActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LogoutWarningActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion(null);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.logout_warning_title));
        builder.setMessage(getString(R.string.logout_warning_body));
        builder.setPositiveButton(getString(R.string.logout_warning_action), new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                // Login is started first and this activity is then finished, so the warning is
                // removed from the back stack once the login screen is shown.
                LoginActivity.Companion.start(LogoutWarningActivity.this);
                LogoutWarningActivity.this.finish();
            }
        });
        // Back presses and outside taps do not close the dialog, so the positive button is the
        // only way past the warning.
        builder.setCancelable(false);
        builder.show();
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Application application) {
            Intent intent = new Intent(application, LogoutWarningActivity.class);
            // FLAG_ACTIVITY_NEW_TASK, required when starting from an Application context
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }

        /**
         * Synthetic constructor used to create the Companion field; the marker is ignored.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
