/*
 * Runs a caller's ITask on a daemon thread and gives the result to a listener on the UI thread.
 * Callers set the run mode, dialog and listener first and then call start. start shows the
 * optional ProgressDialog and submits the work. The completion it posts dismisses the dialog and
 * calls onComplete unless cancel came first. publishProgress and the completion both go through a
 * Handler on the main looper, so dialog changes happen on the UI thread.
 */
package com.synerex.mdplayer.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The app's own background task: executeTask runs off the UI thread, onComplete runs on it with
 * the result, unless the task was cancelled first. Tasks set to run immediately get their own
 * thread; the others wait their turn on one shared thread.
 */
public class AsyncTask {
    /**
     * Daemon threads named "AsyncTask" don't keep the JVM running while tasks are pending.
     */
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AsyncTask");
            thread.setDaemon(true);
            return thread;
        }
    };
    /**
     * A single worker, so queued tasks run one after another in the order they were submitted.
     */
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(DAEMON);
    /**
     * Reuses idle threads and creates new ones as needed, with no upper limit.
     */
    private static final ExecutorService PARALLEL = Executors.newCachedThreadPool(DAEMON);

    private final Context context;
    /**
     * Bound to the main looper, so results reach the UI thread even when the task is built on
     * another thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean runImmediately;
    private setOnCompeteTask listener;
    private Future<?> future;
    /**
     * volatile because cancel and the background thread may run on threads other than the one
     * reading these flags.
     */
    private volatile boolean cancelled;
    private volatile boolean complete;

    private boolean showDialog;
    private int dialogStyle;
    private boolean dialogCancelable;
    private boolean dialogIndeterminate;
    private String dialogMessage;
    private ProgressDialog dialog;

    public AsyncTask(Context context) {
        this.context = context;
    }

    public void setRunImmediately(boolean runImmediately) {
        this.runImmediately = runImmediately;
    }

    /**
     * style is ProgressDialog.STYLE_SPINNER (0) or STYLE_HORIZONTAL (1). The dialog shows while the
     * task runs, and only when the context is an Activity.
     */
    public void configProcessDialog(int style, boolean cancelable, boolean show, boolean indeterminate, String message) {
        dialogStyle = style;
        dialogCancelable = cancelable;
        showDialog = show;
        dialogIndeterminate = indeterminate;
        dialogMessage = message;
    }

    public void setOnCompleteTaskListener(setOnCompeteTask listener) {
        this.listener = listener;
    }

    public void start(final Object param, final ITask task) {
        // Only an Activity context gets a dialog; with any other context the task runs without
        // one.
        if (showDialog && context instanceof Activity) {
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(dialogStyle);
            dialog.setCancelable(dialogCancelable);
            dialog.setIndeterminate(dialogIndeterminate);
            dialog.setMessage(dialogMessage);
            dialog.show();
        }
        future = (runImmediately ? PARALLEL : SERIAL).submit(new Runnable() {
            @Override
            public void run() {
                // If executeTask throws, nothing is posted, so the dialog stays up and onComplete
                // never runs.
                final Object result = task.executeTask(param);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Set even for a cancelled task, so isComplete and isCancelled can both be
                        // true.
                        complete = true;
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A cancel that comes after the result is computed still stops the
                        // callback; command is always 0.
                        if (!cancelled && listener != null) {
                            // controller is null when the context is not an Activity.
                            listener.onComplete(0, context instanceof Activity ? (Activity) context : null, result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Progress in percent, from the background thread; it moves a horizontal dialog.
     */
    public void publishProgress(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    // Only a horizontal-style dialog shows this value; copy sends 0 to 100.
                    dialog.setProgress(percent);
                }
            }
        });
    }

    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (future != null) {
            // A task still waiting on the serial queue never runs; a running one is only
            // interrupted, and the cancelled flag already blocks its callback.
            future.cancel(mayInterruptIfRunning);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isComplete() {
        return complete;
    }

    public interface ITask {
        Object executeTask(Object param);
    }

    public interface setOnCompeteTask {
        void onComplete(int command, Activity controller, Object result);
    }
}
