package standin.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The backend's calls of the trip tab: daily sums, the paged trip list and the trips' track files,
 * all worked out from the tracks the vehicle's tracker reported (State.Vehicle.trips). Days are
 * local days of this machine's time zone.
 */
class TripRoutes {
    /** Where the app reaches this backend (the hosts file maps the name here). */
    static final String HOST = "http://api-server.example:" + Backend.PORT;
    static final String ROUTE_FILE = "/machine/routefile/";

    static void register(Backend b) {
        // The app's path holds a double slash, which reaches the server as it is.
        b.on("POST", "/machines//machine/sum/30daysty", call -> daySums(b.state, call.json()));
        b.on("POST", "/machine/routeinfo/get", call -> routes(b.state, call.json()));
        b.on("GET", ROUTE_FILE + "*", call -> routeFile(b.state, call.lastSegment()));
    }

    /** Today's and all-time figures of {controid, date yyyyMMdd}, and the 30 days before date. */
    static Backend.Reply daySums(State state, JsonObject req) {
        State.Vehicle v = vehicle(state, req, "controid");
        if (v == null) {
            return Backend.Reply.error(404, "1");
        }
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(new SimpleDateFormat("yyyyMMdd").parse(req.get("date").getAsString()));
        } catch (ParseException | RuntimeException e) {
            return Backend.Reply.error(400, "2");
        }
        long dayStart = day.getTimeInMillis();
        day.add(Calendar.DATE, 1);
        long dayEnd = day.getTimeInMillis();
        double allMetres = 0, todayMetres = 0;
        long todaySeconds = 0, firstTime = Long.MAX_VALUE;
        synchronized (state) {
            for (State.Trip trip : v.trips) {
                double metres = metres(trip);
                allMetres += metres;
                long begin = trip.points.get(0).time;
                firstTime = Math.min(firstTime, begin);
                if (begin >= dayStart && begin < dayEnd) {
                    todayMetres += metres;
                    todaySeconds += (trip.points.get(trip.points.size() - 1).time - begin) / 1000;
                }
            }
        }
        List<Map<String, Object>> days = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 30; i > 0; i--) {
            Calendar from = Calendar.getInstance();
            from.setTimeInMillis(dayStart);
            from.add(Calendar.DATE, -i);
            Calendar to = (Calendar) from.clone();
            to.add(Calendar.DATE, 1);
            double metres = 0;
            synchronized (state) {
                for (State.Trip trip : v.trips) {
                    long begin = trip.points.get(0).time;
                    if (begin >= from.getTimeInMillis() && begin < to.getTimeInMillis()) {
                        metres += metres(trip);
                    }
                }
            }
            Map<String, Object> bar = new LinkedHashMap<>();
            bar.put("statis_date", format.format(from.getTime()));
            bar.put("value", Math.round(metres / 10) / 100.0);
            days.add(bar);
        }
        // Days the vehicle has been ridden with, from its first report to date, both counted.
        long companyDays = 0;
        if (firstTime != Long.MAX_VALUE && firstTime < dayEnd) {
            Calendar first = Calendar.getInstance();
            first.setTimeInMillis(firstTime);
            while (first.getTimeInMillis() < dayEnd) {
                companyDays++;
                first.add(Calendar.DATE, 1);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("alldistance", String.format(Locale.US, "%.2f", allMetres / 1000));
        data.put("allpbdur", String.valueOf(companyDays));
        data.put("todaydistance", String.format(Locale.US, "%.2f", todayMetres / 1000));
        data.put("todayavgspeed", todaySeconds == 0 ? "0" : String.format(Locale.US, "%.1f", todayMetres / 1000 / (todaySeconds / 3600.0)));
        data.put("todayruntime", String.valueOf(todaySeconds));
        data.put("sumDay30sTheDayList", days);
        return Backend.Reply.ok(data);
    }

    /** Page pagenumber (from 0) of pagesize trips of {controllerId}, newest first. */
    static Backend.Reply routes(State state, JsonObject req) {
        State.Vehicle v = vehicle(state, req, "controllerId");
        if (v == null) {
            return Backend.Reply.error(404, "1");
        }
        int size = req.get("pagesize").getAsInt(), number = req.get("pagenumber").getAsInt();
        List<Map<String, Object>> page = new ArrayList<>();
        synchronized (state) {
            for (int i = v.trips.size() - 1 - number * size; i >= 0 && page.size() < size; i--) {
                page.add(route(v.trips.get(i)));
            }
        }
        return Backend.Reply.ok(page);
    }

    /** A trip as RouteBean: times in ms, distance in m, speeds in km/h, start position. */
    static Map<String, Object> route(State.Trip trip) {
        State.Point first = trip.points.get(0), last = trip.points.get(trip.points.size() - 1);
        double metres = metres(trip), maxSpeed = 0;
        for (State.Point p : trip.points) {
            maxSpeed = Math.max(maxSpeed, p.speed);
        }
        long millis = last.time - first.time;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", trip.id);
        r.put("begintime", first.time);
        r.put("endtime", last.time);
        r.put("distance", Math.round(metres));
        r.put("speed", millis == 0 ? 0 : Math.round(metres / 1000 / (millis / 3600000.0)));
        r.put("maxspeed", Math.round(maxSpeed));
        // The trackers report no battery level, so soc is left out.
        r.put("lat", first.lat);
        r.put("lng", first.lng);
        r.put("routefile", HOST + Backend.PREFIX + ROUTE_FILE + trip.id + ".json");
        return r;
    }

    /** The track file {id}.json: {"points": [{time, lat, lng, speed}]}. */
    static Backend.Reply routeFile(State state, String name) {
        synchronized (state) {
            for (State.Vehicle v : state.vehicles.values()) {
                for (State.Trip trip : v.trips) {
                    if (name.equals(trip.id + ".json")) {
                        Map<String, Object> file = new LinkedHashMap<>();
                        file.put("points", trip.points);
                        return new Backend.Reply(200, "application/json; charset=utf-8",
                                Backend.GSON.toJson(file).getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        }
        return Backend.Reply.error(404, "404");
    }

    private static State.Vehicle vehicle(State state, JsonObject req, String key) {
        if (!req.has(key) || req.get(key).isJsonNull()) {
            return null;
        }
        synchronized (state) {
            return state.vehicles.get(req.get(key).getAsString());
        }
    }

    /** The trip's length in metres, along its points (haversine). */
    static double metres(State.Trip trip) {
        double sum = 0;
        for (int i = 1; i < trip.points.size(); i++) {
            State.Point a = trip.points.get(i - 1), b = trip.points.get(i);
            double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.lat))
                    * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            sum += 2 * 6371000 * Math.asin(Math.sqrt(h));
        }
        return sum;
    }
}
