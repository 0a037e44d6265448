/*
 * Holds a status integer, a message string and a nested DataEntity of player profile, team,
 * university and account fields. Every member is a private field with a matching getter and
 * setter, so the class keeps no rules of its own and callers may read and write values in any
 * order. Nothing is validated: a getter returns whatever the last setter stored, and members never
 * set keep Java defaults (0, false or null).
 */
package com.peltaren.greatgame.bean;

import java.io.Serializable;

public class UserInfoBean extends BaseBean {
	/**
	 * The status stays 0 until setStat is called, so a status that was never set and an explicit 0
	 * look the same.
	 */
	private int stat;
	private String msg;
	/**
	 * The payload is null until setData runs, so calling getData().getNickname() on an unfilled
	 * bean throws NullPointerException.
	 */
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
		return stat;
	}

	public String getMsg() {
		return msg;
	}

	public DataEntity getData() {
		return data;
	}

	/**
	 * As a static nested class it holds no hidden reference to an enclosing UserInfoBean and can
	 * be created on its own, for example through a no-argument constructor. It implements
	 * Serializable but declares no serialVersionUID, so the default one is computed from the class
	 * shape; adding, removing or renaming a field makes earlier serialized copies fail with
	 * InvalidClassException.
	 */
	public static class DataEntity implements Serializable {
		/**
		 * Field names stay in snake_case as written, and Java serialization records fields by
		 * name, so renaming one changes the stored form.
		 */
		private String player_id;
		private String player_code;
		private String position;
		private String nickname;
		private String real_name;
		private String sex;
		/**
		 * isEdit is a String, unlike the boolean flags further down, so it holds whatever text was
		 * stored rather than true or false.
		 */
		private String isEdit;
		private String logo;
		private String player_token;
		private String univ_id;
		private String university;
		private String univ_province;
		private String univ_city;
		private String college;
		private String major;
		private String student_number;
		private String entrance_time;
		private String birthday;
		private String province;
		private String city;
		private String address;
		private String contact_way;
		private String privacy;
		/**
		 * vip and now_ticket are primitive ints, so a value that was never set reads as 0, not
		 * null, and this object cannot tell "not sent" apart from zero.
		 */
		private int vip;
		private int now_ticket;
		/**
		 * As a primitive boolean this reads false both when set to false and when never set.
		 */
		private boolean today_signin;
		private String goods_label;
		private String first_recharge;
		private boolean is_recharge;
		private String follow_team;
		private String join_team;
		private String create_team;
		private String relevance;
		private String team_code;
		private String level;
		private String power;
		private String created_time;

		public void setPlayer_id(String player_id) {
			this.player_id = player_id;
		}

		public void setPlayer_code(String player_code) {
			this.player_code = player_code;
		}

		public void setPosition(String position) {
			this.position = position;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setReal_name(String real_name) {
			this.real_name = real_name;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public void setIsEdit(String isEdit) {
			this.isEdit = isEdit;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public void setPlayer_token(String player_token) {
			this.player_token = player_token;
		}

		public void setUniv_id(String univ_id) {
			this.univ_id = univ_id;
		}

		public void setUniversity(String university) {
			this.university = university;
		}

		public void setUniv_province(String univ_province) {
			this.univ_province = univ_province;
		}

		public void setUniv_city(String univ_city) {
			this.univ_city = univ_city;
		}

		public void setCollege(String college) {
			this.college = college;
		}

		public void setMajor(String major) {
			this.major = major;
		}

		public void setStudent_number(String student_number) {
			this.student_number = student_number;
		}

		public void setEntrance_time(String entrance_time) {
			this.entrance_time = entrance_time;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setContact_way(String contact_way) {
			this.contact_way = contact_way;
		}

		public void setPrivacy(String privacy) {
			this.privacy = privacy;
		}

		public void setVip(int vip) {
			this.vip = vip;
		}

		public void setNow_ticket(int now_ticket) {
			this.now_ticket = now_ticket;
		}

		public void setToday_signin(boolean today_signin) {
			this.today_signin = today_signin;
		}

		public void setGoods_label(String goods_label) {
			this.goods_label = goods_label;
		}

		public void setFirst_recharge(String first_recharge) {
			this.first_recharge = first_recharge;
		}

		public void setIs_recharge(boolean is_recharge) {
			this.is_recharge = is_recharge;
		}

		public void setFollow_team(String follow_team) {
			this.follow_team = follow_team;
		}

		public void setJoin_team(String join_team) {
			this.join_team = join_team;
		}

		public void setCreate_team(String create_team) {
			this.create_team = create_team;
		}

		public void setRelevance(String relevance) {
			this.relevance = relevance;
		}

		public void setTeam_code(String team_code) {
			this.team_code = team_code;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public void setPower(String power) {
			this.power = power;
		}

		public void setCreated_time(String created_time) {
			this.created_time = created_time;
		}

		public String getPlayer_id() {
			return player_id;
		}

		public String getPlayer_code() {
			return player_code;
		}

		public String getPosition() {
			return position;
		}

		public String getNickname() {
			return nickname;
		}

		public String getReal_name() {
			return real_name;
		}

		public String getSex() {
			return sex;
		}

		public String getIsEdit() {
			return isEdit;
		}

		public String getLogo() {
			return logo;
		}

		public String getPlayer_token() {
			return player_token;
		}

		public String getUniv_id() {
			return univ_id;
		}

		public String getUniversity() {
			return university;
		}

		public String getUniv_province() {
			return univ_province;
		}

		public String getUniv_city() {
			return univ_city;
		}

		public String getCollege() {
			return college;
		}

		public String getMajor() {
			return major;
		}

		public String getStudent_number() {
			return student_number;
		}

		public String getEntrance_time() {
			return entrance_time;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getProvince() {
			return province;
		}

		public String getCity() {
			return city;
		}

		public String getAddress() {
			return address;
		}

		public String getContact_way() {
			return contact_way;
		}

		public String getPrivacy() {
			return privacy;
		}

		public int getVip() {
			return vip;
		}

		public int getNow_ticket() {
			return now_ticket;
		}

		/**
		 * The boolean getter uses the is prefix, so JavaBeans introspection derives the property
		 * name today_signin from it, which matches the field.
		 */
		public boolean isToday_signin() {
			return today_signin;
		}

		public String getGoods_label() {
			return goods_label;
		}

		public String getFirst_recharge() {
			return first_recharge;
		}

		/**
		 * The is prefix is added to a field that already starts with is_, which gives
		 * isIs_recharge; introspection strips one prefix and yields the property is_recharge, the
		 * same as the field name.
		 */
		public boolean isIs_recharge() {
			return is_recharge;
		}

		public String getFollow_team() {
			return follow_team;
		}

		public String getJoin_team() {
			return join_team;
		}

		public String getCreate_team() {
			return create_team;
		}

		public String getRelevance() {
			return relevance;
		}

		public String getTeam_code() {
			return team_code;
		}

		public String getLevel() {
			return level;
		}

		public String getPower() {
			return power;
		}

		public String getCreated_time() {
			return created_time;
		}
	}
}
