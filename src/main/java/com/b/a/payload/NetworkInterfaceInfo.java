package com.b.a.payload;

import com.app.iterables.Optional;

/**
 * One network interface of the device: its name (when it has one), its addresses and its MTU.
 */
public final class NetworkInterfaceInfo {
    private final Optional<String> name;
    private final Iterable<String> addresses;
    private final int mtu;

    public NetworkInterfaceInfo(Optional<String> name, Iterable<String> addresses, int mtu) {
        this.name = name;
        this.addresses = addresses;
        this.mtu = mtu;
    }

    public final Optional<String> getName() {
        return name;
    }

    public final Iterable<String> getAddresses() {
        return addresses;
    }

    public final int getMtu() {
        return mtu;
    }
}
