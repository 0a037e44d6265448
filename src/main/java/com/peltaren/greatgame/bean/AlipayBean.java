/*
 * Response model with an int stat, a msg string and a nested DataEntity carrying rmb, token and
 * str strings; every member is a plain getter or setter with no checks, and Serializable comes
 * from BaseBean.
 */
package com.peltaren.greatgame.bean;

public class AlipayBean extends BaseBean{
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
		private String rmb;
		private String token;
		private String str;

		public void setRmb(String rmb) {
			this.rmb = rmb;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public void setStr(String str) {
			this.str = str;
		}

		public String getRmb() {
			return this.rmb;
		}

		public String getToken() {
			return this.token;
		}

		public String getStr() {
			return this.str;
		}
	}
}
