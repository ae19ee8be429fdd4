package com.lantelor.gtrs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.activity.bluetoothsearch.BluetoothSearchActivity;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.standin.GuitarStandIn;
import com.lantelor.gtrs.standin.server.CloudServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a person would: the server stand-in answers for the cloud, the guitar stand-in is in
 * range, the app starts through its launcher intent, and every screen it starts is created in turn.
 */
public final class AppRun {
    public static final String GUITAR_MAC = "11:22:33:44:55:66";
    private static CloudServer server;

    public final GuitarStandIn guitar = new GuitarStandIn(GUITAR_MAC, "GTRS-Test");
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Starts the app from its launcher with the guitar in range; the consent is shown as on a first start. */
    public static AppRun start() {
        return new AppRun().launch();
    }

    public static CloudServer server() {
        if (server == null) {
            try {
                server = new CloudServer().start();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        System.setProperty("gtrs.domain", server.baseUrl());
        return server;
    }

    private AppRun launch() {
        server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        guitar.putInRange();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        screens.add(Robolectric.buildActivity(BluetoothSearchActivity.class, launcher).setup());
        idle();
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top() {
        return (T) screens.get(screens.size() - 1).get();
    }

    /** Runs what is due on the main looper, creates any screen that was started, drops finished ones. */
    public void idle() {
        for (int round = 0; round < 20; round++) {
            ShadowLooper.idleMainLooper();
            // Robolectric hands started screens back newest first: open them in the order they were started
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            boolean changed = false;
            for (Intent next : started) {
                if (next.getComponent() != null) {
                    open(next);
                    changed = true;
                }
            }
            for (int i = screens.size() - 1; i >= 0; i--) {
                if (screens.get(i).get().isFinishing() && !screens.get(i).get().isDestroyed()) {
                    ActivityController<? extends Activity> gone = screens.remove(i);
                    gone.pause().stop().destroy();
                    if (i == screens.size() && !screens.isEmpty()) {
                        screens.get(screens.size() - 1).restart().resume();
                    }
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class) Class.forName(intent.getComponent().getClassName());
            for (ActivityController<? extends Activity> c : screens) {
                if (c.get().getClass() == cls && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                    c.newIntent(intent);
                    return;
                }
            }
            if (!screens.isEmpty() && top().getClass() == cls && singleTop(intent)) {
                screens.get(screens.size() - 1).pause().newIntent(intent).resume();
                return;
            }
            if (!screens.isEmpty()) {
                screens.get(screens.size() - 1).pause();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            if (!screens.isEmpty()) {
                screens.get(screens.size() - 1).stop();
            }
            screens.add(c);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean singleTop(Intent intent) {
        try {
            return (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || RuntimeEnvironment.getApplication()
                    .getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Lets time pass on the main looper (timers, scans, guitar reports), then settles. */
    public void advance(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis - t)));
            idle();
        }
    }

    /** Waits in real time (network replies) and in looper time until the condition holds. */
    public void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; screen: " + texts());
            }
            advance(50);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public <V extends View> V view(int id) {
        V v = top().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceName(id) + " on " + top());
        }
        return v;
    }

    public void click(int id) {
        View v = view(id);
        if (!v.performClick()) {
            throw new AssertionError("nothing handled the click on " + v);
        }
        idle();
    }

    /** Clicks row {@code position} of a RecyclerView on the top screen. */
    public void clickRow(int recyclerId, int position) {
        RecyclerView rv = view(recyclerId);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        holder.itemView.performClick();
        idle();
    }

    /** Row {@code position} of any RecyclerView (in a dialog, popup or fragment), laid out; null if there is none. */
    public static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Turns a knob (ArcSeekBar) by a finger going round its centre, clockwise for positive degrees, then lifts. */
    public void turn(View knob, float degrees) {
        knob.layout(0, 0, 200, 200);
        float target = 20 + degrees;
        knob.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_DOWN, 0));
        knob.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_MOVE, 20));
        for (float a = 20; a != target; ) {
            a = degrees > 0 ? Math.min(target, a + 30) : Math.max(target, a - 30);
            knob.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_MOVE, a));
        }
        knob.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_UP, target));
        idle();
    }

    private static android.view.MotionEvent touch(int action, float deg) {
        long t = android.os.SystemClock.uptimeMillis();
        double r = Math.toRadians(deg);
        return android.view.MotionEvent.obtain(t, t, action, 100 + 80 * (float) Math.cos(r), 100 + 80 * (float) Math.sin(r), 0);
    }

    /** Permission granted, guitar in range: the search screen scans, lists the guitar and connects to it. */
    public void connect() {
        click(R.id.connectBtn);
        await("the guitar in the scan list", () -> ((RecyclerView) view(R.id.searchRv)).getAdapter().getItemCount() > 0);
        clickRow(R.id.searchRv, 0);
        await("the guitar's data loaded", () -> GBleController.getInstance().isConnectedBleDevice() && guitar.isConnected()
                && "Disconnect".contentEquals(((TextView) view(R.id.connectBtn)).getText()));
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a view of the newest dialog shown. */
    public void clickInDialog(int id) {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** The capture screen on top reads {@code text} as a QR code; its result goes back to the screen that asked. */
    public void scan(String text) {
        Activity capture = top(), caller = screens.get(screens.size() - 2).get();
        ((com.lantelor.gtrs.activity.capture.CaptureActivity) capture).barcodeResult(new com.journeyapps.barcodescanner.BarcodeResult(
                new com.google.zxing.Result(text, null, null, com.google.zxing.BarcodeFormat.QR_CODE), null));
        idle();
        shadowOf(caller).receiveResult(new Intent(caller, capture.getClass()), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        idle();
    }

    /** An account the server knows (signed up over HTTP), saved the way the app saves it after a login. */
    public static void login(String username) {
        try {
            okhttp3.FormBody form = new okhttp3.FormBody.Builder().add("sub", "1").add("email", username + "@test.example")
                    .add("username", username).add("password", "secret1").build();
            String json = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server().baseUrl() + "gtrs/register")
                    .post(form).build()).execute().body().string();
            com.lantelor.gtrs.util.common.AccountUtils.saveInfo(new com.google.gson.Gson().fromJson(
                    com.google.gson.JsonParser.parseString(json).getAsJsonObject().get("data"), com.lantelor.gtrs.entity.LoginEntity.class));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Before connect(): the guitar was activated earlier, its serial field holds what activation writes to it. */
    public void activated() {
        String text = "GT800A00001_black_1";
        java.util.Arrays.fill(guitar.serial, ' ');
        for (int i = 0; i < text.length(); i++) {
            guitar.serial[i] = text.charAt(i);
        }
        server().activations.putIfAbsent("GT800A00001", System.currentTimeMillis() / 1000);
    }

    /** The texts of every shown TextView of the screens and dialogs on display, in drawing order. */
    public String texts() {
        StringBuilder out = new StringBuilder();
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : windows) {
            collect(root, out);
        }
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
