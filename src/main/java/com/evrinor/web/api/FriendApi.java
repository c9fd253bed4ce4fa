/*
 * Declares shop-to-shop friend operations: listing and adding friends, a friend's detail as of a
 * search time, paged friend logs, a friend's business licence, and removing, confirming, renaming,
 * logging and updating entries. Queries and addFriend carry typed payloads, while the other write
 * methods return a raw BaseEntry.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendBusinessLicense;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.model.ResponseModel.Friends.FriendLogInfo;
import com.evrinor.web.model.ResponseModel.Friends.ShopFriendDetailInfo;

import java.util.ArrayList;

public interface FriendApi {
    BaseEntry<ArrayList<FriendItem>> getFriends(String shopId);

    BaseEntry<FriendItem> addFriend(String shopId,
                                    String relationId);


    /**
     * searchTime is a String, so its format must match what the implementation accepts.
     */
    BaseEntry<ShopFriendDetailInfo> getFriendDetail(String shopId,
                                                    String friendShopId,
                                                    String searchTime);

    /**
     * Paging takes page, then pageSize, and no shop id.
     */
    BaseEntry<ArrayList<FriendLogInfo>> getFriendLogs(int page,
                                                      int pageSize);


    BaseEntry<FriendBusinessLicense> getFriendLicense(String friendId);


    /**
     * removeFriend and confirmLog each take a single String id and no shop id.
     */
    BaseEntry removeFriend(String id);

    BaseEntry confirmLog(String id);

    BaseEntry setRemarkName(String shopId,
                           String friendShopId,
                           String name);

    /**
     * Has the same three-String shape as setRemarkName, so arguments meant for one still compile
     * for the other.
     */
    BaseEntry addLog(String shopId,
                           String customerManagers,
                           String name);


    BaseEntry updateFriend(String shopId,
                        String friendName,
                        String groupName,
                        String remark);
}
