package app.network;

import android.os.Build;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Header values describing the device. Each is printable ASCII, as HTTP headers need; null means
 * the value is unknown and the header is left out.
 */
public class DeviceInfo {

    // Maker and model, e.g. "Google Pixel 4".
    public static String getDeviceInfo() {
        return printable(Build.MANUFACTURER + " " + Build.MODEL);
    }

    // The first address of the device that is not a loopback one, IPv4 or IPv6.
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    if (useIPv4 && address instanceof Inet4Address) {
                        return printable(address.getHostAddress());
                    }
                    if (!useIPv4 && address instanceof Inet6Address) {
                        String host = address.getHostAddress();
                        int zone = host.indexOf('%');
                        return printable(zone < 0 ? host : host.substring(0, zone));
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    // e.g. "Android 14 (API 34)".
    public static String getOsVersion() {
        return printable("Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
    }

    private static String printable(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c >= 0x20 && c < 0x7f) {
                sb.append(c);
            }
        }
        String result = sb.toString().trim();
        return result.isEmpty() ? null : result;
    }
}
