/*
 * Groups pay channels into one selectable entry with a type, a name and minimum and maximum
 * amounts. Per the field comments, types 1 and 2 carry a T0 channel, types 0 to 2 a T1 channel,
 * and type 0 also the pre-merge Channels list. The class stores whatever is set and checks none of
 * these links.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelMarge implements Serializable{
	
	/**
	 * 类型，0 默认，1 富友双端，2 富友单端
	 */
	private int Type;   
	
	/**
	 * 名称
	 */
	private String Name;
	
	/**
	 * 最小金额
	 */
	private long MinLimit;
	
	/**
	 * 最大金额
	 */
	private long MaxLimit;
	
	/**
	 * T0的通道信息，只有Type为1或者2时存在
	 */
	private TChannelInfo T0Channel;
	
	/**
	 * T1的通道信息，只有Type为0，1，2时存在
	 */
	private TChannelInfo T1Channel;

	/**
	 * Returns the stored list itself, so callers that change it change this object's list.
	 */
	public ArrayList<PayChannelInfo> getChannels() {
		return Channels;
	}

	public void setChannels(ArrayList<PayChannelInfo> channels) {
		Channels = channels;
	}

	/**
	 * Type为0时，对应融合前的通道信息
	 */
	private ArrayList<PayChannelInfo> Channels;

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * The limits are long values, and nothing here checks that MinLimit is not above MaxLimit.
	 */
	public long getMinLimit() {
		return MinLimit;
	}

	public void setMinLimit(long minLimit) {
		MinLimit = minLimit;
	}

	public long getMaxLimit() {
		return MaxLimit;
	}

	public void setMaxLimit(long maxLimit) {
		MaxLimit = maxLimit;
	}

	public TChannelInfo getT0Channel() {
		return T0Channel;
	}

	public void setT0Channel(TChannelInfo t0Channel) {
		T0Channel = t0Channel;
	}

	public TChannelInfo getT1Channel() {
		return T1Channel;
	}

	public void setT1Channel(TChannelInfo t1Channel) {
		T1Channel = t1Channel;
	}
	
	
	
	

}
