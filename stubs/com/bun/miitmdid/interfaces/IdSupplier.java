package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA device-id SDK's IdSupplier (OAID service, not served here). */
public interface IdSupplier {

    boolean isSupported();

    String getOAID();
}
