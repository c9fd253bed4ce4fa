package com.evrinor.web.model.event;

import java.io.Serializable;

/**
 * 流水所选日期。无字段；可序列化，因 v2 FlowInfo 持有它。
 */
public class FlowSelDateEvent implements Serializable {
}
