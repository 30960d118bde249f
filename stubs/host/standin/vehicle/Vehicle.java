/*
 * Stand-in for the vehicle's Bluetooth LE controller (a device, which can't be had here), on
 * Robolectric's Bluetooth shadows. It answers the protocol of shared/BLE.md from its own state.
 *
 *   Vehicle v = new Vehicle("SITA0001", "1234");  // its name (controller_id) and password
 *   v.appear();   // advertises its name to the app's LE scans (every 200 ms, while not linked)
 *                 // and accepts the app's connectGatt; the phone's adapter must be enabled
 *   v.vanish();   // goes out of reach: stops advertising and drops the link
 *   v.isConnected();
 *   v.send("18180A04...");  // notifies a frame of its own (hex), e.g. a malformed one
 *   v.powered, v.armed, v.voltage (volts), v.lightLevel, v.delay   // its state: read or set
 *                      // (at first: off, armed, 38 V, light level 50, headlight delay 30)
 *   v.address          // its Bluetooth address
 *   v.refusePassword   // answers the password request with 41414141
 *   v.received         // every frame the app wrote, upper-case hex, oldest first
 *   v.horns            // how often the horn sounded (find)
 *
 * Each connectGatt of the phone is a link of its own (the phone's stack keeps a second gatt
 * client to the same vehicle beside the first); an answer goes back on the link it was asked on.
 * Over the link it offers service 0000ffe0-... with characteristic 0000ffe1-... (write, notify,
 * with its CCC descriptor); it notifies only after the app enabled notifications. Each write is
 * read through the gatt callback; a well-formed frame whose password (commands 01 to 06) matches
 * is answered 20 ms later with characteristic.setValue and onCharacteristicChanged; other frames
 * get no answer. Everything runs on the main looper: tests idle it. Make a new one in each test.
 */
package standin.vehicle;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class Vehicle {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static int count;

    public final String name;
    public final String password;
    public final String address;
    public boolean powered = false;
    public boolean armed = true;
    public int voltage = 38;
    public int lightLevel = 50;
    public int delay = 30;
    public boolean refusePassword = false;
    public int horns = 0;
    public final List<String> received = new ArrayList<>();

    private final BluetoothDevice device;
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
            BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
    private Handler handler;
    private boolean present;
    private final List<Link> links = new ArrayList<>(); // the phone's connected gatt clients, oldest first

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (links.isEmpty()) {
                byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
                byte[] record = new byte[nameBytes.length + 2];
                record[0] = (byte) (nameBytes.length + 1);
                record[1] = 0x09; // complete local name
                System.arraycopy(nameBytes, 0, record, 2, nameBytes.length);
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    scan.onLeScan(device, -60, record);
                }
            }
            handler.postDelayed(this, 200);
        }
    };

    public Vehicle(String name, String password) {
        this.name = name;
        this.password = password;
        count++;
        address = String.format(Locale.US, "5A:17:00:00:%02X:%02X", count / 256, count % 256);
        device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
    }

    public void appear() {
        if (present) {
            return;
        }
        present = true;
        handler = new Handler(Looper.getMainLooper());
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        handler.post(advertise);
    }

    public void vanish() {
        present = false;
        if (handler != null) {
            handler.removeCallbacks(advertise);
        }
        for (Link link : new ArrayList<>(links)) {
            shadowOf(link.gatt).notifyDisconnection(address);
        }
        links.clear();
    }

    public boolean isConnected() {
        return !links.isEmpty();
    }

    /** Notifies on the newest link. */
    public void send(String hex) {
        if (!links.isEmpty()) {
            notifyApp(links.get(links.size() - 1), hex);
        }
    }

    /**
     * The app's connectGatt: the link comes up 100 ms later, unless the vehicle went away. A second
     * client of the same phone is connected beside the first, as the phone's stack does.
     */
    private void accept(BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        final Link link = new Link(gatt, shadow.getGattCallback());
        shadow.setGattCallback(link);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(characteristic);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (present && !shadow.isClosed()) {
                    links.add(link);
                    shadow.notifyConnection(address);
                }
            }
        }, 100);
    }

    /** One gatt client: sits between the gatt and the app's callback, passes everything on and reads the writes. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback app;
        private boolean notifying;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                links.remove(this);
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor.getUuid().equals(CCC)) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            String frame = hex(c.getValue());
            app.onCharacteristicWrite(g, c, status);
            if (links.contains(this)) {
                received.add(frame);
                String reply = answer(frame);
                if (reply != null) {
                    notifyApp(this, reply);
                }
            }
        }
    }

    /** The answer to one written frame (hex), or null when the vehicle ignores it. */
    private String answer(String frame) {
        if (frame.length() != 38 || !frame.startsWith("00000000000018180D") || !frame.endsWith("0D0A")) {
            return null;
        }
        String command = frame.substring(18, 20);
        String pass = frame.substring(20, 28);
        String argument = frame.substring(28, 34);
        if (command.equals("0D")) {
            return "18180A0D" + (refusePassword ? "41414141" : hex(password.getBytes(StandardCharsets.US_ASCII))) + "0000";
        }
        if (!pass.equals(hex(password.getBytes(StandardCharsets.US_ASCII)))) {
            return null;
        }
        boolean on = argument.startsWith("01");
        switch (command) {
            case "01":
                powered = on;
                return "18180A01" + (powered ? "01" : "00") + "0000000000";
            case "02":
                armed = on;
                return "18180A02" + (armed ? "01" : "00") + "0000000000";
            case "03":
                horns++;
                return "18180A0301" + "0000000000";
            case "04":
                String state = armed ? (powered ? "00" : "01") : (powered ? "03" : "02");
                return "18180A04" + state + String.format("%02X", voltage & 0xFF) + "00000000";
            case "05":
                if (!argument.startsWith("1771")) {
                    delay = Integer.parseInt(argument.substring(0, 4), 16);
                }
                return "18180A05" + String.format("%04X", delay) + "00000000";
            case "06":
                if (!argument.startsWith("65")) {
                    lightLevel = Integer.parseInt(argument.substring(0, 2), 16);
                }
                return "18180A06" + String.format("%04X%02X", delay, lightLevel) + "000000";
            default:
                return null;
        }
    }

    private void notifyApp(final Link link, final String reply) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (links.contains(link) && link.notifying) {
                    characteristic.setValue(bytes(reply));
                    link.app.onCharacteristicChanged(link.gatt, characteristic);
                }
            }
        }, 20);
    }

    private static String hex(byte[] data) {
        StringBuilder s = new StringBuilder();
        for (byte b : data) {
            s.append(String.format("%02X", b & 0xFF));
        }
        return s.toString();
    }

    private static byte[] bytes(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
