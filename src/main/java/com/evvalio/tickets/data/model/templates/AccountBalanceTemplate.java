/*
 * Holds a single integer balance under the key balance, made directly or through Builder, whose
 * unset balance defaults to 0.
 */
package com.evvalio.tickets.data.model.templates;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AccountBalanceTemplate {
    @SerializedName("balance")
    private int balance;

    public final int getBalance() {
        return this.balance;
    }

    public final void setBalance(int balance) {
        this.balance = balance;
    }

    public AccountBalanceTemplate(int balance) {
        this.balance = balance;
    }

    /**
     * build() reaches this constructor and the marker is ignored. The builder's current balance is
     * copied, so later builder changes do not affect the built object.
     */
    public AccountBalanceTemplate(Builder builder, DefaultConstructorMarker marker) {
        this(builder);
    }

    private AccountBalanceTemplate(Builder builder) {
        this(builder.getBalance());
    }

    public static final class Builder {
        private int balance;

        public final int getBalance() {
            return this.balance;
        }

        
        public final void setBalance(int balance) {
            this.balance = balance;
        }

        /**
         * Returns the same builder so calls can be chained before build().
         */
        public final AccountBalanceTemplate.Builder balance(int balance) {
            this.balance = balance;
            return this;
        }

        public final AccountBalanceTemplate build() {
            return new AccountBalanceTemplate(this, (DefaultConstructorMarker)null);
        }
    }
}
