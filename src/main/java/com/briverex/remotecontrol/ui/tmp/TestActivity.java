/*
 * Installs a process-wide crash handler while this screen is alive. When any thread throws an
 * uncaught exception, the handler writes the SDK level, device model and stack trace into an email
 * compose intent, then passes the crash on to whichever handler was installed before. When no
 * handler existed before, it ends the process instead. onDestroy puts the previous handler back.
 */
package com.briverex.remotecontrol.ui.tmp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.briverex.remotecontrol.R;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TestActivity extends Activity {
	private Thread.UncaughtExceptionHandler previousHandler;
	private Thread.UncaughtExceptionHandler reportHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// Saved before replacement so the crash can be chained to it and restored later; this can
		// be null.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		reportHandler = new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable ex) {
              try {
                StringWriter sw=new StringWriter();
                PrintWriter writer=new PrintWriter(sw);
                ex.printStackTrace(writer);
                String errInfo="Version code is "+Build.VERSION.SDK_INT+"\n"+"Model is "+Build.MODEL+"\n"+sw.toString();
                
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
                Intent intent=new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:bugreport@example.com"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "bug report");
                intent.putExtra(Intent.EXTRA_TEXT, errInfo);
                startActivity(intent);
                finish();
              } finally {
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, ex);
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(10);
                }
              }
            }
        };
		Thread.setDefaultUncaughtExceptionHandler(reportHandler);
	}

	@Override
	protected void onDestroy() {
		// Restore only if our handler is still the default, so a handler installed later by other
		// code is not overwritten.
		if (Thread.getDefaultUncaughtExceptionHandler() == reportHandler) {
			Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		}
		super.onDestroy();
	}

}
