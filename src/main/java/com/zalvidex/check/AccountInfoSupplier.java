package com.zalvidex.check;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.app.iterables.ConcatenatedIterable;
import com.app.iterables.Supplier;
import com.app.iterables.TransformedIterable;

/**
 * The accounts on the device, as the comma-separated account types and name hashes that
 * AccountDigest gives for each account.
 */
final class AccountInfoSupplier implements Supplier<String> {
    private final AccountManager accountManager;

    private AccountInfoSupplier(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    static Supplier<String> create(AccountManager accountManager) {
        return new AccountInfoSupplier(accountManager);
    }

    @SuppressLint("MissingPermission")
    @Override
    public final String get() {
        Iterable<Iterable<String>> digests = TransformedIterable.transform(AccountFunction.getInstance(), accountManager.getAccounts());
        return TextUtils.join(",", ConcatenatedIterable.flatten(digests));
    }
}
