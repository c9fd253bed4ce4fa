/*
 * Declares cash-account calls: listing supported banks and accounts, removing or modifying an
 * account, and looking up a bank by code.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.RequestParameter.cashaccount.ModifyParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountBankInfo;
import com.evrinor.web.model.ResponseModel.cashaccount.CashAccountInfo;

import java.util.ArrayList;

public interface CashAccountApi {
    BaseEntry<ArrayList<CashAccountBankInfo>> getCashAccountBanks();

    BaseEntry<ArrayList<CashAccountInfo>> getCashAccounts();

    BaseEntry removeCashAccount(String id);


    /**
     * Inputs travel in a ModifyParams object rather than as separate arguments.
     */
    BaseEntry modifyCashAccount(ModifyParams params);

    BaseEntry getCashAccountBank(String bankCode);
}
