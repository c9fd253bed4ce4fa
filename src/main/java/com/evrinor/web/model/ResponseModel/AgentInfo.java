package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * An area agent of the shop (/ShopAgent/GetAgents).
 */
public class AgentInfo implements Serializable {

    private String AgentShopId;
    private String AreaName;
    private ProfitInfo Profit;

    public String getAgentShopId() {
        return AgentShopId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public ProfitInfo getProfit() {
        return Profit;
    }

    /**
     * The agent's profit; ProfitBalance is in cents.
     */
    public static class ProfitInfo implements Serializable {

        private long ProfitBalance;

        public long getProfitBalance() {
            return ProfitBalance;
        }
    }
}
