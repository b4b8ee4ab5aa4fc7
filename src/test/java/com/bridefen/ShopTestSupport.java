/*
 * One ShopServer is started for the JVM and shared by every test class. After each test the
 * shop.data property is cleared, so the server falls back to stubs/shop-data.json, and the app's
 * static live-rate socket is closed. Tests call shopData before starting an activity, then wait
 * with until or settle. Both advance Robolectric's paused main looper in 50 ms steps and sleep
 * between them, so the app's threads and the server get real time to answer.
 */
package com.bridefen;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bridefen.activity.MainActivity;
import com.bridefen.fragments.LiveRateFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * What the job tests share: the stand-in shop server running, data given per test, the main
 * looper run until a condition holds, and the network switched on or off.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestSupport {

    /**
     * received is never cleared, so calls() counts calls made by earlier tests as well.
     */
    protected static ShopServer shop;

    @BeforeClass
    public static void startShop() throws Exception {
        // start returns the already running server for every class after the first, so the ports
        // are bound only once.
        shop = ShopServer.start();
    }

    @After
    public void resetShop() {
        System.clearProperty("shop.data");
        // The client is a static field, so without this it would stay open into the next test.
        if (LiveRateFragment.mainWebsocketclient != null) {
            LiveRateFragment.mainWebsocketclient.close();
        }
    }

    /** The shop's data with the given top-level fields replaced, e.g. {"VersionCode": 2}. */
    protected static void shopData(String fields) throws Exception {
        // Always starts from the default file, so two calls in one test don't add up: a later call
        // that names only Banks leaves Updates at its default.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/shop-data.json")), UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : JsonParser.parseString(fields).getAsJsonObject().entrySet()) {
            // A named field is replaced whole; nested objects are not merged.
            data.add(field.getKey(), field.getValue());
        }
        Path file = Files.createTempFile("shop-data", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(UTF_8));
        // The server reads the file named here on every request, so the new data takes effect on
        // the very next call.
        System.setProperty("shop.data", file.toString());
    }

    /** How many calls of the method the shop has had. */
    protected static long calls(String method) {
        // Entries are "method {params}", and the trailing space keeps a method name from matching
        // a longer name that starts with it.
        return shop.received.stream().filter(call -> call.startsWith(method + " ")).count();
    }

    /** Runs the main looper, and so whatever the app's threads have posted, for some time. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            // Ten rounds give about 500 ms of looper time plus at least 500 ms of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    protected static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Checked after each idle, so a condition already true returns without sleeping; 200
            // rounds allow about 10 seconds before the test fails.
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting");
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how getActiveNetworkInfo reports being offline.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static Intent nextStartedActivity() {
        // Takes the next started intent off the application's queue, or gives null if there is
        // none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity, and gives its intent. */
    protected static Intent startedActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent, because each check removes that intent from
        // the queue.
        until(() -> (next[0] = nextStartedActivity()) != null);
        return next[0];
    }

    protected static MainActivity startMain(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    protected static ViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.viewpager);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The view of tab i's fragment. */
    protected static View tab(MainActivity activity, int i) {
        return ((FragmentPagerAdapter) pager(activity).getAdapter()).getItem(i).getView();
    }
}
