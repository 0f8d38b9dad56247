package com.norrevik.fabi.bussiness.delihub;

public final class DeliveryRetryPolicy {

  public static final long RETRY_DELAY_MS = 30 * 1000L;          // chờ tối thiểu trước khi thử hồi phục
  public static final long ONE_DAY_MS = 24 * 60 * 60 * 1000L;    // giới hạn tuyệt đối theo thời gian
  public static final int MAX_ATTEMPTS = 5;                       // trần số lần thử
  // Khoảng chờ tối thiểu giữa hai lần thử
  public static final long RECENT_WINDOW_MS = 2 * 60 * 1000L;
  public static final int MAX_READ_ATTEMPTS = 10;
  public static final long SHORT_TIMEOUT_S = 900L;

  public static final String TYPE_BILL = "BILL";
  public static final String TYPE_TAB = "TAB";
  public static final String TYPE_HOLD = "HOLD";

  public static final String MESSAGE_1 = "đã thử 5 lượt vẫn chưa có bill";
  public static final String MESSAGE_2 = "quá 24 giờ vẫn chưa có bill";
  public static final String MESSAGE_3 = "quá 24 giờ không thấy đơn trên danh sách HUB, chưa có bill";
  public static final String MESSAGE_4 = "đọc dữ liệu hoá đơn trên máy lỗi 10 lượt liền";

  private DeliveryRetryPolicy() {
  }

  public static final class RetryInput {
    public long startTime;
    public long now;
    public String status = null;
    public String otherStatus = null;
    public boolean done;
    public boolean failed;
    public boolean cancelled;
    public int attempts;        // số lần đã thử trước đó
    public long lastAttempt;    // thời điểm thử lần trước
    public boolean hasBill;
  }

  public enum RetryAction {
    NONE,
    WAIT,
    DONE,
    DROP,
    RECOVER,
    GIVE_UP
  }

  public static final class RetryResult {
    public final RetryAction action;
    public final String message; // lý do GIVE_UP, "" nếu không có

    public RetryResult(RetryAction action, String message) {
      this.action = action;
      this.message = message == null ? "" : message;
    }
  }

  /** Quyết định hành động theo đầu vào. */
  public static RetryResult decideRetry(RetryInput in) {
    if (in.startTime <= 0) return new RetryResult(RetryAction.NONE, null);
    if (in.done || in.failed) return new RetryResult(RetryAction.DONE, null);
    if (in.cancelled) return new RetryResult(RetryAction.DROP, null);

    // If the clock is behind the start, the negative age is never stale and skips the 30 s
    // minimum.
    long age = in.now - in.startTime;
    boolean negativeAge = age < 0;
    // Example: started 25 h ago gives stale. Exactly 24 h is not stale.
    boolean stale = !negativeAge && age > ONE_DAY_MS;

    String tab = in.status;
    if (tab == null) {
      if (!stale) return new RetryResult(RetryAction.WAIT, null);
      // Quá 24h không có trạng thái: chỉ bỏ qua khi đơn đang chờ xác nhận hoặc đã huỷ/lỗi
      if ("WAIT_CONFIRM".equals(in.otherStatus)
          || isTerminalStatus(in.otherStatus)) {
        return new RetryResult(RetryAction.DROP, null);
      }
      return new RetryResult(RetryAction.GIVE_UP, MESSAGE_3);
    }

    // A terminal status drops the entry even when stale.
    if (isTerminalStatus(tab)) return new RetryResult(RetryAction.DROP, null);
    // Trạng thái rỗng hoặc WAIT_CONFIRM → không thử hồi phục
    boolean wait = in.status == null || in.status.trim().isEmpty() || "WAIT_CONFIRM".equals(in.status) || isTerminalStatus(in.status);
    // A waiting entry becomes DROP rather than GIVE_UP once stale.
    if (wait) return new RetryResult(stale ? RetryAction.DROP : RetryAction.WAIT, null);

    // With a bill present the result is always WAIT, before the stale and attempt limits, so it
    // never gives up.
    if (in.hasBill) return new RetryResult(RetryAction.WAIT, null);
    long sinceLast = in.now - in.lastAttempt;
    if (!negativeAge && age < RETRY_DELAY_MS) return new RetryResult(RetryAction.WAIT, null);
    if (stale) return new RetryResult(RetryAction.GIVE_UP, MESSAGE_2);
    // Attempts 0 to 4 may still recover. The fifth recorded attempt gives up.
    if (in.attempts >= MAX_ATTEMPTS) return new RetryResult(RetryAction.GIVE_UP, MESSAGE_1);
    // Lần thử trước còn quá gần → chờ
    if (in.attempts > 0 && in.lastAttempt > 0 && sinceLast >= 0 && sinceLast < RECENT_WINDOW_MS) return new RetryResult(RetryAction.WAIT, null);
    return new RetryResult(RetryAction.RECOVER, null);
  }

  public static boolean isTerminalStatus(String s) {
    // Exact, case-sensitive match. null is never terminal.
    return "CANCELLED".equals(s) || "FAILED".equals(s) || "USER_CANCELLED".equals(s);
  }
}
