package com.evrinor.web.model.ResponseModel.Friends;

import java.io.Serializable;

/**
 * 好友店铺详情的一项属性。调用方未读取任何字段。
 */
public class PropItemInfo implements Serializable {
}
