/*
 * Singleton mapper that hands each Account to AccountDigest.computeFor and returns its result.
 */
package com.zalvidex.check;

import android.accounts.Account;
import com.app.iterables.Mapper;

/**
 * An account function.
 */
final class AccountFunction implements Mapper {

  private static final AccountFunction INSTANCE = new AccountFunction();

  private AccountFunction() {
  }

  public static Mapper getInstance() {
    return INSTANCE;
  }

  @Override
  public Object map(Object obj) {
    // A non-Account input throws ClassCastException here.
    return AccountDigest.computeFor((Account) obj);
  }
}
