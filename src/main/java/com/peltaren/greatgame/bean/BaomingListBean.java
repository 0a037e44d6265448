/*
 * Response model nested three levels deep: stat and msg sit beside a DataEntity, which holds a
 * total string and a list of InfoEntity rows, each carrying has, player_id, real_name, team_code,
 * weizhi and position. All members are plain accessors, and every field in the nested rows is a
 * String.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

public class BaomingListBean extends BaseBean {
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
		 * Kept as a String independent of info; nothing here ties it to the list's size.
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
			/**
			 * Stored as the raw string; its accepted values are not checked here.
			 */
			private String has;
			private String player_id;
			private String real_name;
			private String team_code;
			private String weizhi;
			private String position;

			public void setHas(String has) {
				this.has = has;
			}

			public String getHas() {
				return this.has;
			}

			public void setPlayer_id(String player_id) {
				this.player_id = player_id;
			}

			public void setReal_name(String real_name) {
				this.real_name = real_name;
			}

			public void setTeam_code(String team_code) {
				this.team_code = team_code;
			}

			public void setWeizhi(String weizhi) {
				this.weizhi = weizhi;
			}

			public void setPosition(String position) {
				this.position = position;
			}

			public String getPlayer_id() {
				return this.player_id;
			}

			public String getReal_name() {
				return this.real_name;
			}

			public String getTeam_code() {
				return this.team_code;
			}

			public String getWeizhi() {
				return this.weizhi;
			}

			public String getPosition() {
				return this.position;
			}
		}
	}
}
