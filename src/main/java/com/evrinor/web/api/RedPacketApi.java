/*
 * Declares a paged list of red-packet flows and a String text looked up by account and appId.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.redpacket.RedPacketFlows;

import java.util.ArrayList;

public interface RedPacketApi {
    /**
     * Takes page, then pageSize, both as ints.
     */
    BaseEntry<ArrayList<RedPacketFlows>> getRedPackets(int page,
                                                       int pageSize);

    BaseEntry<String> getRedPacketText(String account,
                                       String appId);
}
