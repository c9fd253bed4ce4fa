package com.evrinor.web.model.ResponseModel.Friends;

/**
 * 好友店铺的营业执照。调用方未读取任何字段。
 */
public class FriendBusinessLicense {
}
