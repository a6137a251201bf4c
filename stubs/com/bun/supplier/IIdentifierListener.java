// Stand-in for the MSA OAID SDK's IIdentifierListener (a device-ID service, not rebuilt): the answer to a request for the device's ids.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
