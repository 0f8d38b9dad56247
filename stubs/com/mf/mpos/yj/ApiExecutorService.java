// Stand-in for the MF mPOS card-reader SDK (com.mf.mpos; not served by any registry), written from its callers.
// Runs the task object's method named like the calling method on a background thread, with the
// arguments given (missing ones null), and hands its return value to the trailing IApiReturn on
// the main thread.
package com.mf.mpos.yj;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiExecutorService {
    private final Object task;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public ApiExecutorService(Object task, Context context) {
        this.task = task;
    }

    public void run(Object... args) {
        String name = new Throwable().getStackTrace()[1].getMethodName();
        int count = args.length;
        IApiReturn callback = null;
        if (count > 0 && args[count - 1] instanceof IApiReturn) {
            callback = (IApiReturn) args[--count];
        }
        final Object[] given = Arrays.copyOf(args, count);
        final IApiReturn onReturn = callback;
        executor.execute(() -> {
            Object value = null;
            for (Method method : task.getClass().getMethods()) {
                if (method.getName().equals(name)) {
                    try {
                        value = method.invoke(task, Arrays.copyOf(given, method.getParameterTypes().length));
                    } catch (ReflectiveOperationException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            if (onReturn != null) {
                final Object result = value;
                main.post(() -> onReturn.OnReturn(result));
            }
        });
    }
}
