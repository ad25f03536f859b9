package com.renbevo.vapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.activity.LoginActivity;
import com.renbevo.vapp.utils.Preferences;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.Callable;

import server.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the replacement backend runs in-process on the port that HttpApi is given
 * (vapp.port), and the main looper is idled until the app's HTTP callbacks have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start(HttpApi.HOST_PORT);
        }
    }

    /** Until close(), the backend refuses every connection, as with no network; its data stays. */
    protected static AutoCloseable noNetwork() {
        backend.stop();
        return () -> backend = Backend.serve(HttpApi.HOST_PORT);
    }

    /** Logs in through LoginActivity as the user with this phone (created at the first login). */
    protected static void login(String phone) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_number)).setText(phone);
        ShadowToast.reset();
        click(activity.findViewById(R.id.getCheckCode));
        waitForToast(activity.getString(R.string.send_success));
        ((EditText) activity.findViewById(R.id.check_code)).setText(Backend.lastCode(phone));
        click(activity.findViewById(R.id.login));
        waitFor(activity::isFinishing);
    }

    /** Test data: a backend call as the app makes it (POST path/base64url({"main":{...}})). */
    public static JSONObject api(String path, Object... kv) throws Exception {
        JSONObject main = new JSONObject(true);
        for (int k = 0; k + 1 < kv.length; k += 2) main.put((String) kv[k], kv[k + 1]);
        String b64 = Base64.getUrlEncoder().encodeToString(new JSONObject().fluentPut("main", main).toJSONString()
                .getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(HttpApi.fullUrl() + path + "/" + b64).openConnection();
        c.setRequestMethod("POST");
        return JSON.parseObject(new String(read(c), StandardCharsets.UTF_8));
    }

    /** The result of a backend call made as in api(). */
    protected static Object call(String path, Object... kv) throws Exception {
        return api(path, kv).get("result");
    }

    /** api() with one of HttpApi's full URLs. */
    protected static JSONObject post(String url, Object... kv) throws Exception {
        return api(url.substring(HttpApi.fullUrl().length()), kv);
    }

    /** The body of a GET of this URL. */
    public static byte[] get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static byte[] read(HttpURLConnection c) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    protected static Preferences prefs() {
        return PaishouApplication.getApplication().getmPreferences();
    }

    /** Idles the main looper until the condition holds, or fails after 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the toast that says the given text. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Scrolls the list to its end with no network until the failed load-more says so, then back to its top. */
    protected static void failLoadMore(RecyclerView list) throws Exception {
        String error = list.getContext().getString(R.string.request_error);
        try (AutoCloseable off = noNetwork()) {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return error.equals(ShadowToast.getTextOfLatestToast());
            });
        }
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows of a list, less its refresh header and load-more footer. */
    protected static int rows(View list) {
        return ((RecyclerView) list).getAdapter().getItemCount() - 2;
    }

    /** The view with this id in the pay dialog, once it shows. */
    protected static View payRow(int id) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Picks the balance in the pay dialog and confirms it. */
    protected static void payFromBalance() throws Exception {
        click(payRow(R.id.layout_balance));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Clicks the view once a screen's answer has given it its listener. */
    protected static void click(View view) throws Exception {
        waitFor(view::hasOnClickListeners);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
