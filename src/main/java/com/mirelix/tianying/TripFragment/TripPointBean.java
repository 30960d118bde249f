package com.mirelix.tianying.TripFragment;

import java.util.List;

/**
 * A trip's track file: the tracker's points in time order, WGS-84 positions.
 */
public class TripPointBean {

    private List<PointsBean> points;

    public List<PointsBean> getPoints() {
        return points;
    }

    public static class PointsBean {
        /**
         * Report time in milliseconds and speed in km/h.
         */
        private long time;
        private double lat;
        private double lng;
        private double speed;

        public long getTime() {
            return time;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public double getSpeed() {
            return speed;
        }
    }
}
