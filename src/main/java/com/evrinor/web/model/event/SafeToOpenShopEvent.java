package com.evrinor.web.model.event;

/**
 * 保障资料已提交，可去开店（切到“发现”页）。无字段。
 */
public class SafeToOpenShopEvent {
}
