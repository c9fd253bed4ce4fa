/*
 * Declares one paged message query filtered by an int type.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.push.MessageInfo;

import java.util.ArrayList;

public interface MessageApi {
    /**
     * pageSize comes before page here, the reverse of getFriendLogs and getRedPackets, which take
     * page first.
     */
    BaseEntry<ArrayList<MessageInfo>> getMessages(int type,
                                                  int pageSize,
                                                  int page);
}
