/*
 * Declares invitation queries: the share content, an inviter looked up by code or by int userId,
 * counting and removing invites, paging through shops linked to a user, and listing user accounts
 * by type. Every method returns a BaseEntry, and list results are ArrayList payloads.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.invite.ImmediateShopInfo;
import com.evrinor.web.model.ResponseModel.invite.ShareInfo;
import com.evrinor.web.model.ResponseModel.invite.UserAccountInfo;
import com.evrinor.web.model.ResponseModel.user.InviterInfo;

import java.util.ArrayList;

public interface InviteApi {
    BaseEntry<ShareInfo> getShare();

    BaseEntry<InviterInfo> getInviterByCode(String inviterId);

    BaseEntry<InviterInfo> getInviter(int userId);

    /**
     * endTime comes before startTime, and both are ints. Callers passing positional arguments must
     * keep that order, because swapping them still compiles.
     */
    BaseEntry countInvites(int endTime,
                           int startTime);

    /**
     * Its only argument is an authToken string, not an invite id.
     */
    BaseEntry removeInvite(String authToken);

    /**
     * Paged without a userId. getImmediateShops adds an int userId before the same two paging
     * arguments.
     */
    BaseEntry<ArrayList<ImmediateShopInfo>> getImmediateShopsPage(int pageNumber,
                                                                  int pageSize);

    BaseEntry<ArrayList<ImmediateShopInfo>> getImmediateShops(int userId,
                                                              int pageNumber,
                                                              int pageSize);

    BaseEntry<ArrayList<UserAccountInfo>> getUserAccounts(int type,
                                                          int pageNumber);
}
