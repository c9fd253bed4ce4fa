/*
 * Carries one response entry: a title, remark, image, link and an integer link type, each with a
 * plain getter and setter.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class AcInfo implements Serializable{
	private String Remark;
	private String Link;
	private int LinkType;
	private String Title;
	private String Img;
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	
	public String getLink() {
		return Link;
	}
	public void setLink(String link) {
		Link = link;
	}
	public int getLinkType() {
		return LinkType;
	}
	/**
	 * LinkType is a primitive int, so it reads 0 until set, while the String fields read null.
	 */
	public void setLinkType(int linkType) {
		LinkType = linkType;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getImg() {
		return Img;
	}
	public void setImg(String img) {
		Img = img;
	}

}
