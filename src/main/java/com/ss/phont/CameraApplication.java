/*
 * Sets up process-wide state when the app starts, in one fixed sequence inside onCreate. It stores
 * static references for other code, configures the shared OkGo HTTP client and records screen
 * density values. In the main process it starts ad loading unless the stored prime flag is set. It
 * also installs a crash filter that forwards most uncaught exceptions to the previous handler. On
 * Samsung devices it uses reflection to point two system singletons at the application context.
 */
package com.ss.phont;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;

import com.base.common.util.ImageUtils;
import com.blan.utilcode.util.ProcessUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.utils.HttpUtils;
import com.garnolia.ad.AdManager;
import com.garnolia.ad.service.MixAdIntentService;
import com.stadet.faceboot.C;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class CameraApplication extends com.base.common.PhotoEditApplication {

    /**
     * Stays null until onCreate runs; getInstance returns this field.
     */
    public static CameraApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        C.exec(this);
        instance = this;
        // ImageUtils reads these static fields, so they are filled before any screen can call into
        // it.
        ImageUtils.context = this;
        ImageUtils.packageName = this.getPackageName();
        // Every screen's prime button sends show_prime_view; the prime offer opens over whichever screen sent it.
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                startActivity(new Intent(CameraApplication.this, PrimeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, new IntentFilter("show_prime_view"));

        // The client gets 30-second read, write and connect timeouts and bypasses any system
        // proxy. It is then written directly into OkGo's fields, and checkNotNull throws if the
        // build returned null. Failed requests are retried up to 3 times.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //全局的读取超时时间
        builder.readTimeout(30000,TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(30000,TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(30000,TimeUnit.MILLISECONDS);

        builder.proxy(Proxy.NO_PROXY);
        OkGo okGo = OkGo.getInstance();
        okGo.context = this;
        OkHttpClient client = builder.build();
        HttpUtils.checkNotNull(client, "okHttpClient == null");
        okGo.okHttpClient = client;
        okGo.mRetryCount = 3;

        // Metrics come from system resources rather than the app's. The zero check means the
        // density values are captured, and the ScreenDensity callback registered, only while
        // density is still unset.
        ScreenDensity.metrics = Resources.getSystem().getDisplayMetrics();
        if (ScreenDensity.density == 0) {
            ScreenDensity.density = ScreenDensity.metrics.density;
            ScreenDensity.scaledDensity = ScreenDensity.metrics.scaledDensity;
            this.registerComponentCallbacks(new ScreenDensity());
        }

        String curProcName =  ProcessUtils.getProcessName();
        // Only the process with this exact name starts ads; any other process of the app skips
        // this block.
        if (curProcName.equals("com.phont.zxl")) {
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                // A missing key reads as false, so ads start by default. Any exception in this
                // block is dropped so startup carries on.
                boolean is_prime_mode = sp.getBoolean("is_prime_month", false);
                if (!is_prime_mode) {
                    MixAdIntentService.adUrl = "http://cdn.example/camera_x_cloud_cfg.txt";
                    MixAdIntentService.startFetchIfDue(this);
                    AdManager.getInstance(this);
                }
            } catch (Exception e) {}
        }

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,null);
        // The current handler must be read before the filter replaces it. Reading it afterwards
        // would return the filter itself, which would then forward to itself.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionFilter(defaultHandler));
        // Registers nothing unless the manufacturer is samsung and the SDK level is 19 to 24.
        ActivityLifecycleRegistrar.register(this);

        if (Build.VERSION.SDK_INT >= 21) {
            // Creates Samsung's clipboard UI manager with the application context
            try {
                // On devices without this class or method the exception is caught and ignored.
                // Passing null to invoke works because getInstance is static.
                Class<?> clazz = Class.forName("android.sec.clipboard.ClipboardUIManager");
                Method method = clazz.getDeclaredMethod("getInstance", Context.class);
                method.setAccessible(true);
                method.invoke(null, this);
            }catch(Exception e){

            }
        }
    }

    public static final class ActivityLifecycleRegistrar implements Application.ActivityLifecycleCallbacks {
        private Application application;

        private ActivityLifecycleRegistrar(Application application) {
            this.application = application;
        }

        public static void register(Application application) {
            // The comparison is case-sensitive and exact.
            if (Build.MANUFACTURER.equals("samsung")) {
                if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT <= 24) {
                    application.registerActivityLifecycleCallbacks(new ActivityLifecycleRegistrar(application));
                }
            }
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            // Points SemEmergencyManager's cached context at the application, then stops listening
            try {
                Class<?> clazz = Class.forName("com.samsung.android.emergencymode.SemEmergencyManager");
                Field sInstanceField = clazz.getDeclaredField("sInstance");
                sInstanceField.setAccessible(true);
                // The field is static, so get receives null. If sInstance is itself null, the set
                // call below throws and the catch swallows it.
                Object sInstance = sInstanceField.get(null);

                Field mContextField = clazz.getDeclaredField("mContext");
                mContextField.setAccessible(true);
                mContextField.set(sInstance, this.application);
            } catch (Exception e) {

            }
            // Unregistering here means the reflection runs only on the first destroyed activity
            // after registration.
            application.unregisterActivityLifecycleCallbacks(this);
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public final void onActivityStarted(Activity activity) {}

        @Override
        public final void onActivityResumed(Activity activity) {}

        @Override
        public final void onActivityPaused(Activity activity) {}

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public final void onActivityStopped(Activity activity) {}
    }

    public static CameraApplication getInstance() {
        return instance;
    }

    // Swallows crashes whose message says the results have already been set
    static final class UncaughtExceptionFilter implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler defaultHandler;

        UncaughtExceptionFilter(Thread.UncaughtExceptionHandler defaultHandler) {
            this.defaultHandler = defaultHandler;
        }

        @Override
        public final void uncaughtException(Thread thread, Throwable throwable) {
            // The top stack frame is only used to check that a trace exists. A throwable with an
            // empty stack trace leaves msg null and is always forwarded.
            String msg = null;

            if (throwable != null && throwable.getStackTrace().length > 0)
                msg = throwable.getStackTrace()[0].toString();

            // For example, an exception with a non-empty trace and the message "Results have
            // already been set" is dropped without reaching the previous handler. A null message,
            // or any other message, is forwarded.
            if (msg == null || throwable.getMessage() == null
                    || !throwable.getMessage().contains("Results have already been set"))
                defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
