package com.renbevo.vapp.entity;

/**
 * Request signature block sent as "extend" with every POST.
 */
public class ExtendBean {

    private String secret;

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
