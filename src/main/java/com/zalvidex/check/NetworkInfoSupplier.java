package com.zalvidex.check;

import com.app.iterables.Optional;
import com.app.iterables.ThrowingSupplier;
import com.b.a.payload.NetworkInterfaceInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The device's network interfaces: name, addresses and MTU of each.
 */
final class NetworkInfoSupplier implements ThrowingSupplier<Collection<NetworkInterfaceInfo>, SocketException> {
    private static final NetworkInfoSupplier INSTANCE = new NetworkInfoSupplier();

    private NetworkInfoSupplier() {
    }

    static ThrowingSupplier<Collection<NetworkInterfaceInfo>, SocketException> instance() {
        return INSTANCE;
    }

    @Override
    public final Collection<NetworkInterfaceInfo> get() throws SocketException {
        List<NetworkInterfaceInfo> interfaces = new ArrayList<>();
        // getNetworkInterfaces returns null when the device has no interface at all.
        Enumeration<NetworkInterface> found = NetworkInterface.getNetworkInterfaces();
        List<NetworkInterface> all = found == null ? Collections.<NetworkInterface>emptyList() : Collections.list(found);
        for (NetworkInterface networkInterface : all) {
            List<String> addresses = new ArrayList<>();
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                addresses.add(address.getHostAddress());
            }
            interfaces.add(new NetworkInterfaceInfo(Optional.ofNullable(networkInterface.getName()), addresses, networkInterface.getMTU()));
        }
        return interfaces;
    }
}
