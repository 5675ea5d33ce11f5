package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the device-identifier (OAID) SDK's callback; the vendor SDK is native code that no
 * registry serves.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
