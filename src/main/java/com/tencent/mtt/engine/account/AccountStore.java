/*
 * Holds saved accounts in an in-memory list and mirrors them to account.dat in the accounts
 * directory. saveAccount uses AccountComparator to drop an entry with the same host and key,
 * appends the new one and rewrites the whole file. The file holds an int count and then, for each
 * account, the host and key as modified UTF. Username and password follow, each as an int length
 * plus bytes passed through ByteUtils.encode. load reads the same layout and decodes them. Every
 * public method is synchronized on the store.
 */
package com.tencent.mtt.engine.account;

import com.tencent.mtt.file.storage.ByteUtils;
import com.tencent.mtt.file.storage.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public class AccountStore {
    private final ArrayList accounts = new ArrayList();
    private final Comparator comparator = new AccountComparator(this);

    synchronized public void saveAccount(Account account) {
        if (account == null)
            return;
        Iterator iterator = accounts.iterator();
        while (iterator.hasNext()) {
            Account account1 = (Account) iterator.next();
            // A result of 0 means same host and key; only the first such entry is removed before
            // the loop stops.
            int flag = comparator.compare(account, account1);
            if (flag == 0) {
                iterator.remove();
                break;
            }
        }
        // Appending puts the newest account last, which is where findAccountByKey looks first.
        accounts.add(account);
        try {
            // A failed write is printed and swallowed, and the list keeps the new account either
            // way.
            save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Host, key and username match ignoring case, but the password must match exactly. Returns the
     * first hit in list order, or null if none matches.
     */
    synchronized public Account findAccount(String s, String s1, String s2,
            String s3) {
        for (Iterator iterator = accounts.iterator(); iterator.hasNext();) {
            Account account = (Account) iterator.next();
            if (account.getHost().equalsIgnoreCase(s)
                    && account.getKey().equalsIgnoreCase(s1)
                    && account.getUserName().equalsIgnoreCase(s2)
                    && account.getPassword().equals(s3))
                return account;
        }

        return null;
    }

    synchronized public Account findAccountByKey(String s, String s1) {
        Account account;
        // Walks from the end, so the most recently saved account for the host and key is returned.
        for (int i = accounts.size(); i > 0; i--) {
            account = (Account) accounts.get(i - 1);
            if (account.getHost().equalsIgnoreCase(s)
                    && account.getKey().equalsIgnoreCase(s1))
                return account;
        }

        return null;
    }

    /**
     * Entries read are appended to the current list rather than replacing it. A missing file is
     * created empty, and an empty file leaves the list untouched.
     */
    synchronized public void load() throws IOException {
        File account = new File(StoragePaths.getAccountsDir(), "account.dat");
        if (!account.exists())
            account.createNewFile();
        DataInputStream in = null;
        FileInputStream fs = StoragePaths.openInputStream(account);
        if (fs == null)
            return;
        in = new DataInputStream(fs);
        try {
            if (in.available() == 0)
                return;

            int i = in.readInt();
            for (int j = 0; j < i; j++) {
                Account account1 = new Account();
                account1.setHost(in.readUTF());
                account1.setKey(in.readUTF());
                int k = in.readInt();
                byte abyte0[] = new byte[k];
                in.readFully(abyte0, 0, k);
                abyte0 = ByteUtils.decode(abyte0);
                // Bytes become text with the platform default charset, the same one getBytes uses
                // in save.
                account1.setUserName(new String(abyte0));
                int l = in.readInt();
                byte abyte1[] = new byte[l];
                in.readFully(abyte1, 0, l);
                abyte1 = ByteUtils.decode(abyte1);
                account1.setPassword(new String(abyte1));
                accounts.add(account1);
            }
        } finally {
            in.close();
            fs.close();
        }
    }

    synchronized public void save() throws IOException {
        // An empty list writes nothing, so the file keeps its old contents; clear removes the file
        // by deleting the directory instead.
        if (accounts == null || accounts.size() == 0)
            return;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        out.writeInt(accounts.size());
        Account account;
        byte abyte0[];
        for (Iterator iterator = accounts.iterator(); iterator.hasNext();) {
            account = (Account) iterator.next();
            out.writeUTF(account.getHost());
            out.writeUTF(account.getKey());
            abyte0 = ByteUtils.encode(account.getUserName().getBytes());
            out.writeInt(abyte0.length);
            out.write(abyte0, 0, abyte0.length);
            abyte0 = ByteUtils.encode(account.getPassword().getBytes());
            out.writeInt(abyte0.length);
            out.write(abyte0, 0, abyte0.length);
        }

        out.flush();
        out.close();
        // The whole file is built in memory first and then written in one call.
        abyte0 = baos.toByteArray();
        if (abyte0 != null)
            StoragePaths.writeBytes(new File(StoragePaths.getAccountsDir(),
                    "account.dat"), abyte0);
    }

    synchronized public void clear() {
        StoragePaths.deleteQuietly(StoragePaths.getAccountsDir());
        accounts.clear();
    }
}
