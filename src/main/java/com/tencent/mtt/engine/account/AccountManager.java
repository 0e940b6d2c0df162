/*
 * Rewrites a host to a canonical form and then passes the call to an AccountStore. The rewrite
 * uses the first entry of the special_hosts string array that the lower-cased host ends with. If
 * no entry matches, the host passes through unchanged, with its original case kept. The onReady
 * callback loads the store and onTick saves it; each prints and swallows any exception.
 */
package com.tencent.mtt.engine.account;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.callbacks.Callback;
import com.tencent.mtt.engine.callbacks.Listener;
import com.tencent.mtt.file.storage.StringUtils;

public class AccountManager implements Callback, Listener {
    private AccountStore store;
    private String specialHosts[];

    public AccountManager() {
        store = new AccountStore();
        // Order matters here, because the first suffix that matches wins.
        specialHosts = StringUtils.getStringArray(R.array.special_hosts);
    }

    @Override
    public void onReady() {
        try {
            store.load();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onTick() {
        try {
            store.save();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Always returns true; the store's clear deletes the accounts directory and empties the list.
     */
    public boolean clearAccounts() {
        boolean flag;
        store.clear();
        flag = true;
        return flag;
    }

    public boolean clear() {
        return clearAccounts();
    }

    public void addAccount(String host, String key, String username,
            String password) {
        String s1 = host;
        String as[] = specialHosts;
        int i = as.length;
        int j = 0;
        // Example: host "Mail.Example.com" lower-cases to "mail.example.com", so if "example.com"
        // is listed the account is stored under "example.com". Suffixes are compared as given, so
        // a suffix with capitals never matches. A null host throws NullPointerException.
        do {
            if (j >= i)
                break;
            String s3 = as[j];
            if (host.toLowerCase().endsWith(s3)) {
                s1 = s3;
                break;
            }
            j++;
        } while (true);
        Account account = new Account(s1, key, username, password);
        store.saveAccount(account);
    }

    public Account findAccount(String host, String key, String username,
            String password) {
        // Uses the same host rewrite as addAccount, so a lookup hits the host the account was
        // stored under.
        String s1 = host;
        String as[] = specialHosts;
        int i = as.length;
        int j = 0;
        do {
            if (j >= i)
                break;
            String s3 = as[j];
            if (host.toLowerCase().endsWith(s3)) {
                s1 = s3;
                break;
            }
            j++;
        } while (true);
        return store.findAccount(s1, key, username, password);
    }

    public Account findAccountByKey(String host, String key) {
        String s1 = host;
        String as[] = specialHosts;
        int i = as.length;
        int j = 0;
        do {
            if (j >= i)
                break;
            String s3 = as[j];
            if (host.toLowerCase().endsWith(s3)) {
                s1 = s3;
                break;
            }
            j++;
        } while (true);
        return store.findAccountByKey(s1, key);
    }
}
