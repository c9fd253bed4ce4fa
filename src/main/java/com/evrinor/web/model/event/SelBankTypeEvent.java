/*
 * Event that carries the chosen bank account type, fixed when it is constructed.
 */
package com.evrinor.web.model.event;

/**
 * 选择了银行账户类型：1 对公，2 对私。
 */
public class SelBankTypeEvent {
    private int type;

    public SelBankTypeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
