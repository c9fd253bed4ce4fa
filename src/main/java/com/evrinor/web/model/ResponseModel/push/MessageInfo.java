/*
 * One message with an id, text, creation time, read flag and extras. Read is the only field with a
 * setter, so marking a message read changes it in place and leaves the other fields unchanged.
 */
package com.evrinor.web.model.ResponseModel.push;

/**
 * 消息。
 */
public class MessageInfo {
    private String MessageId;
    private String Message;
    private String CreateTime;
    // 0 未读
    private int Read;
    private ExtraInfo Extras;

    public String getMessageId() {
        return MessageId;
    }

    public String getMessage() {
        return Message;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public int getRead() {
        return Read;
    }

    public void setRead(int read) {
        Read = read;
    }

    public ExtraInfo getExtras() {
        return Extras;
    }
}
