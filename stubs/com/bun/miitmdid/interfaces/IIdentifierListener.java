package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA device-id SDK's IIdentifierListener (device OAID service), which no
 * registry serves: called once with whether an id is supported and the supplier holding it.
 */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
