/*
 * Holds the reply to the daily trip request: an error code and a data block with running totals,
 * today's figures and a list of per-day values. DayDataFragment reads it only when the error code
 * is "0", parses the string fields as numbers and turns each daily entry's value into one chart
 * bar. Every field has a plain getter and setter with no checks.
 */
package com.mirelix.tianying.TripFragment;

import java.util.List;

public class DayMesBackBean {

    /**
     * DayDataFragment treats "0" as success; it compares with equals on this value, so a null code
     * throws there.
     */
    private String errorCode;
    private DataBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The totals and today's figures are kept as strings; the fragment parses distances with
         * Double.valueOf and run time with Integer.valueOf.
         */
        private String alldistance;
        private String allpbdur;
        private String todaydistance;
        /**
         * Read by the fragment as a whole number of seconds and split into minutes and seconds.
         */
        private String todayruntime;
        private String todayavgspeed;
        /**
         * The fragment seeds its maximum from element 0 and adds one chart bar per element, in
         * list order.
         */
        private List<SumDay30sTheDayListBean> sumDay30sTheDayList;

        public String getAlldistance() {
            return alldistance;
        }

        public void setAlldistance(String alldistance) {
            this.alldistance = alldistance;
        }

        public String getAllpbdur() {
            return allpbdur;
        }

        public void setAllpbdur(String allpbdur) {
            this.allpbdur = allpbdur;
        }

        public String getTodaydistance() {
            return todaydistance;
        }

        public void setTodaydistance(String todaydistance) {
            this.todaydistance = todaydistance;
        }

        public String getTodayruntime() {
            return todayruntime;
        }

        public void setTodayruntime(String todayruntime) {
            this.todayruntime = todayruntime;
        }

        public String getTodayavgspeed() {
            return todayavgspeed;
        }

        public void setTodayavgspeed(String todayavgspeed) {
            this.todayavgspeed = todayavgspeed;
        }

        public List<SumDay30sTheDayListBean> getSumDay30sTheDayList() {
            return sumDay30sTheDayList;
        }

        public void setSumDay30sTheDayList(List<SumDay30sTheDayListBean> sumDay30sTheDayList) {
            this.sumDay30sTheDayList = sumDay30sTheDayList;
        }
        public static class SumDay30sTheDayListBean {

            private String statis_date;
            /**
             * The height of one chart bar; the chart labels show the largest value and its half in
             * km.
             */
            private double value;

            public String getStatis_date() {
                return statis_date;
            }

            public void setStatis_date(String statis_date) {
                this.statis_date = statis_date;
            }

            public double getValue() {
                return value;
            }

            public void setValue(double value) {
                this.value = value;
            }
        }
    }

}
