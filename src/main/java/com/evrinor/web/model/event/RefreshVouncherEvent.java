package com.evrinor.web.model.event;

/**
 * 凭证已提交，需刷新。无字段。
 */
public class RefreshVouncherEvent {
}
