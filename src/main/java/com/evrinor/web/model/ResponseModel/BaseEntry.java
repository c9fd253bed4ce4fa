package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * The envelope of every API answer: {"status": "1", "msg": "...", "data": ...}. Status "1" means
 * success; msg is the server's message to show otherwise.
 */
public class BaseEntry<T> implements Serializable {

    private String status;
    private String msg;
    private T data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }
}
