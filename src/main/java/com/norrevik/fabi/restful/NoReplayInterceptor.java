package com.norrevik.fabi.restful;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

import okio.BufferedSink;

/**
 * Interceptor cho request gắn header {@link #NO_REPLAY_HEADER}: bỏ header này trước khi gửi và bọc
 * body (nếu có và chưa one-shot) thành {@link OneShotBody}.
 */
public final class NoReplayInterceptor implements Interceptor {

	/** Header đánh dấu request không được phát lại body. */
	public static final String NO_REPLAY_HEADER = "NO_REPLAY";

	@Override
	public final Response intercept(Interceptor.Chain chain) throws IOException {
		// Requires this concrete chain type; any other chain fails the cast.
		RealInterceptorChain realChain = (RealInterceptorChain) chain;
		Request request = realChain.request();

		// Không có header đánh dấu: chuyển tiếp nguyên request.
		if (request.header(NO_REPLAY_HEADER) == null) {
			return realChain.proceed(request);
		}

		// Bỏ header đánh dấu; body tái sử dụng được thì bọc thành one-shot.
		Request.Builder builder = request.newBuilder();
		// The marker header is removed so it never reaches the server.
		builder.removeHeader(NO_REPLAY_HEADER);
		RequestBody body = request.body();
		// There is no body, or it is already one-shot, so there is nothing to wrap.
		if (body == null || body.isOneShot()) {
			return realChain.proceed(builder.build());
		}
		builder.method(request.method(), new OneShotBody(body));
		return realChain.proceed(builder.build());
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
		public final long contentLength() throws IOException {
			return delegate.contentLength();
		}

		@Override
		public final void writeTo(BufferedSink sink) throws IOException {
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
