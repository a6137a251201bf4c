// Stand-in for the MSA OAID SDK's IdSupplier (a device-ID service, not rebuilt): the device's advertising ids.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
