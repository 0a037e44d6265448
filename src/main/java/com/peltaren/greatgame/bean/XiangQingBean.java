/*
 * Holds a status integer, a message and a DataEntity of fourteen String fields describing one
 * player. Every field in that DataEntity also appears, with the same name, in
 * UserInfoBean.DataEntity, but the two types are unrelated, so values must be copied field by
 * field to move between them. All members are plain accessors with no validation.
 */
package com.peltaren.greatgame.bean;

public class XiangQingBean extends BaseBean {
	/**
	 * stat defaults to 0, and msg and data default to null until their setters run, so getData()
	 * may return null.
	 */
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
		return stat;
	}

	public String getMsg() {
		return msg;
	}

	public DataEntity getData() {
		return data;
	}

	/**
	 * Unlike the payloads of UserInfoBean and VersionBean, this DataEntity does not implement
	 * Serializable, so Java serialization of any object graph that reaches a non-null instance
	 * throws NotSerializableException.
	 */
	public static class DataEntity {
		private String player_id;
		private String sex;
		private String nickname;
		/**
		 * team_code is text like the other fields, and it is null if its setter was never called.
		 */
		private String team_code;
		private String position;
		private String real_name;
		private String university;
		private String student_number;
		private String birthday;
		private String college;
		private String major;
		private String entrance_time;
		private String address;
		private String contact_way;

		public void setPlayer_id(String player_id) {
			this.player_id = player_id;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setTeam_code(String team_code) {
			this.team_code = team_code;
		}

		public void setPosition(String position) {
			this.position = position;
		}

		public void setReal_name(String real_name) {
			this.real_name = real_name;
		}

		public void setUniversity(String university) {
			this.university = university;
		}

		public void setStudent_number(String student_number) {
			this.student_number = student_number;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public void setCollege(String college) {
			this.college = college;
		}

		public void setMajor(String major) {
			this.major = major;
		}

		public void setEntrance_time(String entrance_time) {
			this.entrance_time = entrance_time;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setContact_way(String contact_way) {
			this.contact_way = contact_way;
		}

		public String getPlayer_id() {
			return player_id;
		}

		public String getSex() {
			return sex;
		}

		public String getNickname() {
			return nickname;
		}

		public String getTeam_code() {
			return team_code;
		}

		public String getPosition() {
			return position;
		}

		public String getReal_name() {
			return real_name;
		}

		public String getUniversity() {
			return university;
		}

		public String getStudent_number() {
			return student_number;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getCollege() {
			return college;
		}

		public String getMajor() {
			return major;
		}

		public String getEntrance_time() {
			return entrance_time;
		}

		public String getAddress() {
			return address;
		}

		public String getContact_way() {
			return contact_way;
		}
	}
}
