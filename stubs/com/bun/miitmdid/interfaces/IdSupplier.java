package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA device-id SDK's IdSupplier (device OAID service), which no registry serves:
 * what MdidSdkHelper.InitSdk hands to its listener.
 */
public interface IdSupplier {

    boolean isSupported();

    String getOAID();
}
