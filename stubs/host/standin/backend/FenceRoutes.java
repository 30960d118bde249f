package standin.backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The backend's calls of this area of the app: a vehicle's fence (centre, radius in metres, alarm
 * flag, when it was set), stored by the vehicle's sn as setweilan gives it and answered by
 * getweilan, with a centre of 0,0 while the vehicle has none. An unknown sn is answered 200 with
 * errorCode "30".
 */
class FenceRoutes {
    static void register(Backend b) {
        b.on("POST", "/machine/getweilan/impl", call -> {
            JsonObject body = call.json();
            State state = b.state;
            synchronized (state) {
                State.Vehicle v = state.vehicleBySn(body.get("sn").getAsString());
                if (v == null) {
                    return Backend.Reply.envelope(200, "30", null);
                }
                State.Fence f = state.fences.get(v.snId);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("distance", f == null ? 0 : f.distance);
                data.put("isweilan", f == null ? 0 : f.isweilan);
                data.put("lat", f == null ? 0.0 : f.lat);
                data.put("lng", f == null ? 0.0 : f.lng);
                data.put("weilan_time", f == null ? 0L : Long.parseLong(f.time));
                return Backend.Reply.ok(data);
            }
        });
        b.on("POST", "/machine/setweilan/impl", call -> {
            JsonObject body = call.json();
            State state = b.state;
            synchronized (state) {
                State.Vehicle v = state.vehicleBySn(body.get("snid").getAsString());
                if (v == null) {
                    return Backend.Reply.envelope(200, "30", null);
                }
                State.Fence f = new State.Fence();
                f.lat = body.get("lat").getAsDouble();
                f.lng = body.get("lng").getAsDouble();
                f.distance = body.get("distance").getAsInt();
                f.isweilan = body.get("isweilan").getAsInt();
                f.time = String.valueOf(System.currentTimeMillis());
                state.fences.put(v.snId, f);
                Backend.log("fence of " + v.snId + ": " + f.lat + "," + f.lng + " r=" + f.distance + " isweilan=" + f.isweilan);
                return Backend.Reply.ok("0");
            }
        });
    }
}
