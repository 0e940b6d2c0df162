/*
 * Orders accounts by host and then by key, both ignoring case, so a result of 0 means two accounts
 * share a host and key; AccountStore relies on that to replace an existing entry.
 */
package com.tencent.mtt.engine.account;

import java.io.Serializable;
import java.util.Comparator;

class AccountComparator implements Serializable, Comparator {
    final AccountStore store;

    AccountComparator(AccountStore store) {
        this.store = store;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareAccounts((Account) obj, (Account) obj1);
    }

    public int compareAccounts(Account account1, Account account2) {
        int flag = account1.getHost().compareToIgnoreCase(account2.getHost());
        if (flag == 0)
            flag = account1.getKey().compareToIgnoreCase(account2.getKey());
        return flag;
    }
}
