package com.norrevik.fabi.restful;

import static com.norrevik.fabi.restful.ErrorUtils.ERR_CONNECT;
import static com.norrevik.fabi.restful.ErrorUtils.ERR_DNS;
import static com.norrevik.fabi.restful.ErrorUtils.ERR_SSL;
import static com.norrevik.fabi.restful.ErrorUtils.ERR_TIMEOUT;
import static com.norrevik.fabi.restful.ErrorUtils.ERR_TYPE_APP;
import static com.norrevik.fabi.restful.ErrorUtils.ERR_TYPE_DATA;
import static com.norrevik.fabi.restful.ErrorUtils.ERR_TYPE_NET;
import static com.norrevik.fabi.restful.ErrorUtils.MAX_ERROR_BODY_LENGTH;
import static com.norrevik.fabi.restful.ErrorUtils.describeErrorType;
import static com.norrevik.fabi.restful.ErrorUtils.extractErrorCode;
import static com.norrevik.fabi.restful.ErrorUtils.joinNonBlank;

import app.net.response.BaseResponse;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.network.NetworkAlertMonitor;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Objects;

import javax.net.ssl.SSLException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback Retrofit dùng chung: chuyển body thành công cho {@link SuccessListener}, dựng {@link ApiException}
 * cho lỗi gửi tới {@link ErrorListener} và thử lại theo {@link ApiRequest}.
 */
public class ApiCallback implements Callback {
	final ErrorListener errorListener;
	final SuccessListener successListener;
	final ApiRequest owner;

	/**
	 * owner holds the cancel flag and the retry counters. The same callback instance is reused
	 * when a cloned call is retried.
	 */
	public ApiCallback(ApiRequest owner, SuccessListener successListener, ErrorListener errorListener) {
		this.owner = owner;
		this.successListener = successListener;
		this.errorListener = errorListener;
	}

	@Override
	public final void onFailure(Call call, Throwable throwable) {
		// A cancelled request reports nothing and is not retried.
		if (ApiRequest.isCancelled(owner)) return;
		throwable.printStackTrace();
		final boolean isTimeout = throwable instanceof SocketTimeoutException;
		// Non-IO throwables keep this literal prefix. The exception message is appended in every
		// case, e.g. "<timeout text>: Read timed out".
		String message = "Throwable:=> ";
		if (isTimeout) {
			message = App.getInstance().getStringRes(R.string.net_work_timeoit);
		} else if (throwable instanceof IOException) {
			message = App.getInstance().getStringRes(R.string.net_work_error);
		}
		message += ": " + throwable.getMessage();
		Throwable t = new Throwable(message);

		ApiException apiError = new ApiException(t);
		apiError.setDetail(ApiRequest.describeException(throwable));

		if(throwable instanceof IOException)
			apiError.resetStatus();

		final String errorType = classifyTransportError(throwable, isTimeout);

		// The display message keeps the raw exception text. The message gets the localized base
		// text plus the reference line.
		apiError.setDisplayMessage(throwable.getMessage());
		// CONNECT and plain NET fall to the default connect text. DNS shares the generic
		// network-error text.
		final String base = switch (errorType) {
			case ERR_TIMEOUT -> App.getInstance().getStringRes(R.string.net_work_timeoit);
			case ERR_DNS -> App.getInstance().getStringRes(R.string.net_work_error);
			case ERR_SSL -> App.getInstance().getStringRes(R.string.api_error_ssl);
			case ERR_TYPE_DATA -> App.getInstance().getStringRes(R.string.api_error_data_invalid);
			case ERR_TYPE_APP -> App.getInstance().getStringRes(R.string.api_error_app_process);
			default -> App.getInstance().getStringRes(R.string.api_error_connect);
		};
		apiError.setMessage(ApiRequest.appendReference(base,
				joinNonBlank(describeErrorType(errorType, throwable), ApiRequest.describeEndpoint(call))));
		// The listener is told before any retry starts, so it may be called once per failed
		// attempt.
		errorListener.onError(apiError);

		NetworkAlertMonitor.onRequestFailed(call.request().url().host(), throwable);

		// Thử lại nếu còn lượt.
		ApiRequest.retryRequest(owner, call, this);
	}

	@Override
	public final void onResponse(Call call, Response response) {
		// Yêu cầu đã bị hủy: bỏ qua phản hồi.
		if (ApiRequest.isCancelled(owner)) return;
		try {
			Objects.toString(response);
			if (response.isSuccessful()) {
				successListener.onResponse(response.body());
			} else {
				// The message and code start from the HTTP status line and are replaced below when
				// the body parses.
				ApiException apiError = new ApiException(response.message(),response.code(), response.message());

				String errorBody = "";
				int httpStatus = 0;
				try {
					httpStatus = response.code();
					errorBody = response.errorBody().string();
					response.errorBody().string();
					// A body that does not parse, or has no error object, throws here. It then
					// falls into the catch, which builds the message from the status and the raw
					// body.
					BaseResponse baseResponse=App.getInstance().getGson().fromJson(errorBody, BaseResponse.class);
					apiError.setMessage(baseResponse.getError().getMessage());
					apiError.setErrorCode(baseResponse.getError().getCode());
				} catch (Exception e) {
					e.getMessage();
					// Body lỗi lưu kèm ApiException được cắt tối đa MAX_ERROR_BODY_LENGTH ký tự.
					String extra;
					if (errorBody == null) {
						extra = "";
					} else if (errorBody.length() > MAX_ERROR_BODY_LENGTH) {
						// Example: a 1200-character body keeps its first 500 characters.
						extra = errorBody.substring(0, MAX_ERROR_BODY_LENGTH);
					} else {
						extra = errorBody;
					}

					apiError.setExtra(extra);
					apiError.setMessage(ApiRequest.buildErrorMessage(httpStatus, errorBody));
				}
				// This runs on both paths, so the reference line is always added, e.g. "500 ·
				// 300514 · order".
				String errCode = extractErrorCode(errorBody);
				apiError.setMessage(ApiRequest.appendReference(apiError.getMessage(),
						joinNonBlank(String.valueOf(response.code()), errCode,
								ApiRequest.describeEndpoint(call))));

				errorListener.onError(apiError);
			}
		} catch (Exception e) {
			// Lỗi khi xử lý phản hồi → báo như lỗi ứng dụng.
			e.printStackTrace();
			e.getMessage();

			// Status 0 marks a failure while handling the response, as opposed to a status from
			// the server.
			ApiException apiError = new ApiException(e.getMessage(), 0, "");
			apiError.setDetail(ApiRequest.describeException(e));
			apiError.setDisplayMessage(e.getMessage());
			apiError.setMessage(ApiRequest.appendReference(App.getInstance().getStringRes(R.string.api_error_app_process),
					joinNonBlank(describeErrorType(ERR_TYPE_APP, e), ApiRequest.describeEndpoint(call))));
			errorListener.onError(apiError);
		}
	}

	/** Dịch lỗi tầng vận chuyển (không có body JSON) sang chuỗi loại lỗi {@code NET-*}/{@code DATA}/{@code APP}/{@code NET}. */
	private static String classifyTransportError(Throwable throwable, boolean isTimeout) {
		// 1) Lỗi parse dữ liệu → DATA.
		if (throwable instanceof com.google.gson.JsonParseException || throwable instanceof com.google.gson.stream.MalformedJsonException
				|| throwable instanceof EOFException || throwable instanceof IllegalStateException
				|| throwable instanceof NumberFormatException) {
			// Parse errors are checked first, so EOFException, which is an IOException, is classed
			// as DATA and not NET.
			return ERR_TYPE_DATA;
		}
		// 2) Lỗi truyền tải.
		if (throwable instanceof UnknownHostException) return ERR_DNS;
		// SocketTimeoutException is also an IOException. Without this check it would fall through
		// to the NET fallback.
		if (isTimeout) return ERR_TIMEOUT;
		if (throwable instanceof SSLException) return ERR_SSL;

		if (throwable instanceof ConnectException || throwable instanceof NoRouteToHostException) {
			return ERR_CONNECT;
		}
		// 3) Fallback: IOException → lỗi mạng chung; còn lại → lỗi xử lý.
		return (throwable instanceof IOException) ? ERR_TYPE_NET : ERR_TYPE_APP;
	}
}
