/*
 * Serializable response model pairing an int stat and a msg with a list of BadgeBean records;
 * members are plain accessors with no checks.
 */
package com.peltaren.greatgame.bean;

import java.io.Serializable;
import java.util.List;

public class BadgeHasBean implements Serializable{
	private int stat;
	private String msg;
	private List<BadgeBean> data;

	public void setStat(int stat) {
		this.stat = stat;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getStat() {
		return this.stat;
	}

	public String getMsg() {
		return this.msg;
	}

	public void setData(List<BadgeBean> data) {
		this.data = data;
	}

	public List<BadgeBean> getData() {
		return this.data;
	}
}
