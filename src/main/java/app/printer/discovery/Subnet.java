package app.printer.discovery;

import java.util.ArrayList;

/**
 * IPv4 subnet. IP được lưu dưới dạng int big-endian (octet đầu ở byte cao).
 */
public final class Subnet {
    private final int network;
    private final int broadcast;
    private final int mask;
    private final int hostAddress;

    private Subnet(int networkAddress, int netmask, int hostAddress) {
        this.mask = netmask;
        this.network = networkAddress & netmask;
        this.broadcast = this.network | ~netmask;
        this.hostAddress = hostAddress;
    }

    public static Subnet of(int ip, int netmask) {
        // The given address doubles as the host address, so listHosts can exclude it. parse passes
        // 0 instead.
        return new Subnet(ip, netmask, ip);
    }


    /** Prefix nhỏ nhất được hỗ trợ: /23 (510 host). */
    public static final int MIN_SUPPORTED_PREFIX = 23;

    /** Prefix dài nhất được chấp nhận. */
    public static final int MAX_PREFIX_LENGTH = 30;

    /** Kích thước host tối đa chấp nhận cho quét. = 2^(32-MIN_SUPPORTED_PREFIX) - 2. */
    public static final int MAX_SCAN_HOSTS = 510;

    public enum SubnetError {
        INVALID_FORMAT,   // chuỗi không parse được (thiếu input, sai định dạng)
        NOT_PRIVATE,      // IP nằm ngoài 10/172.16/192.168
        TOO_LARGE,        // subnet rộng hơn /23
    }

    /**
     * Kết quả parse — luôn không-null. Một trong 2 trường được set,
     * trường còn lại null.
     */
    public static final class SubnetParseResult {
        public final Subnet subnet;
        public final SubnetError error;

        private SubnetParseResult(Subnet subnet, SubnetError error) {
            this.subnet = subnet;
            this.error = error;
        }
    }

    public static SubnetParseResult error(SubnetError err) {
        return new SubnetParseResult(null, err);
    }

    /** int big-endian -> "a.b.c.d". */
    public static String formatAddress(int ip) {
        return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
    }

    /** Parse "10.1.2.3[/prefix]"; lỗi được trả trong {@link SubnetParseResult#error}. */
    public static SubnetParseResult parse(String input) {
        if (input == null) return error(SubnetError.INVALID_FORMAT);
        // Spaces anywhere are removed, so "192.168. 1.0" parses.
        String s = input.replace(" ", "").trim();
        if (s.isEmpty()) return error(SubnetError.INVALID_FORMAT);

        int slash = s.indexOf('/');
        int prefixLength = 24;

        if (slash >= 0) {
            String prefixStr = s.substring(slash + 1);
            s = s.substring(0, slash);
            // An empty or over-two-digit prefix is INVALID_FORMAT, which also keeps parseInt in
            // range. Prefixes below 23 pass here and fail later as TOO_LARGE.
            if (!isNumericUpTo(2, prefixStr)) return error(SubnetError.INVALID_FORMAT);
            prefixLength = Integer.parseInt(prefixStr);
            if (prefixLength > MAX_PREFIX_LENGTH) return error(SubnetError.INVALID_FORMAT);
        }

        // Bỏ dấu '.' ở cuối (vd "10.10.10.").
        if (s.endsWith(".")) s = s.substring(0, s.length() - 1);

        // Limit -1 keeps a trailing empty piece, so "10.1.2.." is rejected rather than read as
        // three octets.
        String[] octets = s.split("\\.", -1);
        if (octets.length != 3 && octets.length != 4) return error(SubnetError.INVALID_FORMAT);

        int ip = 0;
        for (int i = 0; i < 4; i++) {
            int octet;
            if (i < octets.length) {
                if (!isNumericUpTo(3, octets[i])) return error(SubnetError.INVALID_FORMAT);
                octet = Integer.parseInt(octets[i]);
                if (octet > 255) return error(SubnetError.INVALID_FORMAT);
            } else {
                // A missing fourth octet is 0, so "10.10.10" means 10.10.10.0.
                octet = 0;
            }
            ip = (ip << 8) | octet;
        }

        // The private-range check runs before the size check, so a public /16 reports NOT_PRIVATE.
        if ((ip & 0xFF000000) != 0x0A000000     // 10.0.0.0/8
                && (ip & 0xFFF00000) != 0xAC100000 // 172.16.0.0/12
                && (ip & 0xFFFF0000) != 0xC0A80000 // 192.168.0.0/16
        ) {
            return error(SubnetError.NOT_PRIVATE);
        }

        if (prefixLength < MIN_SUPPORTED_PREFIX) return error(SubnetError.TOO_LARGE);

        // Java uses only the low five bits of a shift count, so -1 << 32 would be -1. Prefix 0
        // therefore needs the explicit 0.
        int mask = prefixLength == 0 ? 0 : -1 << (32 - prefixLength);
        return new SubnetParseResult(new Subnet(ip, mask, 0), null);
    }

    public static boolean isNumericUpTo(int maxDigits, String s) {
        if (s.isEmpty() || s.length() > maxDigits) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') return false;
        }
        return true;
    }

    public final int getHostAddress() {
        return hostAddress;
    }

    /**
     * Liệt kê tất cả host IP trong subnet (bỏ network/broadcast + host hiện tại).
     * Trả list rỗng nếu subnet quá lớn (vượt MAX_SCAN_HOSTS).
     */
    public final ArrayList<String> listHosts(int excludeIpInt) {
        ArrayList<String> result = new ArrayList<>();
        if (isTooLarge()) return result;
        // Network and broadcast are skipped. A /24 yields 254 addresses, one fewer if the excluded
        // address lies inside.
        for (int ip = network + 1; ip < broadcast; ip++) {
            if (ip == excludeIpInt) continue;
            result.add(formatAddress(ip));
        }
        return result;
    }

    /**
     * @return true nếu số host khả dụng > MAX_SCAN_HOSTS (không hỗ trợ quét).
     */
    public final boolean isTooLarge() {
        // Counts set bits, so the mask is taken as contiguous. /23 gives 510 hosts and passes, and
        // /22 gives 1022 and fails. 31 or more host bits count as unlimited, since 1 << 31
        // overflows.
        int hostBits = 32 - Integer.bitCount(mask);
        int total = hostBits >= 31 ? Integer.MAX_VALUE : Math.max((1 << hostBits) - 2, 0);
        return total > MAX_SCAN_HOSTS;
    }

    /**
     * Subnet quá rộng: thu hẹp về /24 quanh IP host.
     * Nếu subnet không quá lớn hoặc không có IP host thì trả về chính nó.
     */
    public final Subnet clampToSlash24() {
        // The /24 keeps the host address's first three octets.
        if (!isTooLarge() || hostAddress == 0) return this;
        int hostIp = hostAddress;
        int slash24 = 0xFFFFFF00;
        return new Subnet(hostIp, slash24, hostAddress);
    }

    public final String toCidr() {
        return formatAddress(network) + "/" + Integer.bitCount(mask);
    }
}
