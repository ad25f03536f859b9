/*
 * Lower-cases the username before handing it to EaseUser; a null username throws.
 */
package com.renbevo.vapp.chat.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 机器人用户信息
 */
public class RobotUser extends EaseUser {
    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}
