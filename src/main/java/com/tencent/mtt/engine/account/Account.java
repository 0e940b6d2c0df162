/*
 * Holds one saved login as four strings: the host and form key it belongs to, and the user name
 * and password, each changed on its own by its setter.
 */
package com.tencent.mtt.engine.account;

/**
 * One saved login: the host and form key it belongs to, with the user name and password.
 */
public class Account {
    private String host;
    private String key;
    private String userName;
    private String password;

    /**
     * Leaves every field null until its setter is called.
     */
    public Account() {
    }

    /**
     * Takes the fields in the order host, key, user name, password, and keeps each one as given,
     * null included.
     */
    public Account(String host, String key, String userName, String password) {
        this.host = host;
        this.key = key;
        this.userName = userName;
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
