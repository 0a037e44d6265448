/*
 * Holds a response whose data is one DataEntity with stat and msg beside it. That DataEntity mixes
 * ints, text, two flags and a list of TicketLogEntity rows. Every method is a plain setter or
 * getter. Nothing relates current to max or checks the flags against each other, so any such rule
 * lives with the caller. Unset fields keep Java defaults: null, 0 or false.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

public class TicketBoxBean extends BaseBean {

    /**
     * stat : 0
     * msg : SUCCESS
     * data : {"max":100,"get":"50","current":0,"ticket_log":[{"ticket_time":"1493802174","num":50},{"ticket_time":"1493802115","num":30}],"level":"游客","can_receive":false,"received":false,"sign_count":1}
     */

    private int stat;
    private String msg;
    /**
     * max : 100
     * get : 50
     * current : 0
     * ticket_log : [{"ticket_time":"1493802174","num":50},{"ticket_time":"1493802115","num":30}]
     * level : 游客
     * can_receive : false
     * received : false
     * sign_count : 1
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

    public static class DataEntity {
        private int max;
        /**
         * get is text while max and current are ints, so a ratio such as get over max needs
         * parsing first. For example, Integer.parseInt("50") / (double) 100 gives 0.5. With max 0
         * that division yields Infinity or NaN rather than an exception.
         */
        private String get;
        private int current;
        private String level;
        /**
         * Separate flags read through isCan_receive() and isReceived(); both default to false.
         */
        private boolean can_receive;
        private boolean received;
        private int sign_count;
        /**
         * Null until set. Entries keep the order passed in, and in the sample the larger
         * ticket_time comes first.
         */
        private List<TicketLogEntity> ticket_log;

        public void setLevel(String level) {
            this.level = level;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public void setGet(String get) {
            this.get = get;
        }

        public void setCan_receive(boolean can_receive) {
            this.can_receive = can_receive;
        }

        public void setReceived(boolean received) {
            this.received = received;
        }

        public void setSign_count(int sign_count) {
            this.sign_count = sign_count;
        }

        public void setTicket_log(List<TicketLogEntity> ticket_log) {
            this.ticket_log = ticket_log;
        }

        public String getLevel() {
            return level;
        }

        public int getCurrent() {
            return current;
        }

        public int getMax() {
            return max;
        }

        public String getGet() {
            return get;
        }

        public boolean isCan_receive() {
            return can_receive;
        }

        public boolean isReceived() {
            return received;
        }

        public int getSign_count() {
            return sign_count;
        }

        public List<TicketLogEntity> getTicket_log() {
            return ticket_log;
        }

        /**
         * ticket_time is an int, so it holds values only up to 2147483647. The sample value
         * 1493802174 fits; a larger value would not.
         */
        public static class TicketLogEntity {
            private int ticket_time;
            private int num;

            public void setNum(int num) {
                this.num = num;
            }

            public void setTicket_time(int ticket_time) {
                this.ticket_time = ticket_time;
            }

            public int getNum() {
                return num;
            }

            public int getTicket_time() {
                return ticket_time;
            }
        }
    }
}
