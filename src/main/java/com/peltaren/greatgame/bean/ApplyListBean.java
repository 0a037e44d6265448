/*
 * Response model whose data is a list of DataEntity rows, each carrying player_id, real_name,
 * message, apply_time and a childList of XiangQingBean.DataEntity; stat and msg sit beside the
 * list, and all members are plain accessors.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

public class ApplyListBean extends BaseBean {
	private int stat;
	private String msg;
	private List<DataEntity> data;

	public void setStat(int stat) {
		this.stat = stat;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public int getStat() {
		return this.stat;
	}

	public String getMsg() {
		return this.msg;
	}

	public List<DataEntity> getData() {
		return this.data;
	}

	public static class DataEntity {
		private String player_id;
		private String real_name;
		private String message;
		private String apply_time;
		/**
		 * Read through getChildList but written through setChileList; nothing in this class fills
		 * it, so it stays null until that setter is called.
		 */
		private List<XiangQingBean.DataEntity> childList;

		public List<XiangQingBean.DataEntity> getChildList() {
			return childList;
		}

		public void setChileList(List<XiangQingBean.DataEntity> list) {
			this.childList = list;
		}

		public void setPlayer_id(String player_id) {
			this.player_id = player_id;
		}

		public void setReal_name(String real_name) {
			this.real_name = real_name;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setApply_time(String apply_time) {
			this.apply_time = apply_time;
		}

		public String getPlayer_id() {
			return this.player_id;
		}

		public String getReal_name() {
			return this.real_name;
		}

		public String getMessage() {
			return this.message;
		}

		public String getApply_time() {
			return this.apply_time;
		}
	}
}
