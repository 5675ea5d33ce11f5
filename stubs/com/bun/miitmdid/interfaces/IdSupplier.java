package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the device-identifier (OAID) SDK's identifier holder.
 */
public interface IdSupplier {
    String getOAID();
}
