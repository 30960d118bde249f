package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The backend's calls of the vehicle tab: the car's current position (its tracker's last reported
 * point, WGS-84; 0,0 when it never reported) and a command sent to the car's tracker without
 * Bluetooth, logged in State.commands as "gpsid cmd parm" (cmd 5 rings the vehicle). An unknown
 * sn or gpsid is answered 200 with errorCode "30". (The version check, GET /versions, is answered
 * by AccountRoutes.)
 */
class VehicleRoutes {
    static void register(Backend b) {
        b.on("POST", "/machine/snappallinfoimpl", call -> {
            String sn = text(call.json(), "sn");
            synchronized (b.state) {
                State.Vehicle vehicle = sn == null ? null : b.state.vehicleBySn(sn);
                if (vehicle == null) {
                    return Backend.Reply.envelope(200, "30", null);
                }
                State.Point point = b.state.lastPoint(vehicle);
                Map<String, Object> location = new LinkedHashMap<>();
                location.put("sn", vehicle.snId);
                location.put("gpsid", vehicle.gpsId);
                location.put("lat", point == null ? 0.0 : point.lat);
                location.put("lng", point == null ? 0.0 : point.lng);
                location.put("latlngtime", point == null ? 0L : point.time);
                return Backend.Reply.ok(location);
            }
        });
        b.on("POST", "/mt/controll", call -> {
            JsonObject body = call.json();
            String gpsId = text(body, "gpsid");
            synchronized (b.state) {
                if (gpsId == null || b.state.vehicleBySn(gpsId) == null) {
                    return Backend.Reply.envelope(200, "30", null);
                }
                String command = gpsId + " " + text(body, "cmd") + " " + text(body, "parm");
                b.state.commands.add(command);
                Backend.log("command to tracker: " + command);
                return Backend.Reply.ok(null);
            }
        });
    }

    private static String text(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
