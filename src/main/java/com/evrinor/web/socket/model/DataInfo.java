package com.evrinor.web.socket.model;

import java.io.Serializable;

/**
 * A notice the server pushes to the app. Its type says what changed, for example 1 the
 * statistics, 3 a staff application, 8 the message text; 1, 5, 6 and 9 change the red dots.
 */
public class DataInfo implements Serializable {

    private int Type;

    public int getType() {
        return Type;
    }
}
