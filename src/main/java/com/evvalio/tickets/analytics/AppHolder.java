/*
 * Process-wide holder for the Application and a Refreshable that the API clients read when they
 * are first built. Both fields start null; the getters throw if read before the matching setter
 * has run, and the setters reject null, so startup code must call both setters before any
 * ApiModule getter.
 */
package com.evvalio.tickets.analytics;

import android.app.Application;

import com.evvalio.tickets.repository.Refreshable;

public final class AppHolder {

   public static Application application;
   /**
    * In this code it is read only by the logout interceptor provider, so only auth-stack services
    * need it set.
    */
   public static Refreshable userInvalid;
   public static final AppHolder INSTANCE;


   private AppHolder() {}

   public final Application getApplication() {
      Application current = application;
      if(current == null) {
         // The field is unset, so after the kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException call, throw null raises a
         // NullPointerException.
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("application");
         throw null;
      }

      return current;
   }

   /**
    * Same guard as getApplication, reporting the property name userInvalid.
    */
   public final Refreshable getUserInvalid() {
      Refreshable current = userInvalid;
      if(current == null) {
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("userInvalid");
         throw null;
      }

      return current;
   }

   /**
    * The setter passes the value to kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull before storing it.
    */
   public final void setApplication(Application value) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(value, "<set-?>");
      application = value;
   }

   public final void setUserInvalid(Refreshable value) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(value, "<set-?>");
      userInvalid = value;
   }

   static {
      AppHolder holder = new AppHolder();
      INSTANCE = holder;
   }
}
