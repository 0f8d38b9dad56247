package com.norrevik.fabi.restful;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.norrevik.fabi.service.TelegramNotifier;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class BackupUploadCallback implements Callback {

	final File file;
	final int attempts;
	final int retriesLeft;
	final String path;
	final boolean deleteAfterUpload;
	final long fileSizeKb;

	@Override
	public final void onFailure(Call call, IOException e) {
		String errorMsg = e.getMessage();

		// While retries remain, the file is kept for the next task. It is deleted only after the
		// final failure, and only when deleteAfterUpload is set.
		if (this.retriesLeft > 0) {
			// Còn lượt: lên lịch tải lại sau 5 giây.
			FileUploader.getExecutor().schedule(new BackupUploadTask(this.retriesLeft, path, this.deleteAfterUpload), 5L, TimeUnit.SECONDS);
		} else {

			TelegramNotifier.sendDbBackup(0, "Upload Failed (3 attempts): " + errorMsg + " (File size: " + fileSizeKb + "KB)");
			if (this.deleteAfterUpload) {
				file.delete();
			}
		}

	}

	@Override
	public final void onResponse(Call call, Response response) {
		ResponseBody body = response.body();
		try {
			boolean isSuccessful = response.isSuccessful();
			int code = response.code();
			if (isSuccessful) {
				TelegramNotifier.sendDbBackup(200, "Backup upload Succ: " + (body != null ? body.string() : ""));
			} else {
				if (body != null) {
					body.string();
				}
				TelegramNotifier.sendDbBackup(code, "Backup Fail " + code + ": " + response.message());
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			// Runs for success, HTTP failure and exceptions alike. There is no retry on an HTTP
			// error, so the file is deleted whenever deleteAfterUpload is set.
			if (body != null) {
				body.close();
			}

			if (this.deleteAfterUpload) {
				this.file.delete();
			}
		}

	}

	public BackupUploadCallback(int attempts, int retriesLeft, String path, boolean deleteAfterUpload, long fileSizeKb, File file) {
		this.attempts = attempts;
		this.retriesLeft = retriesLeft;
		this.path = path;
		this.deleteAfterUpload = deleteAfterUpload;
		this.fileSizeKb = fileSizeKb;
		this.file = file;
	}
}
