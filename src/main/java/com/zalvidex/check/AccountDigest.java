package com.zalvidex.check;

import android.accounts.Account;
import android.util.Base64;

import com.app.digest.DigestAlgorithm;
import com.app.options.SharedCharsets;

import java.util.Arrays;

/**
 * What the report holds about one account: its type, and an MD5 hash of its name, so the name
 * itself never leaves the device.
 */
final class AccountDigest {
    private AccountDigest() {
    }

    static Iterable<String> computeFor(Account account) {
        byte[] nameHash = DigestAlgorithm.hasher().map(account.name.getBytes(SharedCharsets.UTF8));
        return Arrays.asList(account.type, Base64.encodeToString(nameHash, Base64.NO_WRAP));
    }
}
