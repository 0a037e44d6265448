/*
 * Response model for a member list: stat and msg sit beside a DataEntity holding a total string
 * and a list of InfoEntity rows. Each row carries player_id, real_name, logo, position, remark,
 * login_time and pst_id, plus a childList of XiangQingBean.DataEntity shaped like the one in
 * ApplyListBean. All members are plain accessors with no checks.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

public class MemberListBean extends BaseBean {
	private int stat;
	private String msg;
	private DataEntity data;

	public void setStat(int stat) {
		this.stat = stat;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public int getStat() {
		return this.stat;
	}

	public String getMsg() {
		return this.msg;
	}

	public DataEntity getData() {
		return this.data;
	}

	public static class DataEntity {
		/**
		 * Kept as a String apart from info; nothing here keeps it equal to the list's size.
		 */
		private String total;
		private List<InfoEntity> info;

		public void setTotal(String total) {
			this.total = total;
		}

		public void setInfo(List<InfoEntity> info) {
			this.info = info;
		}

		public String getTotal() {
			return this.total;
		}

		public List<InfoEntity> getInfo() {
			return this.info;
		}

		public static class InfoEntity {
			private String player_id;
			private String real_name;
			private String logo;
			private String position;
			private String remark;
			private String login_time;
			/**
			 * Read by getChildList but written by setChileList; it stays null until that setter is
			 * called.
			 */
			private List<XiangQingBean.DataEntity> childList;
			/**
			 * pst_id is separate from position; both are independent strings, and nothing here
			 * relates them.
			 */
			private String pst_id;
			
			public void setPst_id(String pst_id) {
				this.pst_id = pst_id;
			}
			
			public String getPst_id() {
				return this.pst_id;
			}
			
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

			public void setLogo(String logo) {
				this.logo = logo;
			}

			public void setPosition(String position) {
				this.position = position;
			}

			public void setRemark(String remark) {
				this.remark = remark;
			}

			public void setLogin_time(String login_time) {
				this.login_time = login_time;
			}

			public String getPlayer_id() {
				return this.player_id;
			}

			public String getReal_name() {
				return this.real_name;
			}

			public String getLogo() {
				return this.logo;
			}

			public String getPosition() {
				return this.position;
			}

			public String getRemark() {
				return this.remark;
			}

			public String getLogin_time() {
				return this.login_time;
			}
		}
	}
}
