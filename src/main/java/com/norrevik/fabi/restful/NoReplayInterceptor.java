package com.norrevik.fabi.restful;

import app.http.RealInterceptorChain;

import net.jalvovia.Chain;
import net.jalvovia.Interceptor;
import net.jalvovia.MediaType;
import net.jalvovia.Request;
import net.jalvovia.RequestBody;
import net.jalvovia.Response;

import okio.BufferedSink;

/**
 * Interceptor cho request gắn header {@link #NO_REPLAY_HEADER}: bỏ header này trước khi gửi và bọc
 * body (nếu có và chưa one-shot) thành {@link OneShotBody}.
 */
public final class NoReplayInterceptor implements Interceptor {

	/** Header đánh dấu request không được phát lại body. */
	public static final String NO_REPLAY_HEADER = "NO_REPLAY";

	@Override
	public final Response intercept(Chain chain) {
		// Requires this concrete chain type; any other chain fails the cast.
		RealInterceptorChain realChain = (RealInterceptorChain) chain;
		Request request = realChain.e;

		// Không có header đánh dấu: chuyển tiếp nguyên request.
		if (request.a(NO_REPLAY_HEADER) == null) {
			return realChain.b(request);
		}

		// Bỏ header đánh dấu; body tái sử dụng được thì bọc thành one-shot.
		Request.Builder builder = new Request.Builder(request);
		// The marker header is removed so it never reaches the server.
		builder.c.g(NO_REPLAY_HEADER);
		RequestBody body = request.d;
		// There is no body, or it is already one-shot, so there is nothing to wrap.
		if (body == null || body.isOneShot()) {
			return realChain.b(builder.b());
		}
		builder.d(request.b, new OneShotBody(body));
		return realChain.b(builder.b());
	}

	/** Bọc body gốc, chỉ khác ở chỗ báo là one-shot. */
	public static final class OneShotBody extends RequestBody {
		private final RequestBody delegate;

		public OneShotBody(RequestBody delegate) {
			this.delegate = delegate;
		}

		@Override
		public final MediaType contentType() {
			return delegate.contentType();
		}

		@Override
		public final long contentLength() {
			return delegate.contentLength();
		}

		@Override
		public final void writeTo(BufferedSink sink) {
			delegate.writeTo(sink);
		}

		@Override
		public final boolean isOneShot() {
			// This is the only behaviour that differs from the delegate: the body is reported as
			// not replayable.
			return true;
		}
	}
}
