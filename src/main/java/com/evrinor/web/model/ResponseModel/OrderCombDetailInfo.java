package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

/**
 * Combined order detail from /Order/CombiningDetail. The app reads none of its fields yet.
 */
public class OrderCombDetailInfo implements Serializable {
}
