/*
 * Serializable record for a single badge in which every field is a String with a plain getter and
 * setter. Values such as level, now and next therefore reach callers unparsed and must be
 * converted before any numeric comparison. It is the element type of BadgeHasBean's list and does
 * not extend BaseBean.
 */
package com.peltaren.greatgame.bean;

import java.io.Serializable;

public class BadgeBean implements Serializable{
	private String phase;
	/**徽章等级*/
	private String level;
	private String badge_id;
	/**徽章图标*/
	private String image;
	/**徽章名称*/
	private String badge_name;
	/**徽章描述*/
	private String miaoshu;
	/**当前值*/
	private String now;
	/**下一级需要*/
	private String next;
	
	public void setBadge_id(String badge_id) {
		this.badge_id = badge_id;
	}

	public void setBadge_name(String badge_name) {
		this.badge_name = badge_name;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public void setMiaoshu(String miaoshu) {
		this.miaoshu = miaoshu;
	}

	public void setNow(String now) {
		this.now = now;
	}

	public String getBadge_id() {
		return badge_id;
	}

	public String getBadge_name() {
		return badge_name;
	}

	public String getImage() {
		return image;
	}

	public String getPhase() {
		return phase;
	}

	public String getLevel() {
		return level;
	}

	public String getNext() {
		return next;
	}

	public String getMiaoshu() {
		return miaoshu;
	}

	public String getNow() {
		return now;
	}
}
