/*
 * An OutlineStrategy that supplies no outline provider and leaves the view unchanged, only
 * checking that the view argument is not null.
 */
package com.evvalio.tickets.ui.views;

import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.jvm.internal.Intrinsics;

public final class NullOutlineStrategy implements OutlineStrategy {
   @Override
   public ViewOutlineProvider getOutlineProvider() {
      return (ViewOutlineProvider)null;
   }

   @Override
   public void applyOutline(View view, int width, int height, boolean roundedCorners) {
      Intrinsics.checkParameterIsNotNull(view, "view");
   }
}
