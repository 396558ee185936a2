package com.alnenia.hookup.threejoy.model;

/**
 * The signed-in account's e-mail and the MD5 hex of its password, as AuthManager keeps them in
 * the "auth_token" prefs and as the servers take the password.
 */
public class AuthCert {
    private final String email;
    private final String pwd;

    public AuthCert(String email, String pwd) {
        this.email = email;
        this.pwd = pwd;
    }

    public String getEmail() {
        return email;
    }

    public String getPwd() {
        return pwd;
    }
}
