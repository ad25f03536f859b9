package com.renbevo.vapp.chat;

import com.renbevo.vapp.chat.domain.RobotUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat helper. Holds the robot accounts by user name; the app stores none.
 */
public class DemoHelper {
    private static DemoHelper instance;

    private final Map<String, RobotUser> robotList = new HashMap<String, RobotUser>();

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public Map<String, RobotUser> getRobotList() {
        return robotList;
    }
}
