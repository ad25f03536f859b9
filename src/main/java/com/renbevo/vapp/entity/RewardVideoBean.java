/*
 * Holds one thumbnail path; Serializable lets the bean travel as an Intent or Bundle extra.
 */
package com.renbevo.vapp.entity;

import java.io.Serializable;

/**
 * Thumbnail of a reward entry.
 */
public class RewardVideoBean implements Serializable {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
