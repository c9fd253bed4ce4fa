/*
 * Holds one bank entry from the server as strings: the code, bank name, card name, card-number
 * length and card type, plus a searchString that falls back to the bank name. The class is
 * Cloneable and has a public clone.
 */
package com.evrinor.web.model.ResponseModel;

/**
 * @description: 描述 服务器返回的银行卡信息
 */
public class SeverBankInfo implements Cloneable {
    private String BankCode;
    private String BankName;
    private String CardName;
    private String CardNumLength;
    private String CardType;
    private String searchString;

    public String getBankCode() {
        return BankCode;
    }

    public void setBankCode(String bankCode) {
        BankCode = bankCode;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getCardName() {
        return CardName;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public String getCardNumLength() {
        return CardNumLength;
    }

    public void setCardNumLength(String cardNumLength) {
        CardNumLength = cardNumLength;
    }

    public String getCardType() {
        return CardType;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    public String getSearchString() {
        // A null or empty searchString returns BankName instead; for example, searchString "" with
        // BankName "X" returns "X". BankName may itself be null.
        if (searchString == null || searchString.equals("")) {
            return BankName;
        }
        return searchString;
    }

    /**
     * Object.clone copies each field, and every field is an immutable String, so the copy and the
     * original share no state that either can change.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
