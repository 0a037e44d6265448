/*
 * Response model for a match report: stat and msg sit beside a DataEntity that pairs a single
 * ZhanEntity with a list of BaoEntity rows. ZhanEntity carries league_logo and three strings named
 * one, two and three. Each BaoEntity carries match_id and team_id plus further String fields,
 * including yellow and red. All members are plain accessors.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

public class MatchReportBean extends BaseBean {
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
		 * zhan is a single object while bao is a list, so a reader handles one ZhanEntity but any
		 * number of BaoEntity rows; both stay null until their setters run.
		 */
		private ZhanEntity zhan;
		private List<BaoEntity> bao;

		public void setZhan(ZhanEntity zhan) {
			this.zhan = zhan;
		}

		public void setBao(List<BaoEntity> bao) {
			this.bao = bao;
		}

		public ZhanEntity getZhan() {
			return this.zhan;
		}

		public List<BaoEntity> getBao() {
			return this.bao;
		}

		public static class ZhanEntity {
			private String league_logo;
			/**
			 * one, two and three are independent strings, and no relation among them is enforced.
			 */
			private String one;
			private String two;
			private String three;

			public void setLeague_logo(String league_logo) {
				this.league_logo = league_logo;
			}

			public void setOne(String one) {
				this.one = one;
			}

			public void setTwo(String two) {
				this.two = two;
			}

			public void setThree(String three) {
				this.three = three;
			}

			public String getLeague_logo() {
				return this.league_logo;
			}

			public String getOne() {
				return this.one;
			}

			public String getTwo() {
				return this.two;
			}

			public String getThree() {
				return this.three;
			}
		}

		/**
		 * Every field here is a String, so any arithmetic or comparison across rows needs parsing
		 * first; null or empty values are stored as given.
		 */
		public static class BaoEntity {
			private String match_id;
			private String team_id;
			private String shemen;
			private String shezheng;
			private String jiaoqiu;
			private String renyiqiu;
			private String dianqiu;
			private String fangui;
			private String yuewei;
			private String yellow;
			private String red;

			public void setMatch_id(String match_id) {
				this.match_id = match_id;
			}

			public void setTeam_id(String team_id) {
				this.team_id = team_id;
			}

			public void setShemen(String shemen) {
				this.shemen = shemen;
			}

			public void setShezheng(String shezheng) {
				this.shezheng = shezheng;
			}

			public void setJiaoqiu(String jiaoqiu) {
				this.jiaoqiu = jiaoqiu;
			}

			public void setRenyiqiu(String renyiqiu) {
				this.renyiqiu = renyiqiu;
			}

			public void setDianqiu(String dianqiu) {
				this.dianqiu = dianqiu;
			}

			public void setFangui(String fangui) {
				this.fangui = fangui;
			}

			public void setYuewei(String yuewei) {
				this.yuewei = yuewei;
			}

			public void setYellow(String yellow) {
				this.yellow = yellow;
			}

			public void setRed(String red) {
				this.red = red;
			}

			public String getMatch_id() {
				return this.match_id;
			}

			public String getTeam_id() {
				return this.team_id;
			}

			public String getShemen() {
				return this.shemen;
			}

			public String getShezheng() {
				return this.shezheng;
			}

			public String getJiaoqiu() {
				return this.jiaoqiu;
			}

			public String getRenyiqiu() {
				return this.renyiqiu;
			}

			public String getDianqiu() {
				return this.dianqiu;
			}

			public String getFangui() {
				return this.fangui;
			}

			public String getYuewei() {
				return this.yuewei;
			}

			public String getYellow() {
				return this.yellow;
			}

			public String getRed() {
				return this.red;
			}
		}
	}
}
