package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's calls of the my-vehicles area: binding a vehicle it knows to an account (by its
 * controller_id and password, as read from the vehicle over Bluetooth), listing an account's
 * vehicles, and unbinding one. A refusal is answered 200 with a non-"0" errorCode:
 * "10" unknown account, "30" unknown vehicle, "31" wrong password, "32" not bound.
 */
class BindRoutes {
    static void register(Backend b) {
        b.on("POST", "/machines/machine/bind/machine", call -> {
            JsonObject body = call.json();
            synchronized (b.state) {
                State.Account account = b.state.accountById(text(body, "user_id"));
                State.Vehicle vehicle = b.state.vehicles.get(text(body, "controller_id"));
                if (account == null) {
                    return Backend.Reply.envelope(200, "10", null);
                }
                if (vehicle == null) {
                    return Backend.Reply.envelope(200, "30", null);
                }
                if (!vehicle.password.equals(text(body, "controller_pass"))) {
                    return Backend.Reply.envelope(200, "31", null);
                }
                if (text(body, "controller_address") != null) {
                    vehicle.address = text(body, "controller_address");
                }
                if (!account.bound.contains(vehicle.controllerId)) {
                    account.bound.add(vehicle.controllerId);
                }
                return Backend.Reply.ok(null);
            }
        });
        b.on("POST", "/machines/machine/bind/list", call -> {
            JsonObject body = call.json();
            synchronized (b.state) {
                State.Account account = b.state.accountById(text(body, "user_id"));
                if (account == null) {
                    return Backend.Reply.envelope(200, "10", null);
                }
                List<Map<String, Object>> cars = new ArrayList<>();
                for (String controllerId : account.bound) {
                    State.Vehicle v = b.state.vehicles.get(controllerId);
                    Map<String, Object> car = new LinkedHashMap<>();
                    car.put("controller_id", v.controllerId);
                    car.put("controller_password", v.password);
                    car.put("controller_address", v.address);
                    car.put("sn_id", v.snId);
                    car.put("gps_id", v.gpsId);
                    car.put("user_id", Long.parseLong(account.accountId));
                    cars.add(car);
                }
                return Backend.Reply.ok(cars);
            }
        });
        b.on("POST", "/machines/machine/unbind/machine", call -> {
            JsonObject body = call.json();
            synchronized (b.state) {
                State.Account account = b.state.accountById(text(body, "user_id"));
                if (account == null) {
                    return Backend.Reply.envelope(200, "10", null);
                }
                if (!account.bound.remove(text(body, "controller_id"))) {
                    return Backend.Reply.envelope(200, "32", null);
                }
                return Backend.Reply.ok(null);
            }
        });
    }

    /** A field as text (a number's digits too), or null when absent or null. */
    private static String text(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
