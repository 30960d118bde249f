package standin.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** What the backend knows: its seed vehicles, tracks and stores, and what the app told it. */
public class State {
    public final Map<String, Account> accounts = new LinkedHashMap<>();   // by mobile
    public final Map<String, String> smsCodes = new LinkedHashMap<>();    // mobile -> code issued
    public final Map<String, Vehicle> vehicles = new LinkedHashMap<>();   // by controller_id (BLE name)
    public final Map<String, Fence> fences = new LinkedHashMap<>();       // by sn
    public final List<Store> stores = new ArrayList<>();
    public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    public final Map<String, byte[]> files = new LinkedHashMap<>();       // path -> content it serves
    public final List<Release> releases = new ArrayList<>();             // published app versions
    private int nextAccountId = 1001;

    public static class Account {
        public String accountId, mobile, password, nickName, avatar;
        public final List<String> bound = new ArrayList<>(); // controller_ids, in binding order
    }

    /** A published version of the app, as the version check answers it. */
    public static class Release {
        public String platform, versionCode, versionName, url;
        public final List<String> description = new ArrayList<>();
    }

    public static class Vehicle {
        public String controllerId, password, snId, gpsId, address;
        public final List<Trip> trips = new ArrayList<>(); // oldest first
    }

    public static class Trip {
        public long id;
        public final List<Point> points = new ArrayList<>();
    }

    /** A tracker report: time (ms), WGS-84 position, speed (km/h). */
    public static class Point {
        public long time;
        public double lat, lng, speed;
    }

    public static class Fence {
        public double lat, lng;
        public int distance, isweilan;
        public String time;
    }

    public static class Store {
        public String name, address, phone;
        public double lat, lng;

        Store(String name, String address, String phone, double lat, double lng) {
            this.name = name;
            this.address = address;
            this.phone = phone;
            this.lat = lat;
            this.lng = lng;
        }
    }

    State() {
        vehicle("SITA0001", "1234", "861234000000001", 39.1491, 117.2762, 1);
        vehicle("SITA0002", "5678", "861234000000002", 39.0866, 117.2038, 2);
        stores.add(new Store("天鹰电动车维修(南开店)", "天津市南开区鞍山西道1号", "02227401111", 39.1380, 117.1720));
        stores.add(new Store("天鹰电动车维修(河西店)", "天津市河西区友谊路2号", "02228302222", 39.1050, 117.2110));
        stores.add(new Store("天鹰电动车维修(河东店)", "天津市河东区津塘路3号", "02224303333", 39.1240, 117.2560));
        stores.add(new Store("天鹰电动车维修(塘沽店)", "天津市滨海新区解放路4号", "02225804444", 39.0210, 117.6480));
    }

    public synchronized Account register(String mobile, String password) {
        Account a = new Account();
        a.accountId = String.valueOf(nextAccountId++);
        a.mobile = mobile;
        a.password = password;
        accounts.put(mobile, a);
        return a;
    }

    public synchronized Account accountById(String accountId) {
        for (Account a : accounts.values()) {
            if (a.accountId.equals(accountId)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Vehicle vehicleBySn(String sn) {
        for (Vehicle v : vehicles.values()) {
            if (v.snId.equals(sn) || v.gpsId.equals(sn)) {
                return v;
            }
        }
        return null;
    }

    /** The vehicle's last reported point, or null when it never reported. */
    public synchronized Point lastPoint(Vehicle v) {
        if (v.trips.isEmpty()) {
            return null;
        }
        List<Point> p = v.trips.get(v.trips.size() - 1).points;
        return p.get(p.size() - 1);
    }

    /**
     * Seeds a vehicle and its tracker's reports: over the last 30 days, one or two rides on most
     * days, each a walk of timestamped WGS-84 points a minute apart, starting near (lat, lng).
     */
    private void vehicle(String controllerId, String password, String sn, double lat, double lng, long seed) {
        Vehicle v = new Vehicle();
        v.controllerId = controllerId;
        v.password = password;
        v.snId = sn;
        v.gpsId = sn;
        Random random = new Random(seed);
        long day = 24L * 3600 * 1000;
        long today = System.currentTimeMillis() / day * day;
        long id = seed * 100000;
        for (int d = 29; d >= 0; d--) {
            int rides = random.nextInt(3);
            for (int r = 0; r < rides; r++) {
                Trip trip = new Trip();
                trip.id = ++id;
                long t = today - d * day + (8 + r * 9) * 3600 * 1000L + random.nextInt(3600) * 1000L;
                if (t > System.currentTimeMillis()) {
                    continue;
                }
                double la = lat + (random.nextDouble() - 0.5) * 0.02, ln = lng + (random.nextDouble() - 0.5) * 0.02;
                int minutes = 10 + random.nextInt(30);
                for (int m = 0; m <= minutes; m++) {
                    Point p = new Point();
                    p.time = t + m * 60000L;
                    p.speed = 12 + random.nextInt(14);
                    double step = p.speed / 60 / 111.0; // degrees a minute at that speed
                    la += step * (random.nextDouble() - 0.3);
                    ln += step * (random.nextDouble() - 0.3);
                    p.lat = la;
                    p.lng = ln;
                    trip.points.add(p);
                }
                v.trips.add(trip);
            }
        }
        vehicles.put(controllerId, v);
    }
}
