package standin.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The repair-store map's calls: the stores within the asked kilometres of a point, nearest first,
 * and a vehicle's last reported position (by its controller id or sn) with what its reports tell.
 */
class RepairRoutes {
    static void register(Backend b) {
        b.on("POST", "/machine/repairstore/get", call -> {
            JsonObject q = call.json();
            final double lat = q.get("lat").getAsDouble(), lng = q.get("lng").getAsDouble();
            double metres = q.get("kilometer").getAsInt() * 1000.0;
            List<State.Store> near = new ArrayList<>();
            for (State.Store s : b.state.stores) {
                if (distance(lat, lng, s.lat, s.lng) <= metres) {
                    near.add(s);
                }
            }
            Collections.sort(near, Comparator.comparingDouble(s -> distance(lat, lng, s.lat, s.lng)));
            List<Map<String, Object>> data = new ArrayList<>();
            for (State.Store s : near) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", s.name);
                m.put("address", s.address);
                m.put("phone", s.phone);
                m.put("lat", s.lat);
                m.put("lng", s.lng);
                data.add(m);
            }
            return Backend.Reply.ok(data);
        });
        b.on("POST", "/machine/satellite/get", call -> {
            String sn = call.json().get("sn").getAsString();
            State.Vehicle v = b.state.vehicles.containsKey(sn) ? b.state.vehicles.get(sn) : b.state.vehicleBySn(sn);
            if (v == null) {
                // Answered, but not "0": the app asks the user to bind a vehicle.
                return Backend.Reply.envelope(200, "1", null);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("sn", v.snId);
            m.put("gpsid", v.gpsId);
            State.Point last = b.state.lastPoint(v);
            // 0,0 = no fix. The seed reports carry no signal or battery readings, so those are left out.
            m.put("lat", last == null ? 0 : last.lat);
            m.put("lng", last == null ? 0 : last.lng);
            m.put("ip_time", last == null ? 0 : last.time);
            double mileage = 0;
            synchronized (b.state) {
                for (State.Trip t : v.trips) {
                    for (int i = 1; i < t.points.size(); i++) {
                        State.Point p = t.points.get(i - 1), n = t.points.get(i);
                        mileage += distance(p.lat, p.lng, n.lat, n.lng);
                    }
                }
            }
            m.put("total_mileage", (int) (mileage / 1000));
            return Backend.Reply.ok(m);
        });
    }

    /** Metres between two WGS-84 points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
