// Stand-in for the guitar (the Bluetooth device), used under Robolectric by the tests and the start example.
// It is not the guitar's firmware: it keeps the guitar's state and answers the app's frames from that state,
// through Robolectric's Bluetooth shadows only.
package com.lantelor.gtrs.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lantelor.gtrs.util.common.ConverterUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The guitar: advertises its name, accepts one connection (service fff0, write fff1, notify fff2
 * with its 0x2902 descriptor), reads the app's writes through a callback wrapped around the app's
 * own, reassembles them into frames (AA 55 LEN CMD payload CRC) and answers with notifications
 * split to the MTU. Every answer is built from the state below, which the app's frames change.
 * All of it runs on the main looper.
 * <p>
 * Conventions of this stand-in where the app does not fix them: in bootloader mode a firmware data
 * frame with command X is acknowledged with command X+1, and after the reboot command the version
 * reported is the text in the first 7 bytes of the lowest sector written.
 */
public class GuitarStandIn {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Preset payload: index, name 20, OD/AMP/CAB/NG/MOD/DELAY/REVERB 24 B each, order 8, EQ 44, 16 reserved. */
    public static final int PRESET_LEN = 257;
    /** Backup image: 60 chunks of 256 bytes. */
    public static final int IMAGE_LEN = 60 * 256;
    /** Offset of each module block in the preset payload, by command 0x80..0x86 (OD, NG, AMP, CAB, MOD, DELAY, REVERB). */
    private static final int[] BLOCK = {21, 93, 45, 69, 117, 141, 165};
    private static final int ORDER = 189, EQ = 197;

    public final String mac;
    public String name;

    // ------------------------------------------------------------------ state
    public final int[][] slots = new int[40][];
    public int current;
    public int[] working;
    /** input_gain, bass, middle, high, resonate, output_mode, tune_hz, tune_state, tune_sw, cab_sw, global_bypass, power_saving_time, button_mode, output_device, inv1, inv2. */
    public final int[] global = new int[16];
    /** guitar, ble, otg, total. */
    public final int[] mixer = new int[4];
    /** usb on, total volume mode. */
    public final int[] usb = new int[2];
    /** IR module: bypass, model index (the current gear). */
    public final int[] ir = new int[2];
    public final int[] gearBypass = new int[5];
    /** Per gear, as in the 0x87 frame: model, treble, mid, mid_shift, bass, level, 16-bit high byte first. */
    public final int[][] gearEq = new int[5][12];
    /** Per gear, the tone name text of the last tone file (20 B), reported in 0xAB. */
    public final int[][] tcName = new int[5][20];
    /** Per gear, the tone file data (4 frames of 512 B and one of 4 B). */
    public final int[][] toneFile = new int[5][2052];
    private final int[] toneNext = new int[5];
    /** sw, mode, style, 0, bpm low, bpm high, vol, 0. */
    public final int[] drum = new int[8];
    public int drumSync;
    /** 0 idle, 1 record, 2 play, 3 overdub, 4 stop, 5 delete. */
    public int looperMode, looperVol, looperTotal;
    private long looperStart, lastTap;
    /** 1 preset layout, 2 looper layout. */
    public int fstType, fstBank, pedal, pedalLight;
    /** open, channel. */
    public final int[] wireless = new int[2];
    /** The activation serial field; 0xFF throughout while blank. */
    public final int[] serial = new int[30];
    public final Samples gnr = new Samples(0x9A, 0x9B, 20), gir = new Samples(0x92, 0x93, 8);
    public int shield = 1, quickTone, quickToneIndex, battery = 4, charging;
    public String firmwareVersion = "V1.0.0";
    public boolean bootloader;
    /** Firmware sectors written in bootloader mode, by sector number. */
    public final TreeMap<Integer, int[]> sectors = new TreeMap<>();
    private final int[] imageRest = new int[IMAGE_LEN];
    private int[] backup, restore;
    private int backupSeq;

    // ------------------------------------------------------------------ link
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothDevice device;
    private Link link;
    private final Runnable looperTicker = new Runnable() {
        @Override
        public void run() {
            if (looperMode < 1 || looperMode > 3) {
                return;
            }
            if (looperMode == 1 && now() - looperStart >= 80000) {
                looper(2, looperVol);
                return;
            }
            if (shield == 1) {
                sendLooper(0);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public GuitarStandIn(String mac, String name) {
        this.mac = mac;
        this.name = name;
        Arrays.fill(serial, 0xFF);
        reset();
    }

    // ------------------------------------------------------------------ test API

    /** Switches Bluetooth on and advertises: a later scan finds this guitar, and connecting reaches it. */
    public void putInRange() {
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos()));
    }

    public boolean isConnected() {
        return link != null;
    }

    /** The guitar drops the link (switched off, out of range, or rebooting). */
    public void dropLink() {
        Link l = link;
        if (l != null) {
            shadowOf(l.gatt).notifyDisconnection(mac);
        }
    }

    /** Battery level 0..4 and charging flag, reported at once. */
    public void setBattery(int level, int charging) {
        battery = level;
        this.charging = charging;
        report(0xBB, level, charging);
    }

    /** A setting changed on the guitar itself (e.g. index 8, the tuner switch), reported at once. */
    public void changeGlobal(int index, int value) {
        global[index] = value;
        report(0xB0, global);
    }

    /** A preset chosen on the guitar itself. */
    public void selectPreset(int index) {
        select(index);
        report(0x98, index);
    }

    /** A string sounding at hz (0 for silence) while the tuner is on: reports note and needle against the reference pitch. */
    public void playNote(double hz) {
        if (global[8] != 1 || shield != 1) {
            return;
        }
        int on = hz > 0 ? 1 : 0, tone = 0, cent = 0;
        if (on == 1) {
            double semis = 12 * Math.log(hz / (435 + global[6])) / Math.log(2);
            long n = Math.round(semis);
            // note 0 = A; tone index 1 = B, 2 = C ... 11 = A, 12 = A#
            tone = (int) (((n % 12 + 12) % 12 + 10) % 12) + 1;
            cent = Math.max(1, Math.min(31, 16 + (int) Math.round((semis - n) * 30)));
        }
        int h = (int) Math.round(hz);
        send(0xB8, h & 0xFF, (h >> 8) & 0xFF, on, cent, tone, global[8], tone, 0, cent, 0, on);
    }

    public String serialText() {
        return Arrays.stream(serial).allMatch(v -> v == 0xFF) ? "" : text(serial).trim();
    }

    public String slotName(int index) {
        return text(Arrays.copyOfRange(slots[index], 1, 21));
    }

    /** The 16-bit value word (0 = on/off word, 1 = model, 2.. = knobs) of a module block (0x80..0x86) in a preset payload. */
    public static int word(int[] preset, int moduleCmd, int word) {
        int at = BLOCK[moduleCmd - 0x80] + 2 * word;
        return preset[at] | preset[at + 1] << 8;
    }

    /** The backup image as the guitar would hand it out now. */
    public int[] image() {
        int[] img = new int[IMAGE_LEN];
        image(img, false);
        return img;
    }

    // ------------------------------------------------------------------ connection

    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.setGattCallback(new Link(gatt, shadow.getGattCallback(), notify));
        handler.post(() -> {
            if (!shadow.isClosed()) {
                shadow.notifyConnection(mac);
            }
        });
    }

    /** Wraps the app's gatt callback: forwards everything, and takes the app's writes as the guitar's input. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic notify;
        final List<Integer> rx = new ArrayList<>();
        int mtu = 23;
        boolean notifying;

        Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic notify) {
            this.gatt = gatt;
            this.app = app;
            this.notify = notify;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                link = this;
            } else if (link == this) {
                link = null;
                handler.removeCallbacks(looperTicker);
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                this.mtu = mtu;
            }
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (CCC.equals(d.getUuid())) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            app.onCharacteristicWrite(g, c, status);
            if (status == BluetoothGatt.GATT_SUCCESS && WRITE.equals(c.getUuid()) && value != null && link == this) {
                receive(this, value);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            app.onCharacteristicChanged(g, c, value);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorRead(g, d, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
            app.onDescriptorRead(g, d, status, value);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt g, int status) {
            app.onReliableWriteCompleted(g, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            app.onPhyUpdate(g, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            app.onPhyRead(g, txPhy, rxPhy, status);
        }

        @Override
        public void onServiceChanged(BluetoothGatt g) {
            app.onServiceChanged(g);
        }
    }

    /** Joins the written bytes into frames; bytes before a frame start, and frames with a bad CRC, are skipped. */
    private void receive(Link l, byte[] value) {
        List<Integer> rx = l.rx;
        for (byte b : value) {
            rx.add(b & 0xFF);
        }
        while (rx.size() >= 7) {
            int total = (rx.get(2) | rx.get(3) << 8) + 6;
            if (rx.get(0) != 0xAA || rx.get(1) != 0x55 || total < 7 || total > 4096) {
                rx.remove(0);
                continue;
            }
            if (rx.size() < total) {
                return;
            }
            List<Integer> frame = new ArrayList<>(rx.subList(0, total));
            int[] crc = ConverterUtils.getCrcArr(frame);
            if (crc[0] != frame.get(total - 2) || crc[1] != frame.get(total - 1)) {
                rx.remove(0);
                continue;
            }
            rx.subList(0, total).clear();
            int[] payload = new int[total - 7];
            for (int i = 0; i < payload.length; i++) {
                payload[i] = frame.get(5 + i);
            }
            try {
                if (bootloader) {
                    bootloaderFrame(frame.get(4), payload);
                } else {
                    frame(frame.get(4), payload);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // a frame too short for its command is ignored
            }
        }
    }

    /** Notifies one frame, split to the MTU; dropped unless connected with notifications on. */
    private void send(int cmd, int... payload) {
        Link l = link;
        if (l == null || !l.notifying) {
            return;
        }
        int[] f = new int[5 + payload.length];
        f[0] = 0xAA;
        f[1] = 0x55;
        f[2] = (payload.length + 1) & 0xFF;
        f[3] = (payload.length + 1) >> 8;
        f[4] = cmd;
        System.arraycopy(payload, 0, f, 5, payload.length);
        byte[] bytes = ConverterUtils.getWirteCmdData(f);
        int size = Math.max(20, l.mtu - 3);
        for (int i = 0; i < bytes.length; i += size) {
            byte[] chunk = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + size));
            handler.post(() -> {
                if (link == l) {
                    l.notify.setValue(chunk);
                    l.app.onCharacteristicChanged(l.gatt, l.notify, chunk);
                }
            });
        }
    }

    /** An unsolicited report: held back while the app has the initial-fetch shield on. */
    private void report(int cmd, int... payload) {
        if (shield == 1) {
            send(cmd, payload);
        }
    }

    // ------------------------------------------------------------------ protocol

    private void frame(int cmd, int[] p) {
        switch (cmd) {
            case 0x94:
                dump();
                break;
            case 0x96:
                if (p[0] < 40) {
                    send(0x97, slots[p[0]]);
                }
                break;
            case 0x97:
                if (p[0] < 40 && p.length >= PRESET_LEN) {
                    slots[p[0]] = Arrays.copyOf(p, PRESET_LEN);
                    select(p[0]);
                }
                break;
            case 0x98:
                if (p[0] < 40) {
                    select(p[0]);
                }
                break;
            case 0x99:
                if (p[0] < 40) {
                    int[] slot = working.clone();
                    slot[0] = p[0];
                    System.arraycopy(p, 1, slot, 1, 20);
                    slots[p[0]] = slot;
                    select(p[0]);
                }
                break;
            case 0x9C:
                working = Arrays.copyOf(p, PRESET_LEN);
                working[0] = current;
                send(0x9D);
                break;
            case 0x80: case 0x81: case 0x82: case 0x83: case 0x84: case 0x85: case 0x86:
                // high byte first on the wire; words 1.. of the block, low byte first (word 0, on/off, kept)
                for (int k = 0; 2 * k + 1 < p.length && k < 11; k++) {
                    putWord(working, BLOCK[cmd - 0x80] + 2 * (k + 1), p[2 * k] << 8 | p[2 * k + 1]);
                }
                break;
            case 0x89:
                for (int k = 0; 2 * k + 1 < p.length && k < 21; k++) {
                    putWord(working, EQ + 2 * (k + 1), p[2 * k] << 8 | p[2 * k + 1]);
                }
                break;
            case 0xA0:
                System.arraycopy(p, 0, working, ORDER, 8);
                break;
            case 0xB0:
                System.arraycopy(p, 0, global, 0, 16);
                break;
            case 0xB7:
                System.arraycopy(p, 0, mixer, 0, 4);
                break;
            case 0xBE:
                System.arraycopy(p, 0, usb, 0, Math.min(2, p.length));
                break;
            case 0xB1:
                System.arraycopy(p, 0, ir, 0, 2);
                break;
            case 0xB6:
                System.arraycopy(p, 0, gearBypass, 0, 5);
                break;
            case 0x87:
                System.arraycopy(p, 1, gearEq[p[0]], 0, 12);
                break;
            case 0x90:
                toneFrame(p);
                break;
            case 0xBA:
                System.arraycopy(p, 0, drum, 0, 8);
                break;
            case 0xC9:
                drumSync = p[0];
                break;
            case 0xCB:
                send(0xC9, drumSync, drumSync == 1 && looperTotal > 0 ? 1 : 0);
                break;
            case 0xD8:
                sendLooper(1);
                break;
            case 0xD7:
                looper(p[0], p[1]);
                break;
            case 0xBC:
                pedal = p[0] == 0 ? 1 : 0;
                send(0xD0, pedal);
                break;
            case 0xB9:
                pedalLight = p[0];
                lights();
                break;
            case 0xD4:
                press(p[0]);
                break;
            case 0xC6:
                sendFst();
                break;
            case 0xC8:
                fstType = p[0] == 1 ? 1 : 2;
                sendFst();
                lights();
                break;
            case 0xE4:
                System.arraycopy(p, 0, wireless, 0, 2);
                send(0xE4, wireless);
                break;
            case 0xE3:
                send(0xE4, wireless);
                break;
            case 0xD9:
                send(0xDA, serial);
                break;
            case 0xDA:
                Arrays.fill(serial, ' ');
                System.arraycopy(p, 0, serial, 0, Math.min(30, p.length));
                break;
            case 0xFC:
                if (p[0] == 0xEE) {
                    Arrays.fill(serial, 0xFF);
                }
                break;
            case 0xB3:
                name = text(p);
                if (device != null) {
                    shadowOf(device).setName(name);
                }
                break;
            case 0xB2:
                reset();
                send(0xB2, 0);
                break;
            case 0xDC:
                backup = image();
                backupSeq = 0;
                sendBackup();
                break;
            case 0xDE:
                if (backup != null && ++backupSeq < 60) {
                    sendBackup();
                } else {
                    backup = null;
                }
                break;
            case 0xDD:
                restoreChunk(p);
                break;
            case 0x9A:
                sampleWrite(gnr, p);
                break;
            case 0x92:
                sampleWrite(gir, p);
                break;
            case 0x88:
                sampleSend(gnr, p[0], 0);
                break;
            case 0xA2:
                sampleSend(gir, p[0], 0);
                break;
            case 0x9B:
                sampleSend(gnr, p[0], p[1] + 1);
                break;
            case 0x93:
                sampleSend(gir, p[0], p[1] + 1);
                break;
            case 0xD6:
                shield = p[0];
                break;
            case 0xDF:
                quickTone = p[0];
                break;
            case 0xC5:
                quickToneIndex = p[0];
                break;
            case 0xF1:
                send(0xF1, cat(pad(name, 32), pad(firmwareVersion, 7), pad("A", 2)));
                break;
            case 0xC4:
                bootloader = true;
                reboot();
                break;
            default:
                // 0xDB heartbeat and the rest: nothing to answer
                break;
        }
    }

    /** Bootloader mode: info, erase, sector frames (acknowledged with command + 1), reboot. */
    private void bootloaderFrame(int cmd, int[] p) {
        if (cmd == 0x00) {
            send(0x01, cat(pad(name, 32), pad("B1.0", 7), pad("H1.0", 7), pad(firmwareVersion, 7), pad("B", 2)));
        } else if (cmd == 0x02) {
            sectors.clear();
            send(0x03, p[0]);
        } else if (cmd == 0xFF) {
            if (!sectors.isEmpty()) {
                String version = text(Arrays.copyOf(sectors.firstEntry().getValue(), 7)).trim();
                firmwareVersion = version.isEmpty() ? firmwareVersion : version;
            }
            bootloader = false;
            reboot();
        } else if (p.length == 514) {
            sectors.put(p[0] << 8 | p[1], Arrays.copyOfRange(p, 2, 514));
            send((cmd + 1) & 0xFF, p[0], p[1]);
        }
    }

    /** The state dump that answers 0x94; it ends with the 0xB5 handshake. */
    private void dump() {
        send(0xB0, global);
        send(0xBB, battery, charging);
        send(0xB7, mixer);
        send(0xBE, usb);
        send(0xB6, gearBypass);
        send(0xAB, cat((Object[]) tcName));
        send(0xB1, ir);
        for (int g = 0; g < 5; g++) {
            send(0x87, cat(g, gearEq[g]));
        }
        send(0xBA, drum);
        working[0] = current;
        send(0xA1, working);
        send(0xAD, gnr.flags);
        send(0xAE, cat((Object[]) gnr.names));
        send(0xA8, gir.flags);
        send(0xA9, cat((Object[]) gir.names));
        send(0xD0, pedal);
        send(0xB5, 1);
    }

    /** Loads a stored slot as the working preset, dropping unsaved edits. */
    private void select(int index) {
        current = index;
        working = slots[index].clone();
        fstBank = index / 4;
        lights();
    }

    /** Tone file frames per gear: 0-3 data 512 B, 4 the last 4 B, 5 the name; each in order is acknowledged. */
    private void toneFrame(int[] p) {
        int gear = p[0], n = p[1];
        if (n == 0 || n == toneNext[gear]) {
            int len = p.length - 2;
            if (n < 5) {
                System.arraycopy(p, 2, toneFile[gear], n * 512, Math.min(len, 2052 - n * 512));
            } else {
                Arrays.fill(tcName[gear], 0);
                System.arraycopy(p, 2, tcName[gear], 0, Math.min(len, 20));
            }
            toneNext[gear] = n + 1;
        }
        // an out-of-order frame gets the ack of the last one taken, so the app sends the missing one
        if (toneNext[gear] > 0) {
            send(0x91, gear, toneNext[gear] - 1);
        }
    }

    private void sampleWrite(Samples s, int[] p) {
        int slot = p[0], fn = p[1];
        if (fn == 0) {
            s.data.get(slot).clear();
        }
        if (p.length - 2 == 512) {
            s.data.get(slot).add(Arrays.copyOfRange(p, 2, 514));
        } else if (fn == s.nameFn) {
            s.flags[slot] = 1;
            s.names[slot] = Arrays.copyOfRange(p, 2, 52);
        }
        send(s.ackCmd, slot, fn);
    }

    /** Frame fn of a slot: its data frames in turn, then the name frame. */
    private void sampleSend(Samples s, int slot, int fn) {
        List<int[]> data = s.data.get(slot);
        send(s.dataCmd, fn < data.size() ? cat(slot, fn, data.get(fn)) : cat(slot, s.nameFn, s.names[slot]));
    }

    private void sendBackup() {
        send(0xDD, cat(backupSeq, Arrays.copyOfRange(backup, backupSeq * 256, backupSeq * 256 + 256)));
    }

    private void restoreChunk(int[] p) {
        int idx = p[0];
        if (idx == 0) {
            restore = new int[IMAGE_LEN];
        }
        if (restore == null || idx >= 60) {
            return;
        }
        System.arraycopy(p, 1, restore, idx * 256, 256);
        send(0xDE);
        if (idx == 59) {
            image(restore, true);
            restore = null;
        }
    }

    /** Copies the state into the backup image, or (in) the image into the state. */
    private void image(int[] img, boolean in) {
        int at = 0;
        for (int[] slot : slots) {
            at = copy(img, at, slot, in);
        }
        int[] cur = {current};
        at = copy(img, at, cur, in);
        for (int[] field : new int[][]{global, mixer, usb, ir, gearBypass, drum, wireless}) {
            at = copy(img, at, field, in);
        }
        for (int g = 0; g < 5; g++) {
            at = copy(img, at, gearEq[g], in);
            at = copy(img, at, tcName[g], in);
        }
        System.arraycopy(in ? img : imageRest, at, in ? imageRest : img, at, IMAGE_LEN - at);
        if (in) {
            select(cur[0] < 40 ? cur[0] : 0);
        }
    }

    private static int copy(int[] img, int at, int[] field, boolean in) {
        System.arraycopy(in ? img : field, in ? at : 0, in ? field : img, in ? 0 : at, field.length);
        return at + field.length;
    }

    // ------------------------------------------------------------------ looper and footswitch

    private static long now() {
        return SystemClock.uptimeMillis();
    }

    private int looperTick() {
        long t = now() - looperStart;
        if (looperMode == 1) {
            return (int) Math.min(t, 80000);
        }
        return (looperMode == 2 || looperMode == 3) && looperTotal > 0 ? (int) (t % looperTotal) : 0;
    }

    private void looper(int mode, int vol) {
        looperVol = vol;
        if (mode != looperMode) {
            if (looperMode == 1) {
                looperTotal = looperTick();
            }
            if (mode == 1 || ((mode == 2 || mode == 3) && looperMode != 2 && looperMode != 3)) {
                looperStart = now();
            }
            if (mode == 1 || mode == 5) {
                looperTotal = 0;
            }
            looperMode = mode;
        }
        sendLooper(1);
        handler.removeCallbacks(looperTicker);
        handler.postDelayed(looperTicker, 1000);
    }

    /** 0xD7: tick and total (ms, 32-bit high byte first), signal, flag, mode, restart, vol, 0, counting. */
    private void sendLooper(int flag) {
        int tick = looperTick(), total = looperMode == 1 ? tick : looperTotal;
        send(0xD7, tick >>> 24, (tick >> 16) & 0xFF, (tick >> 8) & 0xFF, tick & 0xFF,
                total >>> 24, (total >> 16) & 0xFF, (total >> 8) & 0xFF, total & 0xFF,
                0, flag, looperMode, 0, looperVol, 0, looperMode >= 1 && looperMode <= 3 ? 1 : 0);
    }

    /** 0xC7: layout, loop (1 record, 2 overdub, 3 play), stop, 0, drum on, tempo - 40, edited-preset dot. */
    private void sendFst() {
        int loop = looperMode == 1 ? 1 : looperMode == 3 ? 2 : looperMode == 2 ? 3 : 0;
        int bpm = drum[4] | drum[5] << 8;
        send(0xC7, fstType, loop, looperMode == 4 ? 1 : 0, 0, drum[0], bpm - 40, Arrays.equals(working, slots[current]) ? 0 : 1);
    }

    /** A footswitch or virtual pedal press (0xD4): 8-11 A-D, 12/13 page, 19 tap, 20-23 long A-D. */
    private void press(int v) {
        if (v == 19 || (fstType == 2 && v == 10)) {
            long t = now();
            if (lastTap > 0 && t - lastTap < 2000) {
                int bpm = (int) Math.max(40, Math.min(260, Math.round(60000.0 / (t - lastTap))));
                drum[4] = bpm & 0xFF;
                drum[5] = bpm >> 8;
                send(0xBA, drum);
            }
            lastTap = t;
        } else if (fstType == 1 && v >= 8 && v <= 11) {
            select(fstBank * 4 + v - 8);
            send(0x98, current);
        } else if (fstType == 1 && (v == 12 || v == 13)) {
            fstBank = (fstBank + (v == 12 ? 1 : 9)) % 10;
            send(0xD2, fstBank, 0);
        } else if (fstType == 2 && v == 8) {
            looper(looperMode == 1 || looperMode == 3 ? 2 : looperMode == 2 ? 3 : looperTotal > 0 ? 2 : 1, looperVol);
        } else if (fstType == 2 && v == 9) {
            looper(4, looperVol);
        } else if (fstType == 2 && v == 11) {
            drum[0] ^= 1;
            send(0xBA, drum);
        } else if (fstType == 2 && v == 20) {
            looper(5, looperVol);
        }
        if (fstType == 2) {
            sendFst();
        }
        lights();
    }

    /** 0xD5 while the app asked for pedal lights: pedals 2, 4, 3, 1, then the digit. */
    private void lights() {
        if (pedalLight != 1) {
            return;
        }
        int[] on = new int[4];
        if (fstType == 1) {
            if (current / 4 == fstBank) {
                on[current % 4] = 1;
            }
        } else {
            on[0] = looperMode == 2 || looperMode == 3 ? 1 : 0;
            on[1] = looperMode == 4 ? 1 : 0;
            on[3] = drum[0];
        }
        send(0xD5, on[1], on[3], on[2], on[0], fstType == 1 ? fstBank : 0);
    }

    private void reboot() {
        handler.postDelayed(this::dropLink, 100);
    }

    // ------------------------------------------------------------------ defaults

    /** Factory state; the serial, name and firmware are kept. */
    private void reset() {
        for (int i = 0; i < 40; i++) {
            slots[i] = defaultPreset(i);
        }
        System.arraycopy(new int[]{4, 50, 50, 50, 50, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0}, 0, global, 0, 16);
        Arrays.fill(mixer, 60);
        Arrays.fill(usb, 0);
        Arrays.fill(ir, 0);
        Arrays.fill(gearBypass, 0);
        for (int g = 0; g < 5; g++) {
            // flat: treble, mid, bass and level at step 24 of the app's 0.5 dB steps from -12 dB (0 dB); mid_shift 200 + 50 Hz
            gearEq[g] = new int[]{0, 0, 0, 24, 0, 24, 0, 50, 0, 24, 0, 24};
            tcName[g] = pad("0", 20);
            Arrays.fill(toneFile[g], 0);
            toneNext[g] = 0;
        }
        System.arraycopy(new int[]{0, 0, 0, 0, 120, 0, 10, 0}, 0, drum, 0, 8);
        drumSync = 0;
        looperMode = 0;
        looperVol = 50;
        looperTotal = 0;
        handler.removeCallbacks(looperTicker);
        fstType = 1;
        pedal = 0;
        Arrays.fill(wireless, 0);
        gnr.clear();
        gir.clear();
        Arrays.fill(imageRest, 0);
        select(0);
    }

    /** Slot i: amp (gain 20 + i) and cab on, the other modules off, order 1-8, flat EQ. */
    private static int[] defaultPreset(int i) {
        int[] p = new int[PRESET_LEN];
        p[0] = i;
        System.arraycopy(pad("Preset " + i / 4 + "ABCD".charAt(i % 4), 20), 0, p, 1, 20);
        int[][] blocks = {{0, 0, 50, 50, 50}, {0, 0, 50, 50, 50, 50}, {1, 1, 20 + i, 50, 50, 50, 50, 50},
                {1, 1, 0, 0, 0, 0}, {0, 0, 50, 50, 50, 50, 50}, {0, 0, 50, 30, 460, 0}, {0, 0, 20, 50, 50, 50}};
        for (int m = 0; m < 7; m++) {
            for (int w = 0; w < blocks[m].length; w++) {
                putWord(p, BLOCK[m] + 2 * w, blocks[m][w]);
            }
        }
        for (int k = 0; k < 8; k++) {
            p[ORDER + k] = k + 1;
        }
        return p;
    }

    // ------------------------------------------------------------------ helpers

    private static void putWord(int[] a, int at, int v) {
        a[at] = v & 0xFF;
        a[at + 1] = (v >> 8) & 0xFF;
    }

    /** ASCII of s, cut or NUL-padded to n. */
    private static int[] pad(String s, int n) {
        int[] a = new int[n];
        for (int i = 0; i < n && i < s.length(); i++) {
            a[i] = s.charAt(i) & 0xFF;
        }
        return a;
    }

    /** The text up to the first NUL. */
    private static String text(int[] a) {
        StringBuilder sb = new StringBuilder();
        for (int v : a) {
            if (v == 0) {
                break;
            }
            sb.append((char) v);
        }
        return sb.toString();
    }

    /** Joins ints and int arrays into one payload. */
    private static int[] cat(Object... parts) {
        List<Integer> list = new ArrayList<>();
        for (Object part : parts) {
            if (part instanceof int[]) {
                for (int v : (int[]) part) {
                    list.add(v);
                }
            } else {
                list.add((Integer) part);
            }
        }
        return list.stream().mapToInt(Integer::intValue).toArray();
    }

    /** User sample slots, GNR (amp captures) or GIR (cab IRs): 50 slots of flag, 50-byte name and 512-byte data frames. */
    public static class Samples {
        final int dataCmd, ackCmd, nameFn;
        public final int[] flags = new int[50];
        public final int[][] names = new int[50][50];
        public final List<List<int[]>> data = new ArrayList<>();

        Samples(int dataCmd, int ackCmd, int nameFn) {
            this.dataCmd = dataCmd;
            this.ackCmd = ackCmd;
            this.nameFn = nameFn;
            for (int i = 0; i < 50; i++) {
                data.add(new ArrayList<>());
            }
        }

        public String name(int slot) {
            return text(names[slot]);
        }

        /** The data of a slot, its frames joined. */
        public int[] bytes(int slot) {
            return cat(data.get(slot).toArray());
        }

        void clear() {
            Arrays.fill(flags, 0);
            for (int i = 0; i < 50; i++) {
                names[i] = new int[50];
                data.get(i).clear();
            }
        }
    }
}
