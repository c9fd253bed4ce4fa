/*
 * Holds invite sharing data: the target platforms, title, content, avatar and share link. Title
 * and Content are returned exactly as stored, and this class does no URL decoding of them.
 */
package com.evrinor.web.model.ResponseModel.invite;

import java.io.Serializable;
import java.util.List;

/**
 * 邀请分享信息。
 */
public class ShareInfo implements Serializable {
    private List<String> Platform;
    // URL 编码
    private String Title;
    // URL 编码
    private String Content;
    private String Avatar;
    private String ShareUrl;

    public List<String> getPlatform() {
        return Platform;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getShareUrl() {
        return ShareUrl;
    }
}
