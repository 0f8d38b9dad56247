package com.norrevik.fabi.service.scale;

/**
 * Baud list, sample thresholds and result types for detecting a scale's baud rate from raw serial
 * bytes.
 */
public final class ScaleProtocol {

    /** Các tốc độ baud thử khi quét. */
    public static final int[] BAUD_RATES = {9600, 19200, 4800, 2400, 38400, 57600, 115200};

    /** Một mẫu < ngần này byte được coi là quá ít để kết luận. */
    static final int MIN_LENGTH = 8;
    /** Một mẫu được coi là "trong" nếu >= ngần này phần trăm byte đọc được là ASCII/CR/LF/STX/ETX. */
    static final int MIN_READABLE_PERCENT = 90;

    private ScaleProtocol() {}

    /** Một mẫu dữ liệu thô thu được khi quét ở một baud. */
    public static final class Sample {
        /** Baud tại thời điểm nhận mẫu */
        public final int baud;
        /** Số byte đã thu trong mẫu này */
        public final int length;
        /** Số byte đọc được (ASCII in được, CR, LF, TAB, STX, ETX) */
        public final int readableBytes;
        /** Có xuất hiện CR/LF/ETX (dấu cuối dòng của frame cân) không */
        public final boolean sawLineEnd;
        /** Parser {@link ScaleWeightParser} đã đọc ra được số cân ở baud này */
        public final boolean parsed;

        public Sample(int baud, int length, int readableBytes, boolean sawLineEnd, boolean parsed) {
            this.baud = baud;
            this.length = length;
            this.readableBytes = readableBytes;
            this.sawLineEnd = sawLineEnd;
            this.parsed = parsed;
        }

        /** Phần trăm byte đọc được, 0..100. Mẫu rỗng cho 0. */
        public int readablePercent() {
            if (length == 0) return 0;
            // Multiplies in long so large counts cannot overflow, and divides as integers, so 899
            // of 1000 readable bytes gives 89, not 90.
            return (int) ((long) readableBytes * 100 / length);
        }

        /**
         * Checks run in priority order: an empty sample is NO_DATA even if flagged parsed, and
         * PARSED wins without the length, line-end or percent tests.
         */
        public Readability readability() {
            if (length <= 0) return Readability.NO_DATA;
            if (parsed) return Readability.PARSED;
            // READABLE needs at least 8 bytes, a CR, LF or ETX, and at least 90% readable; 9
            // readable of 10 gives 900 >= 900 and qualifies.
            if (length >= MIN_LENGTH
                    && sawLineEnd
                    && readableBytes * 100L >= (long) length * MIN_READABLE_PERCENT) {
                return Readability.READABLE;
            }
            return Readability.GARBAGE;
        }
    }

    public enum Readability {
        /** Không nhận được byte nào */
        NO_DATA,
        /** Có byte nhưng không đạt điều kiện đọc được */
        GARBAGE,
        /** Đủ byte, gần như toàn ASCII, có dấu kết thúc frame */
        READABLE,
        /** Parser đã đổi ra số cân */
        PARSED
    }

    /** Kết quả một lần quét baud. */
    public static final class BaudScanResult {
        public final Outcome outcome;
        /**
         * Meaningful only for FOUND; the other outcomes are built with 0.
         */
        public final int baud;

        public BaudScanResult(Outcome outcome, int baud) {
            this.outcome = outcome;
            this.baud = baud;
        }
    }

    public enum Outcome {
        /** Tìm được baud */
        FOUND,
        /** Có dữ liệu nhưng không tìm được baud nào hợp lệ trong danh sách */
        GARBAGE,
        /** Không nhận được dữ liệu ở baud nào */
        NO_DATA,
        /** Cổng đã đóng khi kết thúc quét */
        DISCONNECTED
    }

    /**
     * Thu đơn giản các byte đang đến trong khoảng nhất định — KHÔNG parse, KHÔNG gửi lên UI.
     * Dùng để đếm & phân tích dữ liệu thô phục vụ việc dò baud.
     *
     * <p>Thread-safe nhờ synchronized; bytes được nạp từ luồng đọc cổng serial,
     * còn snapshot được lấy trên {@code MAIN} khi đánh giá.
     */
    public static final class SampleCollector {
        /**
         * Counters only grow between reset calls, so a sample covers everything accepted since the
         * last reset.
         */
        private int total;
        private int readable;
        private boolean sawLineEnd;
        private boolean sawEnd;

        /** Bắt đầu gom lại mẫu mới từ zero. */
        public synchronized void reset() {
            total = 0;
            readable = 0;
            sawLineEnd = false;
            sawEnd = false;
        }

        /**
         * Nạp byte thô. {@code end=true} nghĩa là parser đã đọc được số cân từ khối byte này.
         */
        public synchronized void accept(boolean end, byte[] bytes, int length) {
            // Only the first length bytes are counted, so length must not exceed bytes.length.
            for (int i = 0; i < length; i++) {
                int b = bytes[i] & 0xFF;
                total++;
                // Readable set: printable ASCII 0x20..0x7E plus CR, LF, TAB, STX and ETX.
                if ((b >= 0x20 && b <= 0x7E) || b == 0x0D || b == 0x0A || b == 0x09 || b == 0x02 || b == 0x03) {
                    readable++;
                }
                // CR, LF and ETX count as frame ends; TAB and STX are readable but do not end a
                // line.
                if (b == 0x0D || b == 0x0A || b == 0x03) {
                    sawLineEnd = true;
                }
            }
            // Sticky: one parsed block marks the whole sample as parsed until the next reset.
            if (end) sawEnd = true;
        }

        public synchronized Sample snapshot(int baud) {
            return new Sample(baud, total, readable, sawLineEnd, sawEnd);
        }
    }
}
