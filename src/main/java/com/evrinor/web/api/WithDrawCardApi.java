/*
 * Declares the server calls for a shop's withdrawal cards and profit balance, each answering in
 * the BaseEntry envelope. Cards are added with their full bank details and then addressed by card
 * id, to make one the default or to delete it.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BalanceInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.WithDrawCard;

import java.util.ArrayList;

/**
 * Withdrawal cards of a shop and its profit balance.
 */
public interface WithDrawCardApi {
    BaseEntry<WithDrawCard> getDefaultCard(String shopId);

    BaseEntry<ArrayList<WithDrawCard>> getCardList(int isMask);

    /**
     * Takes the same eleven card fields, in the same order, as addMerchantCard.
     */
    BaseEntry addCard(String shopId, String accountNo, String accountName, String bankName, String bankCode,
                      String bankBranch, String province, String city, String idNumber, String branchNo, String cardImg);

    BaseEntry addMerchantCard(String shopId, String accountNo, String accountName, String bankName, String bankCode,
                              String bankBranch, String province, String city, String idNumber, String branchNo, String cardImg);

    BaseEntry setDefaultCard(String cardId);

    BaseEntry deleteCard(String cardId);

    BaseEntry<BalanceInfo> getBalance();
}
