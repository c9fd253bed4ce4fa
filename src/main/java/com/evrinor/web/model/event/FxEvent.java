/*
 * Event that carries one AcInfo, set once in the constructor and read back through getInfo.
 */
package com.evrinor.web.model.event;

import com.evrinor.web.model.ResponseModel.AcInfo;

/**
 * 请求打开一个活动链接。
 */
public class FxEvent {
    private AcInfo info;

    public FxEvent(AcInfo info) {
        this.info = info;
    }

    public AcInfo getInfo() {
        return info;
    }
}
