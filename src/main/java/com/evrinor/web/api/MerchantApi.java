/*
 * Declares the merchant-side operations: statistics, city areas and ad templates, app payments
 * (plain, with coupons, offline and a full form), orders and their bills, products, withdrawals,
 * bank and pay channels, help texts, configuration and upload tokens. Every method returns a
 * BaseEntry. List results come as ArrayList or List depending on the method, so callers must not
 * assume one concrete list type. Amounts, ids and dates are mostly Strings, but some ids are ints
 * or Integer lists. Parameter objects such as CreateOrderParameter and GetOrderListParameter
 * bundle the inputs for the larger calls.
 */
package com.evrinor.web.api;

import com.evrinor.web.model.RequestParameter.AddProductParams;
import com.evrinor.web.model.RequestParameter.CreateOrderParameter;
import com.evrinor.web.model.RequestParameter.GetFlowsListParameter;
import com.evrinor.web.model.RequestParameter.GetOrderListParameter;
import com.evrinor.web.model.RequestParameter.GetProductListParams;
import com.evrinor.web.model.RequestParameter.UpdateProductParams;
import com.evrinor.web.model.ResponseModel.AcInfo;
import com.evrinor.web.model.ResponseModel.AdTemplateInfo;
import com.evrinor.web.model.ResponseModel.AgentInfo;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.AppVersion;
import com.evrinor.web.model.ResponseModel.BankCardInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.BranchBankInfo;
import com.evrinor.web.model.ResponseModel.CardAccessInfo;
import com.evrinor.web.model.ResponseModel.ChannelLimitInfo;
import com.evrinor.web.model.ResponseModel.CheckCardInfo;
import com.evrinor.web.model.ResponseModel.CombOrderItemInfo;
import com.evrinor.web.model.ResponseModel.CreditcardBankInfo;
import com.evrinor.web.model.ResponseModel.HelpInfo;
import com.evrinor.web.model.ResponseModel.MicroStaticsticsInfo;
import com.evrinor.web.model.ResponseModel.OrderBillsInfo;
import com.evrinor.web.model.ResponseModel.OrderCombDetailInfo;
import com.evrinor.web.model.ResponseModel.OrderDetailInfo;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.PayChannelInfo;
import com.evrinor.web.model.ResponseModel.PayQuota;
import com.evrinor.web.model.ResponseModel.PaymentFlowListItem;
import com.evrinor.web.model.ResponseModel.PaymentsFlowDetailInfo;
import com.evrinor.web.model.ResponseModel.ProductInfo;
import com.evrinor.web.model.ResponseModel.QiniuToken;
import com.evrinor.web.model.ResponseModel.RechargeOrderInfo;
import com.evrinor.web.model.ResponseModel.ServerCityAreas;
import com.evrinor.web.model.ResponseModel.ShareInfo;
import com.evrinor.web.model.ResponseModel.StatisticByDayInfo;
import com.evrinor.web.model.ResponseModel.Statistics;
import com.evrinor.web.model.ResponseModel.TChannelInfo;
import com.evrinor.web.model.ResponseModel.UserCardInfo;
import com.evrinor.web.model.ResponseModel.WithDrawDetailsInfo;
import com.evrinor.web.model.ResponseModel.WithdrawChannelInfo;
import com.evrinor.web.model.WithDrawCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface MerchantApi {

    BaseEntry<Statistics> getStatistics();

    BaseEntry<ArrayList<ServerCityAreas>> getCityAreas(String queryCityId);

    BaseEntry<List<AdTemplateInfo>> getAdTemplates();

    /**
     * Eight String arguments in a fixed order. money is a String, so the caller decides its format
     * and scale, and the notify URL is passed as given.
     */
    BaseEntry<AppPayInfo> createAppPay(String account,
                                       String merchantId,
                                       String orderId,
                                       String money,
                                       String tradeType,
                                       String merchantsProductName,
                                       String merchantsBody,
                                       String merchantsNotifyUrl);

    BaseEntry<String> getBankText(String style, String payType);

    BaseEntry<ArrayList<AcInfo>> getAcListAll();


    /**
     * Same eight leading arguments as createAppPay, followed by couponsIds and couponsPrice.
     * couponsIds is one String, so any list of ids has to be encoded into it by the caller.
     */
    BaseEntry<AppPayInfo> createAppPayWithCoupon(String account,
                                                 String merchantId,
                                                 String orderId,
                                                 String money,
                                                 String tradeType,
                                                 String merchantsProductName,
                                                 String merchantsBody,
                                                 String merchantsNotifyUrl,
                                                 String couponsIds,
                                                 String couponsPrice);

    /**
     * Returns a PayQuota and takes a start time but no end time. BusinessShopApi.getShopPayQuota
     * instead takes start and end times and returns a different type, PayQuotaInfo.
     */
    BaseEntry<PayQuota> getPayQuota(
            String shopId,
            String centerShopId,
            String startTime,
            String payAmount,
            String text);

    /**
     * Offline variant. It takes userId, merchantName and a paymentType instead of the trade type,
     * product name, body and notify URL used by createAppPay.
     */
    BaseEntry<AppPayInfo> createAppPayOffline(
            String userId,
            String merchantId,
            String merchantName,
            String orderId,
            String orderMoney,
            String paymentType);

    BaseEntry<PaymentsFlowDetailInfo> getPaymentFlowDetail(String flowId);

    BaseEntry<ShareInfo> getShareInfo();

    BaseEntry<AppPayInfo> getAppPayInfo(String orderId);

    BaseEntry<ArrayList<HelpInfo>> getHelpList();

    BaseEntry<String> getHelpText(String typeId);

    BaseEntry removeCard(String id);


    BaseEntry<AppVersion> getAppVersion(String os);

    /**
     * 创建订单
     */
    BaseEntry<OrderInfo> createOrder(CreateOrderParameter parameter);


    /**
     * Spelled-out alternative to createOrder(CreateOrderParameter). It covers order identity and
     * money, the product list, delivery contact fields, a discount id with the user's paid amount,
     * and three source fields. Every argument is a String except products, an ArrayList of
     * Strings.
     */
    public BaseEntry<OrderInfo> createOrderFull(String shopId,
                                                String userId,
                                                String orderId,
                                                String orderMoney,
                                                String paymentType,

                                                ArrayList<String> products,
                                                String address,
                                                String contactUser,
                                                String contactPhone,
                                                String remark,

                                                String userGoodDiscountId,
                                                String userPayMoney,

                                                String sourceType,
                                                String sourceValue,
                                                String sourceText);

    /**
     * Twelve Strings in a fixed order. Compared with createAppPayWithCoupon it adds
     * merchantsPayUrlName and merchantsPayUrl and names the coupon amount couponPrice rather than
     * couponsPrice. Because every argument is a String, swapping arguments between these similar
     * signatures still compiles.
     */
    public BaseEntry<AppPayInfo> createAppPayFull(
            String shopId,
            String accountId,
            String orderId,
            String money,
            String payChannel,
            String pname,
            String desc,
            String callback,
            String couponsIds,
            String couponPrice,
            String merchantsPayUrlName,
            String merchantsPayUrl
    );

    /**
     * Returns a List rather than the ArrayList used by most other list queries here.
     */
    BaseEntry<List<ProductInfo>> getProductList(GetProductListParams params);


    BaseEntry<ProductInfo> getProductByCode(String code);

    /**
     * Takes Integer ids, while setProductsStatus and removeItems take String ids, so callers keep
     * each id list in the form its method asks for.
     */
    BaseEntry removeProducts(ArrayList<Integer> productIds);


    BaseEntry setProductsStatus(ArrayList<String> ids,
                                String status);

    BaseEntry<ProductInfo> getProductById(String productId);

    BaseEntry<MicroStaticsticsInfo> getMicroStatistics();


    BaseEntry<CheckCardInfo> getCheckCard();

    /**
     * Shares its first four parameters, in the same order, with applyWithdraw, which adds
     * bankCardId.
     */
    BaseEntry<WithDrawDetailsInfo> getWithdrawDetails(String newDiscountShopId,
                                                      String centerShopId,
                                                      String withdrawalMoney,
                                                      String paymentType
    );


    BaseEntry<ProductInfo> addProduct(AddProductParams params);

    BaseEntry<ProductInfo> updateProduct(UpdateProductParams params);

    BaseEntry applyWithdraw(String newDiscountShopId,
                            String centerShopId,
                            String withdrawalMoney,
                            String paymentType,
                            String bankCardId
    );

    BaseEntry removeItems(ArrayList<String> ids);

    BaseEntry cancelOrders(ArrayList<String> ids);

    /**
     * field and val are free Strings, so nothing in the signature limits which field is written or
     * what value it takes.
     */
    BaseEntry updateOrderStatus(String id,
                                String field,
                                String val
    );

    /**
     * type and value are free Strings, in the same shape as updateOrderStatus.
     */
    BaseEntry bindCardSettings(String id,
                         String type,
                         String value);

    /**
     * Takes an int recordId and int status plus a String remark, but returns a raw BaseEntry, so
     * the caller must know the payload type.
     */
    BaseEntry getOrdersByStatus(int recordId,
                           int status,
                           String remark);

    /**
     * Inputs are bundled in GetFlowsListParameter, and the result is an ArrayList of
     * PaymentFlowListItem.
     */
    BaseEntry<ArrayList<PaymentFlowListItem>> getPaymentFlows(GetFlowsListParameter parameter);

    /**
     * Inputs are bundled in GetOrderListParameter, and each element is a CombOrderItemInfo.
     */
    BaseEntry<ArrayList<CombOrderItemInfo>> getOrderList(GetOrderListParameter parameter);

    /**
     * startDate and endDate are Strings, so their format must match what the implementation
     * parses.
     */
    public BaseEntry<List<OrderBillsInfo>> getOrderBills(
            String newDiscountShopId,
            String centerShopId,
            String startDate,
            String endDate);

    /**
     * Returns a HashMap of String keys to String values. Callers read entries by key, and
     * HashMap.get gives null for a key that is absent.
     */
    public BaseEntry<HashMap<String, String>> getConfigMap();

    /**
     * Looks the order up by orderId together with newDiscountShopId.
     */
    BaseEntry<RechargeOrderInfo> getRechargeOrder(String orderId,
                                                  String newDiscountShopId);

    /**
     * Shares name, status and tradeType with getCardAccess. getCardAccess adds a creator filter
     * and returns one CardAccessInfo instead of a list.
     */
    BaseEntry<ArrayList<AcInfo>> getAcList(String name,
                                           String status,
                                           String tradeType);

    BaseEntry<CardAccessInfo> getCardAccess(String name,
                                            String status,
                                            String tradeType,
                                            String creator);

    BaseEntry<UserCardInfo> getUserCard(String bankCardId);

    BaseEntry<BankCardInfo> getBankCard();

    public BaseEntry confirmOrder(String orderId,
                                  String memo);

    /**
     * Returns an OrderInfo, while getOrderDetailByNo returns an OrderDetailInfo, though both take
     * a String named orderId.
     */
    BaseEntry<OrderInfo> getOrderDetail(String orderId);

    BaseEntry<OrderDetailInfo> getOrderDetailByNo(String orderId);

    BaseEntry<String> getTextByKey(String flowId);


    BaseEntry<ArrayList<BranchBankInfo>> getBranchBanks(String bankCode,
                                                        String cityCode);

    BaseEntry<ArrayList<PayChannelInfo>> getPayChannels(String name);

    BaseEntry unbindCard(String id);

    BaseEntry<TChannelInfo> getTChannel();

    /**
     * Needs both orderId and shopId, unlike getOrderDetail, which takes the order id alone.
     */
    BaseEntry<OrderCombDetailInfo> getOrderCombDetail(
            String orderId,
            String shopId);


    /**
     * Looks a product up by a url and userId rather than by id or code, as getProductById and
     * getProductByCode do.
     */
    BaseEntry<ProductInfo> getProductDetail(
            String url,
            String userId);

    BaseEntry<ChannelLimitInfo> getChannelLimit(String payType);

    BaseEntry<ArrayList<AgentInfo>> getAgents();


    /**
     * Takes no arguments and returns a QiniuToken payload.
     */
    BaseEntry<QiniuToken> getQiniuToken();

    BaseEntry<ArrayList<WithdrawChannelInfo>> getWithdrawChannels();

    BaseEntry<ArrayList<CreditcardBankInfo>> getCreditcardBanks();

    /**
     * date and account are Strings, as in TradeFlowApi.getDayStats, though the payloads differ:
     * StatisticByDayInfo here, DayStatInfo there.
     */
    BaseEntry<StatisticByDayInfo> getDailyStatistics(String date, String account);

    /**
     * WithDrawCard comes from com.evrinor.web.model rather than the ResponseModel package that the
     * other results use.
     */
    BaseEntry<WithDrawCard> getWithDrawCard(String id);
}
