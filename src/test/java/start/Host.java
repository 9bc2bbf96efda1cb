package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric, shared by the start command (StartApp) and the tests:
 * it starts the back-end stand-in (stubs/server) and points the app at it, creates the manifest's providers,
 * starts activities and follows those the app starts (as the OS would), pumps the main looper, and finds, taps
 * and types into what is on screen. It holds no app logic. Call {@link #server()} from a @BeforeClass method,
 * i.e. before Robolectric creates the Application.
 */
public final class Host {
    /** activities of services that are not rebuilt: the host answers them with RESULT_CANCELED */
    private static final Set<String> NOT_RUN = new HashSet<>(Arrays.asList("com.razorpay.CheckoutActivity",
            "com.facebook.FacebookActivity", "com.google.android.gms.auth.api.signin.internal.SignInHubActivity"));
    private static final long SLICE = 20, QUIET = 1000, SETTLE_MAX = 15000, SHOW_MAX = 10000;

    /** one activity of the task, bottom first */
    private static final class Entry {
        ActivityController<? extends Activity> controller;
        Activity activity, requester;
        Intent intent;
        int requestCode;
        boolean started, stopped;
    }

    private static Server server;
    private static Application app;
    /** the app's services that run, by class name: as the OS lists them, and as the host has created them */
    private static final Set<String> running = new java.util.LinkedHashSet<>();
    private static final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();
    private static final List<Entry> task = new ArrayList<>();
    private static int toasts;
    private static final java.util.Map<String, Intent> answers = new java.util.HashMap<>();
    private static Intent left;

    private Host() {
    }

    /** Starts stubs/server once for this JVM on a free port and sets belrevex.server to it. */
    public static Server server() {
        if (server == null) {
            server = Server.start(0);
            System.setProperty("belrevex.server", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    public static String serverUrl() {
        server();
        return System.getProperty("belrevex.server");
    }

    /**
     * Posts a form (key, value, key, value...) to the stand-in, as the other party's app does (e.g.
     * "/_control/porter/accept"), and returns the reply's text.
     */
    public static String post(String path, String... keyValues) {
        return postAs(null, path, keyValues);
    }

    /** {@link #post} with that Authorization header (null: none), e.g. a signed-in rider's. */
    public static String postAs(String authorization, String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2)
                form.append(i == 0 ? "" : "&").append(java.net.URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                        .append(java.net.URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(serverUrl() + path).openConnection();
            c.setDoOutput(true);
            if (authorization != null)
                c.setRequestProperty("Authorization", authorization);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            try (java.util.Scanner in = new java.util.Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8")) {
                return in.useDelimiter("\\A").hasNext() ? in.next() : "";
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(path + ": " + e, e);
        }
    }

    /** The application of this test; on a new one, creates the manifest's providers first, as a device does. */
    public static Application app() {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            task.clear();
            toasts = 0;
            answers.clear();
            services.clear();
            running.clear();
            // the device's player plays any sound the app asks for (e.g. a raw ringtone); Robolectric's knows none
            org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                    source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
            try { // a new process starts with no FileProvider paths cached and no local broadcast receivers
                // (the support library keeps both static)
                java.lang.reflect.Field cache = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
                cache.setAccessible(true);
                ((java.util.Map<?, ?>) cache.get(null)).clear();
                java.lang.reflect.Field local = Class.forName("android.support.v4.content.LocalBroadcastManager").getDeclaredField("mInstance");
                local.setAccessible(true);
                local.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("support statics: " + e, e);
            }
            try {
                ProviderInfo[] providers = app.getPackageManager()
                        .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
                List<ProviderInfo> list = new ArrayList<>(Arrays.asList(providers == null ? new ProviderInfo[0] : providers));
                list.sort((a, b) -> b.initOrder - a.initOrder);
                for (ProviderInfo p : list)
                    Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
            } catch (Exception e) {
                throw new RuntimeException("providers: " + e, e);
            }
            String at = System.getProperty("location"); // the start command's -Dlocation=<lat>,<lng>
            if (at != null && at.contains(","))
                deviceLocation(Double.parseDouble(at.split(",")[0].trim()), Double.parseDouble(at.split(",")[1].trim()));
        }
        return app;
    }

    /**
     * Lets an intent with this action that leaves the app (e.g. ACTION_PICK of a contact) come back
     * with RESULT_OK and this data, as the other app would answer; unset, it comes back RESULT_CANCELED.
     */
    public static void answer(String action, Intent data) {
        app();
        answers.put(action, data);
    }

    /** the last intent that left the app (e.g. a share chooser), or null */
    public static Intent left() {
        return left;
    }

    /**
     * The device knows where it is and the user has allowed the app its location: grants the location permissions and
     * sets the device's location (what DeviceLocation answers for Google's fused provider).
     */
    public static void deviceLocation(double lat, double lng) {
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** Starts the launcher activity, as tapping the app's icon does. */
    public static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null)
            throw new AssertionError("the manifest declares no launcher activity");
        return start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Starts a declared activity by its class name (simple or full), e.g. "MainActivity". */
    public static Activity open(String activityClass) {
        try {
            for (ActivityInfo a : app().getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
                if (a.name.equals(activityClass) || a.name.endsWith("." + activityClass))
                    return start(new Intent().setClassName(app, a.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError("no declared activity " + activityClass);
    }

    /**
     * Starts a declared activity with string extras given as "key=value" words, as a notification would open
     * it, e.g. open("FutureBookingConfirmation", "bookingId=1 detJson={...}"); a value may hold spaces but no "word=".
     */
    public static Activity open(String activityClass, String extras) {
        Intent intent = null;
        try {
            for (ActivityInfo a : app().getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
                if (a.name.equals(activityClass) || a.name.endsWith("." + activityClass))
                    intent = new Intent().setClassName(app, a.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        if (intent == null)
            throw new AssertionError("no declared activity " + activityClass);
        for (String extra : extras.trim().isEmpty() ? new String[0] : extras.trim().split("\\s+(?=\\w+=)"))
            if (extra.startsWith("data=")) // the link the activity is opened with (e.g. a tapped tracking link)
                intent.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(extra.substring(5)));
            else
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        return start(intent);
    }

    /** Starts an activity from outside the app and settles. */
    public static Activity start(Intent intent) {
        app().startActivity(intent);
        settle();
        return current();
    }

    /** the activity on top of the task, or null when none is left */
    public static Activity current() {
        return task.isEmpty() ? null : task.get(task.size() - 1).activity;
    }

    /** the topmost dialog that shows, or null */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (onScreen(shown.get(i)))
                return shown.get(i);
        return null;
    }

    /** A dialog shows until dismissed, or until its activity is destroyed (the window manager then removes it). */
    private static boolean onScreen(Dialog d) {
        Context c = d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity))
            c = ((ContextWrapper) c).getBaseContext();
        return d.isShowing() && !(c instanceof Activity && ((Activity) c).isDestroyed());
    }

    /** Taps the shown view with that id name, else the shown text (exact, then partial), once it shows. */
    public static void tap(String idOrText) {
        pumpUntil(() -> find(idOrText) != null, SHOW_MAX); // it may be on its way, e.g. in a drawer that is opening
        View v = find(idOrText);
        if (v == null)
            throw new AssertionError("nothing to tap named " + idOrText + "\n" + screen());
        if (hasTouchListener(v)) { // a field that acts on touch (e.g. opens its list): touched as a finger does
            touch(v);
            return;
        }
        View touched = null; // else the nearest that acts on touch, e.g. a floating head's window
        for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
            if (t.isClickable()) {
                t.performClick();
                touched = null;
                break;
            }
            if (t.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) t.getParent();
                int position = list.getPositionForView(t);
                list.performItemClick(t, position, list.getItemIdAtPosition(position));
                touched = null;
                break;
            }
            if (touched == null && hasTouchListener(t))
                touched = t;
        }
        if (touched != null)
            touch(touched);
        settle();
    }

    private static void touch(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    private static boolean hasTouchListener(View v) {
        try {
            java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object li = info.get(v);
            if (li == null)
                return false;
            java.lang.reflect.Field touch = li.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            return touch.get(li) != null;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** Types text into the shown field with that id name, once it shows, replacing what it held. */
    public static void type(String id, String text) {
        pumpUntil(() -> find(id) instanceof EditText, SHOW_MAX);
        View v = find(id);
        if (!(v instanceof EditText))
            throw new AssertionError("no text field named " + id + "\n" + screen());
        v.requestFocus();
        ((EditText) v).setText(text);
        settle();
        // a field with suggestions drops them down, as on a device (Robolectric's window never counts as shown)
        if (v instanceof android.widget.AutoCompleteTextView) {
            android.widget.AutoCompleteTextView a = (android.widget.AutoCompleteTextView) v;
            if (a.enoughToFilter() && a.getAdapter() != null && a.getAdapter().getCount() > 0 && !a.isPopupShowing()) {
                a.showDropDown();
                settle();
            }
        }
    }

    /** The back key: it closes the top dialog if one shows, else goes to the activity. */
    public static void back() {
        Dialog d = dialog();
        if (d != null)
            d.onBackPressed();
        else if (current() != null)
            current().onBackPressed();
        settle();
    }

    /** Lets that much time pass, with the app running. */
    public static void waitFor(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end)
            step();
    }

    /** Runs the app until the condition holds; false if it still fails after timeoutMs. */
    public static boolean pumpUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            step();
        }
        return true;
    }

    /** Runs the app until, for a second, no activity has come or gone and no progress dialog has shown. */
    public static void settle() {
        long now = System.currentTimeMillis(), end = now + SETTLE_MAX, quietSince = now;
        while ((now = System.currentTimeMillis()) < end) {
            if (step() || dialog() instanceof ProgressDialog)
                quietSince = now;
            else if (now - quietSince >= QUIET)
                return;
        }
    }

    /** One time slice: runs what falls due on the main looper, then follows the activities; true if any came or went. */
    private static boolean step() {
        app();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SLICE));
        boolean any = follow();
        draw();
        try {
            Thread.sleep(SLICE);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return any;
    }

    /** Draws a frame of the current activity when its views asked for one, as the display would (animations such
     * as a drawer opening move on at each drawn frame). */
    private static void draw() {
        View root = current() == null ? null : current().getWindow().getDecorView();
        if (root == null || !root.isDirty() || root.getWidth() == 0 || root.getHeight() == 0)
            return;
        // a new bitmap each frame: Robolectric's legacy graphics keep a growing description of all drawn on one
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Does the OS's part for the activities started and finished since the last call; true if there were any. */
    private static boolean follow() {
        boolean any = false;
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            shadowOf(app).getNextStartedActivity();
            started.add(0, r);
        }
        for (ShadowActivity.IntentForResult r : started) {
            run(r.intent, r.requestCode);
            any = true;
        }
        return reap() || any;
    }

    /**
     * The OS's part of startService (start) and stopService for the app's own services (AppServices): the running
     * services change at once; the service is created and started, or destroyed, by a message on the main thread.
     */
    static void service(Intent intent, boolean start) {
        ResolveInfo ri = app().getPackageManager().resolveService(intent, 0);
        if (ri == null || !app.getPackageName().equals(ri.serviceInfo.packageName))
            return;
        String name = ri.serviceInfo.name;
        if (start ? running.add(name) : running.remove(name)) {
            List<android.app.ActivityManager.RunningServiceInfo> list = new ArrayList<>();
            for (String n : running) {
                android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app, n);
                info.started = true;
                list.add(info);
            }
            shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
        }
        new android.os.Handler(Looper.getMainLooper()).post(() -> { // called as the OS calls them: no nested looping
            android.app.Service service = services.get(name);
            if (!start) {
                if (service != null)
                    services.remove(name).onDestroy();
                return;
            }
            if (service == null) {
                try {
                    services.put(name, service = Robolectric.buildService(
                            Class.forName(name).asSubclass(android.app.Service.class), intent).get());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError("no service class " + name, e);
                }
                service.onCreate();
            }
            service.onStartCommand(intent, 0, 1);
        });
    }

    private static void run(Intent intent, int requestCode) {
        Activity requester = current();
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri != null && app.getPackageName().equals(ri.activityInfo.packageName))
                c = new ComponentName(app, ri.activityInfo.name);
        }
        if (c == null || NOT_RUN.contains(c.getClassName())) {
            System.out.println("host: " + (c == null ? "leaves the app: " : "not run here: ") + intent);
            if (c == null)
                left = intent;
            Intent answer = c == null ? answers.get(intent.getAction()) : null;
            // Razorpay's result path runs its library's analytics, whose static setup fails under Robolectric: no answer
            if (requestCode >= 0 && requester != null && (c == null || !c.getClassName().startsWith("com.razorpay.")))
                shadowOf(requester).receiveResult(intent, answer != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (Entry e : task)
                e.activity.finish();
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = task.size() - 1; i >= 0; i--)
                if (task.get(i).activity.getClass().getName().equals(c.getClassName())) {
                    for (Entry e : task.subList(i, task.size()))
                        e.activity.finish();
                    break;
                }
        }
        Entry below = task.isEmpty() ? null : task.get(task.size() - 1);
        if (below != null && below.started && !below.stopped && !below.activity.isFinishing())
            below.controller.pause();
        Entry e = new Entry();
        try {
            e.controller = Robolectric.buildActivity(Class.forName(c.getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException ex) {
            throw new AssertionError("no activity class " + c.getClassName(), ex);
        }
        e.activity = e.controller.get();
        e.intent = intent;
        e.requestCode = requestCode;
        e.requester = requester;
        task.add(e);
        e.controller.create();
        if (!e.activity.isFinishing()) {
            e.controller.start().postCreate(null).resume().visible();
            e.started = true;
        }
        if (below != null && below.started && !below.stopped && !below.activity.isFinishing()) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    /** Destroys finished activities, hands their results back and brings the new top forward; true if any. */
    private static boolean reap() {
        boolean any = false;
        for (int i = task.size() - 1; i >= 0; i--) {
            Entry e = task.get(i);
            if (!e.activity.isFinishing())
                continue;
            any = true;
            task.remove(i);
            if (e.started && !e.stopped)
                e.controller.pause().stop();
            e.controller.destroy();
            if (e.requestCode >= 0 && e.requester != null && task.contains(entryOf(e.requester)))
                shadowOf(e.requester).receiveResult(e.intent, shadowOf(e.activity).getResultCode(),
                        shadowOf(e.activity).getResultIntent());
        }
        Entry top = task.isEmpty() ? null : task.get(task.size() - 1);
        if (any && top != null && top.stopped) {
            top.controller.restart().resume();
            top.stopped = false;
        }
        return any;
    }

    private static Entry entryOf(Activity a) {
        for (Entry e : task)
            if (e.activity == a)
                return e;
        return null;
    }

    /**
     * the shown view with that id name, else with that text (exact, then partial); the topmost window first, and in
     * it a view that can be tapped before one that cannot
     */
    public static View find(String idOrText) {
        List<View> roots = roots();
        int id = app().getResources().getIdentifier(idOrText, "id", app.getPackageName());
        if (id == 0) // a framework widget's part, e.g. the time picker's toggle_mode or input_hour
            id = app.getResources().getIdentifier(idOrText, "id", "android");
        for (int pass = 0; pass < 3; pass++)
            for (View root : roots) {
                List<View> found = new ArrayList<>();
                collect(root, idOrText, id, pass, found);
                for (View v : found)
                    for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null)
                        if (t.isClickable() || t.getParent() instanceof AdapterView || hasTouchListener(t))
                            return v;
                if (!found.isEmpty())
                    return found.get(0);
            }
        return null;
    }

    private static void collect(View v, String s, int id, int pass, List<View> found) {
        if (!v.isShown())
            return;
        if (pass == 0 ? id != 0 && v.getId() == id
                : v instanceof TextView && (pass == 1 ? ((TextView) v).getText().toString().trim().equalsIgnoreCase(s)
                : ((TextView) v).getText().toString().toLowerCase().contains(s.toLowerCase())))
            found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), s, id, pass, found);
    }

    /** true if a shown view (dialogs included) holds that text */
    public static boolean shows(String text) {
        List<View> found = new ArrayList<>();
        for (View root : roots())
            collect(root, text, 0, 2, found);
        return !found.isEmpty();
    }

    /** the windows on screen, topmost first: showing dialogs, then the current activity */
    private static List<View> roots() {
        List<View> roots = new ArrayList<>(popups());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (onScreen(shown.get(i)))
                roots.add(shown.get(i).getWindow().getDecorView());
        if (current() != null)
            roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /** The screen as text: the activity, each open dialog, the shown texts with their view id names, new toasts. */
    public static String screen() {
        StringBuilder sb = new StringBuilder();
        sb.append("activity: ").append(current() == null ? "(none: the app has closed)" : current().getClass().getName()).append('\n');
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (i < roots.size() - 1 || current() == null)
                sb.append("dialog: ").append(dialogOf(roots.get(i))).append('\n');
            texts(roots.get(i), sb);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return sb.toString();
    }

    /** the shown popup windows (e.g. a text field's drop-down list), topmost first */
    private static List<View> popups() {
        List<View> popups = new ArrayList<>();
        try {
            Object wm = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            for (Object v : (List<?>) wm.getClass().getMethod("getWindowViews").invoke(wm))
                if ((v.getClass().getName().startsWith("android.widget.PopupWindow") || overlay((View) v)) && ((View) v).isShown())
                    popups.add(0, (View) v);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return popups;
    }

    /** a window drawn over other apps' (e.g. a service's floating head) */
    private static boolean overlay(View v) {
        return v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams && ((android.view.WindowManager.LayoutParams)
                v.getLayoutParams()).type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }

    private static String dialogOf(View root) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (onScreen(d) && d.getWindow().getDecorView() == root)
                return d.getClass().getName();
        return popups().contains(root) ? "popup" : "?";
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown())
            return;
        String name = "";
        if (v.getId() != View.NO_ID) {
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                name = "";
            }
        }
        if (v instanceof android.webkit.WebView) { // the page a WebView holds, as its text
            String page = pageText((android.webkit.WebView) v);
            if (!page.isEmpty())
                sb.append("  ").append(name.isEmpty() ? "" : name + ": ").append("page \"").append(page).append("\"\n");
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString().trim();
            if (text.isEmpty() && v instanceof EditText && t.getHint() != null)
                text = "[" + t.getHint() + "]";
            if (!text.isEmpty() || v instanceof EditText)
                sb.append("  ").append(name.isEmpty() ? "" : name + ": ").append('"').append(text.replace("\n", "\\n")).append("\"\n");
        } else if (!name.isEmpty() && v.isClickable()) {
            sb.append("  ").append(name).append(" (tap)\n");
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), sb);
    }

    /** the text of the page last loaded into a WebView (Robolectric's WebView keeps it but shows nothing) */
    private static String pageText(android.webkit.WebView w) {
        org.robolectric.shadows.ShadowWebView sw = shadowOf(w);
        String html = sw.getLastLoadDataWithBaseURL() != null ? sw.getLastLoadDataWithBaseURL().data
                : sw.getLastLoadData() != null ? sw.getLastLoadData().data : sw.getLastLoadedUrl();
        return html == null ? "" : html.replaceAll("(?s)<(script|style).*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                .replaceAll("\\s+", " ").trim();
    }

    /** Saves the screen (the activity with its open dialogs over it) as a PNG; needs @GraphicsMode(NATIVE). */
    public static void png(File file) throws Exception {
        if (current() == null)
            return;
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        List<View> roots = roots();
        for (int i = roots.size() - 2; i >= 0; i--) {
            View d = roots.get(i);
            if (d.getWidth() == 0) {
                d.measure(View.MeasureSpec.makeMeasureSpec(bitmap.getWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), View.MeasureSpec.AT_MOST));
                d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
            }
            WindowManager.LayoutParams lp = d.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? (WindowManager.LayoutParams) d.getLayoutParams() : new WindowManager.LayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0)
                canvas.drawColor(Math.round(lp.dimAmount * 255) << 24);
            Rect at = new Rect();
            Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, d.getWidth(), d.getHeight(),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, at, View.LAYOUT_DIRECTION_LTR);
            canvas.save();
            canvas.translate(at.left, at.top);
            d.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
