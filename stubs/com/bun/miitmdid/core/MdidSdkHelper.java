package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

/**
 * Stand-in for the device-identifier (OAID) SDK, native vendor code that no registry serves. It
 * always answers "supported", with an OAID made once for this device (this process).
 */
public class MdidSdkHelper {
    private static final String OAID = UUID.randomUUID().toString();

    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(true, () -> OAID);
    }
}
