// Stand-in for the phone makers' device-identifier (OAID) service, which no registry here serves.
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();
}
