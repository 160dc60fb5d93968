/*
 * A ProgressDialog whose show() runs an AsyncTask. The task's onPreExecute, which runs on the main
 * thread where execute must be called, shows the dialog through ProgressDialogTask.super.show().
 * That bypasses the overriding show() and so does not recurse.
 */
package com.pritario.comutil;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class ProgressDialogTask extends ProgressDialog {

    AsyncTask mTask = new AsyncTask() {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogTask.super.show();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }
    };

    public ProgressDialogTask(Context ctx, String title, String message) {
        super(ctx);
        setTitle(title);
        setMessage(message);
        setIndeterminate(true);
        setCancelable(true);
    }

    @Override
    public void show() {
        // An AsyncTask can execute only once, so a second show() on the same instance throws
        // IllegalStateException.
        mTask.execute();
    }

}
