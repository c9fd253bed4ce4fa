/*
 * Declares bank-card operations: listing cards whole or by page, looking up the server's bank
 * record for a card number and owner, binding and adding cards, and deleting one by id. List
 * queries return ArrayList payloads inside BaseEntry, while the write operations return a raw
 * BaseEntry.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PayBankCardInfo;
import com.evrinor.web.model.ResponseModel.SeverBankInfo;

import java.util.ArrayList;

public interface BankCardApi {
    /**
     * Unpaged list. getPayBankCardsPage returns the same element type, limited by page number,
     * page size and an int type.
     */
    BaseEntry<ArrayList<PayBankCardInfo>> getPayBankCards();

    /**
     * 用户银行卡分页查看
     */
    BaseEntry<ArrayList<PayBankCardInfo>> getPayBankCardsPage(int pageNumber,
                                                              int pageSize,
                                                              int type);

    BaseEntry<ArrayList<PayBankCardInfo>> getBankCardList();

    BaseEntry deleteBankCard(String id);

    /**
     * Takes the card number and owner name and returns a SeverBankInfo.
     */
    BaseEntry<SeverBankInfo> getSeverBank(String bankCardNo,
                                          String owner
    );

    BaseEntry bindBankCard(String account,
                           String bankCardId,
                           String verifyCode,
                           String phone
    );


    /**
     * Nine String fields describe one card, including province, city and branch codes. Even the
     * codes are Strings, not numeric types.
     */
    BaseEntry addBankCard(String userId,
                          String bankName,
                          String bankCode,
                          String bankCardNo,
                          String bankCardOwner,
                          String bankMobilePhone,
                          String bankProCode,
                          String bankCityCode,
                          String branchCode
    );
}
