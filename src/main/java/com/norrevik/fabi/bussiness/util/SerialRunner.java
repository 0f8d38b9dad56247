package com.norrevik.fabi.bussiness.util;

import com.norrevik.fabi.service.FabiServiceTask;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Đảm bảo tác vụ chỉ chạy TỐI ĐA MỘT lần cùng lúc và không làm rớt các yêu cầu;
 * yêu cầu đến trong khi đang chạy được gom lại thành ĐÚNG MỘT lần chạy nối tiếp sau khi tác vụ
 * hiện tại xong.
 */
public final class SerialRunner {

    private final AtomicBoolean running = new AtomicBoolean();

    private final AtomicBoolean pending = new AtomicBoolean();

    public SerialRunner() {

    }

    /**
     * Kích hoạt một lần chạy nối tiếp. Nếu một lần chạy đã ở trạng thái hoạt động, lệnh gọi này chỉ đánh cờ
     * yêu cầu chạy lặp lại (tác vụ hoạt động sẽ tự thực thi thêm một lần sau khi lần lặp hiện tại kết thúc);
     * nếu không, bắt đầu chạy ngay. {@link FabiServiceTask#run()} được gọi trên thread gọi hàm này.
     */
    public void runSerialized(FabiServiceTask task) {

        // Pending is set before trying for the running flag, so a caller that loses the race
        // leaves its request for the running thread to pick up.
        this.pending.set(true);
        // Pending is rechecked after the running flag is released. This catches a request set
        // between the inner loop's last check and the release, which would otherwise never run.
        while (this.pending.get() == true && this.running.compareAndSet(false, true) == true) {

            try {

                // getAndSet clears pending before each run, so any number of requests during a run
                // collapse into one more run.
                while (this.pending.getAndSet(false) == true) {

                    task.run();
                }
            } finally {

                // The flag is released even if the task throws. The exception reaches this caller,
                // and any pending request waits for the next call.
                this.running.set(false);
            }
        }
    }
}
