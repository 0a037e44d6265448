/*
 * Response model for a list of matches: stat and msg sit beside a DataEntity holding a total
 * string and a list of InfoEntity entries. Each entry mirrors host-side and guest-side fields one
 * for one (id, name, logo, grade and an int), plus address, status and match_time. All members are
 * plain accessors with no validation or parsing.
 */
package com.peltaren.greatgame.bean;

import java.io.Serializable;
import java.util.List;

public class HisMatchBean extends BaseBean {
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
		 * A String set separately from info; nothing in this class keeps it equal to info's size.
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

		/**
		 * Unlike the enclosing DataEntity, this class implements Serializable, so a single match
		 * entry can go through Java serialization on its own.
		 */
		public static  class InfoEntity implements Serializable{
			private String match_id;
			private String host_id;
			private String host_name;
			private String host_logo;
			private String host_grade;
			/**
			 * host and guest are the only int fields; a deserializer that finds no value leaves
			 * them at 0, while missing String fields stay null.
			 */
			private int host;
			private String guest_id;
			private String guest_name;
			private String guest_logo;
			private String guest_grade;
			private int guest;
			private String address;
			/**
			 * status and match_time are kept as raw strings; no parsing or range check happens
			 * here.
			 */
			private String status;
			private String match_time;

			public void setMatch_id(String match_id) {
				this.match_id = match_id;
			}

			public void setHost_id(String host_id) {
				this.host_id = host_id;
			}

			public void setHost_name(String host_name) {
				this.host_name = host_name;
			}

			public void setHost_logo(String host_logo) {
				this.host_logo = host_logo;
			}

			public void setHost_grade(String host_grade) {
				this.host_grade = host_grade;
			}

			public void setHost(int host) {
				this.host = host;
			}

			public void setGuest_id(String guest_id) {
				this.guest_id = guest_id;
			}

			public void setGuest_name(String guest_name) {
				this.guest_name = guest_name;
			}

			public void setGuest_logo(String guest_logo) {
				this.guest_logo = guest_logo;
			}

			public void setGuest_grade(String guest_grade) {
				this.guest_grade = guest_grade;
			}

			public void setGuest(int guest) {
				this.guest = guest;
			}

			public void setAddress(String address) {
				this.address = address;
			}

			public void setStatus(String status) {
				this.status = status;
			}

			public void setMatch_time(String match_time) {
				this.match_time = match_time;
			}

			public String getMatch_id() {
				return this.match_id;
			}

			public String getHost_id() {
				return this.host_id;
			}

			public String getHost_name() {
				return this.host_name;
			}

			public String getHost_logo() {
				return this.host_logo;
			}

			public String getHost_grade() {
				return this.host_grade;
			}

			public int getHost() {
				return this.host;
			}

			public String getGuest_id() {
				return this.guest_id;
			}

			public String getGuest_name() {
				return this.guest_name;
			}

			public String getGuest_logo() {
				return this.guest_logo;
			}

			public String getGuest_grade() {
				return this.guest_grade;
			}

			public int getGuest() {
				return this.guest;
			}

			public String getAddress() {
				return this.address;
			}

			public String getStatus() {
				return this.status;
			}

			public String getMatch_time() {
				return this.match_time;
			}
		}
	}
}
