package com.mivorio.dev349673.app401066;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric leaves to its caller: runs the services the app starts, one
 * instance per class as the system keeps them, hands out the bound services, idles the loopers.
 */
final class Host {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** Robolectric records bind intents as started too; these (no action) are only ever bound. */
    private final List<Intent> bindOnly = new ArrayList<>();
    private int startId;

    /** The running instance of a service class, created on first use. */
    @SuppressWarnings("unchecked")
    <T extends Service> T service(Class<T> cls) {
        return (T) services.computeIfAbsent(cls, c -> Robolectric.buildService(cls).create()).get();
    }

    /** Makes bindService(intent) connect to the service that the intent names. */
    Host bindable(Intent intent) {
        final Class<? extends Service> cls = serviceClass(intent);
        final Service service = service(cls);
        if (intent.getAction() == null) {
            bindOnly.add(intent);
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, cls), service.onBind(intent));
        return this;
    }

    /** Binds the playback and cache services for the intents the app binds them with. */
    Host bindAppServices() {
        bindable(new Intent(app, AudioCacheService.class));
        final AudioService audio = service(AudioService.class);
        bindable(new Intent("com.mivorio.dev349673.app401066.audio.action.START", null, app, AudioService.class));
        bindable(new Intent(audio.getPlayAction(), null, app, AudioService.class));
        return this;
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs one started intent on its service. */
    void start(Intent intent) {
        final Class<? extends Service> cls = serviceClass(intent);
        service(cls);
        services.get(cls).withIntent(intent).startCommand(0, ++startId);
    }

    /**
     * Idles the main looper and runs every started service until the condition holds, or until
     * nothing new happened for quietMillis, or five seconds passed.
     */
    boolean settle(BooleanSupplier done, long quietMillis) {
        final ShadowApplication shadowApp = shadowOf(app);
        final long end = System.currentTimeMillis() + 5000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done != null && done.getAsBoolean()) {
                return true;
            }
            final Intent next = shadowApp.getNextStartedService();
            if (next != null && next.getComponent() != null && bindOnly.stream().noneMatch(next::filterEquals)) {
                start(next);
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > quietMillis) {
                return done == null;
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return false;
    }

    boolean settle(BooleanSupplier done) {
        return settle(done, 3000);
    }

    void settle() {
        settle(null, 300);
    }
}
