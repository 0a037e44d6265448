/*
 * Holds a response with a numeric stat, a msg text and one DataEntity of ticket figures. Instances
 * are plain mutable holders with a setter and getter per field and no checks. Any field left
 * unassigned stays null, 0 or false. Nothing in this file parses or validates, so the values are
 * whatever the caller passes to the setters.
 */
package com.peltaren.greatgame.bean;

public class MyTicketBean extends BaseBean {

    /**
     * stat : 0
     * msg : SUCCESS
     * data : {"ticket":"5555","grade":"游客","history_ticket":"120","today_ticket":"0"}
     */

    private int stat;
    private String msg;
    /**
     * ticket : 5555
     * grade : 游客
     * history_ticket : 120
     * today_ticket : 0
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
     * Ticket figures of the response. All of them are kept as text except today_ticket, so
     * arithmetic on them needs parsing first, e.g. Integer.parseInt("120") for history_ticket
     * gives 120.
     */
    public static class DataEntity {
        private String ticket;
        private String now_ticket;
        private String yesterday_ticket;
        private String grade;
        private String history_ticket;
        /**
         * Held as an int, unlike the other ticket counts here, so an absent value reads as 0
         * rather than null.
         */
        private int today_ticket;
        private String win_give_ticket;

        public String getWin_give_ticket() {
            return win_give_ticket;
        }

        public void setWin_give_ticket(String win_give_ticket) {
            this.win_give_ticket = win_give_ticket;
        }

        public void setNow_ticket(String now_ticket) {
            this.now_ticket = now_ticket;
        }

        public void setYesterday_ticket(String yesterday_ticket) {
            this.yesterday_ticket = yesterday_ticket;
        }

        public void setToday_ticket(int today_ticket) {
            this.today_ticket = today_ticket;
        }

        public void setHistory_ticket(String history_ticket) {
            this.history_ticket = history_ticket;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        public String getNow_ticket() {
            return now_ticket;
        }

        public String getYesterday_ticket() {
            return yesterday_ticket;
        }

        public int getToday_ticket() {
            return today_ticket;
        }

        public String getHistory_ticket() {
            return history_ticket;
        }

        public String getGrade() {
            return grade;
        }

        public String getTicket() {
            return ticket;
        }
    }
}
