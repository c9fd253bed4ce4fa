package com.evrinor.web.model;

/**
 * POS 默认结算账户（/AllinpayPOS/GetDefaultBankAccount 的结果）。调用方未读取任何字段。
 */
public class PosBankAccount {
}
