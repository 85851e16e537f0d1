package com.mivorio.dev349673.app401066;

import android.os.Binder;

/**
 * Binder handed out by the app's bound services; clients in this process read the service back.
 */
public final class ServiceBinder<T> extends Binder {
    private final T service;

    public ServiceBinder(T service) {
        this.service = service;
    }

    public T getService() {
        return service;
    }
}
