/*
 * A bottom sheet dialog showing an optional title, message and up to two buttons, set up through
 * chained setters. The constructor installs the layout and both click handlers straight away, so
 * the setters can find their views as soon as the object exists. Each setter makes its view
 * visible and returns the dialog for chaining. A tap on either button dismisses the dialog first
 * and then calls the matching listener, if one was given.
 */
package com.evvalio.tickets.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvalio.tickets.R;

import kotlin.jvm.internal.Intrinsics;

public final class MessageBottomSheetDialog extends BottomSheetDialog {
   /**
    * Must run before any setter, because it sets the content view whose children the setters look
    * up.
    */
   private final void setButtons(final View.OnClickListener primaryListener, final View.OnClickListener secondaryListener) {
      // Window features have to be requested before setContentView adds content, which is why this
      // call comes first.
      this.supportRequestWindowFeature(1);
      this.setContentView(R.layout.element_nx_bottomsheet_dialog);
      ((View)this.findViewById(R.id.bottom_sheet_dialog_button_blue)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Dismissing before the listener runs means a null listener still closes the sheet,
            // and a given listener runs with the sheet already closing.
            MessageBottomSheetDialog.this.dismiss();
            View.OnClickListener listener = primaryListener;
            if (listener != null) {
               // The listener receives the button found again by id, which is the same button that
               // was tapped.
               listener.onClick((View)MessageBottomSheetDialog.this.findViewById(R.id.bottom_sheet_dialog_button_blue));
            }

         }
      }));
      ((View)this.findViewById(R.id.bottom_sheet_dialog_button_trans)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            MessageBottomSheetDialog.this.dismiss();
            View.OnClickListener listener = secondaryListener;
            if (listener != null) {
               listener.onClick((View)MessageBottomSheetDialog.this.findViewById(R.id.bottom_sheet_dialog_button_trans));
            }

         }
      }));
   }

   /**
    * Setters only ever make views visible; an element whose setter is never called keeps whatever
    * visibility the layout gives it.
    */
   public final MessageBottomSheetDialog setMessage(String message) {
      String paramName = "message";
      Intrinsics.checkParameterIsNotNull(message, paramName);
      TextView messageView = (TextView)this.findViewById(R.id.bottom_sheet_dialog_message);
      messageView.setVisibility(View.VISIBLE);
      messageView.setText((CharSequence)message);
      return this;
   }

   public final MessageBottomSheetDialog setDialogTitle(String title) {
      String paramName = "title";
      Intrinsics.checkParameterIsNotNull(title, paramName);
      TextView titleView = (TextView)this.findViewById(R.id.bottom_sheet_dialog_title);
      titleView.setVisibility(View.VISIBLE);
      titleView.setText((CharSequence)title);
      return this;
   }

   public final MessageBottomSheetDialog setSecondaryLabel(String label) {
      String paramName = "label";
      Intrinsics.checkParameterIsNotNull(label, paramName);
      TextView secondaryView = (TextView)this.findViewById(R.id.bottom_sheet_dialog_button_trans);
      secondaryView.setVisibility(View.VISIBLE);
      secondaryView.setText((CharSequence)label);
      return this;
   }

   public final MessageBottomSheetDialog setPrimaryLabel(String label) {
      String paramName = "label";
      Intrinsics.checkParameterIsNotNull(label, paramName);
      Button primaryButton = (Button)this.findViewById(R.id.bottom_sheet_dialog_button_blue);
      primaryButton.setVisibility(View.VISIBLE);
      primaryButton.setText((CharSequence)label);
      return this;
   }

   /**
    * Both listeners may be null; those buttons then only dismiss the dialog.
    */
   public MessageBottomSheetDialog(Context context, View.OnClickListener primaryListener, View.OnClickListener secondaryListener) {
      super(context);
      Intrinsics.checkParameterIsNotNull(context, "context");
      this.setButtons(primaryListener, secondaryListener);
   }
}
