/*
 * Holds the inviter's name and avatar. The class is read-only and Serializable.
 */
package com.evrinor.web.model.ResponseModel.user;

import java.io.Serializable;

/**
 * 推荐人。
 */
public class InviterInfo implements Serializable {
    private String Name;
    private String Avatar;

    public String getName() {
        return Name;
    }

    public String getAvatar() {
        return Avatar;
    }
}
