/*
 * Saves crash reports as files and offers them by mail on a later run. uncaughtException builds a
 * report from the stack trace and CreateInformationString, writes it under filePath, then passes
 * the crash on. CheckErrorAndSendMail finds those files through getErrorFiles by their suffix,
 * joins them with readFile into one mail body and removes them with deleteFiles. Init must run
 * before a crash, because it sets the context and folder the handler writes with. The static
 * errorReporter lets getInstance return the installed reporter.
 */
package com.belrevex.Utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;

/**
 * Crash reporter: once Init has run, an uncaught exception is written with the device and app
 * details to a report file in the app's files folder before the previous handler runs; the next
 * CheckErrorAndSendMail offers to send those reports by mail and then deletes them.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {
    /**
     * getErrorFiles uses only this ending to tell reports from other files in the same folder, so
     * the writer and the reader must share it.
     */
    private static final String REPORT_SUFFIX = ".stacktrace";
    /**
     * Created by getInstance on first use and replaced by each Init.
     */
    static ErrorReporter errorReporter;

    /**
     * Called after the report is written, so the crash still reaches the handling that was in
     * place before Init; null when there was none.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    private Context context;
    /**
     * Absolute path of the app's files folder, the same folder that getErrorFiles lists; set only
     * by Init.
     */
    private String filePath;

    /**
     * Returns the reporter installed by the latest Init, or a new one that has not been installed.
     */
    public static ErrorReporter getInstance() {
        if (errorReporter == null) {
            errorReporter = new ErrorReporter();
        }
        return errorReporter;
    }

    /**
     * Installs this reporter as the default handler. Calling it again keeps the original
     * handler at the end of the chain rather than chaining reporters.
     */
    public void Init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // If the current default is already an ErrorReporter from an earlier Init, its saved
        // handler is taken instead. A second Init then gives the chain reporter → original
        // handler, so each crash is written once.
        previousHandler = current instanceof ErrorReporter ? ((ErrorReporter) current).previousHandler : current;
        // The application context is kept rather than the caller's, so the installed handler does
        // not hold on to an Activity.
        this.context = context.getApplicationContext();
        filePath = context.getFilesDir().getAbsolutePath();
        // After this, getInstance returns this object, even if Init was called on an instance
        // other than the stored one.
        errorReporter = this;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Builds the "name : value" lines, each ended by CRLF, that go under "Informations" in every
     * report. A package that cannot be looked up gives "Version : unknown" instead of failing.
     */
    public String CreateInformationString(Context context) {
        StringBuilder info = new StringBuilder();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            info.append("Version : ").append(pi.versionName).append(" (").append(pi.versionCode).append(")\r\n");
        } catch (PackageManager.NameNotFoundException e) {
            info.append("Version : unknown\r\n");
        }
        info.append("Package : ").append(context.getPackageName()).append("\r\n");
        info.append("Phone Model : ").append(Build.MODEL).append("\r\n");
        info.append("Android Version : ").append(Build.VERSION.RELEASE).append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\r\n");
        info.append("Board : ").append(Build.BOARD).append("\r\n");
        info.append("Brand : ").append(Build.BRAND).append("\r\n");
        info.append("Device : ").append(Build.DEVICE).append("\r\n");
        info.append("Display : ").append(Build.DISPLAY).append("\r\n");
        info.append("Finger Print : ").append(Build.FINGERPRINT).append("\r\n");
        info.append("Host : ").append(Build.HOST).append("\r\n");
        info.append("ID : ").append(Build.ID).append("\r\n");
        info.append("Product : ").append(Build.PRODUCT).append("\r\n");
        info.append("Type : ").append(Build.TYPE).append("\r\n");
        try {
            // Sizes are the block count times the block size, in bytes: for example, 1000 blocks
            // of 4096 bytes give 4096000. If StatFs throws IllegalArgumentException, one "unknown"
            // line replaces both sizes.
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            info.append("Total Internal memory : ").append(stat.getBlockCountLong() * stat.getBlockSizeLong()).append("\r\n");
            info.append("Available Internal memory : ").append(stat.getAvailableBlocksLong() * stat.getBlockSizeLong()).append("\r\n");
        } catch (IllegalArgumentException e) {
            info.append("Internal memory : unknown\r\n");
        }
        return info.toString();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The trace is printed into a string first so that it can sit inside the same report text
        // as the device details.
        StringWriter stack = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stack);
        e.printStackTrace(printWriter);
        printWriter.close();
        String report = "Error Report collected on : " + new Date() + "\r\n\r\n"
                + "Informations :\r\n==============\r\n" + CreateInformationString(context)
                + "\r\nStack :\r\n=======\r\n" + stack + "\r\n";
        FileOutputStream out = null;
        try {
            // The name carries the crash time in milliseconds, so crashes at different times give
            // separate files. It ends in REPORT_SUFFIX so that getErrorFiles finds it.
            out = new FileOutputStream(new File(filePath, "stack-" + System.currentTimeMillis() + REPORT_SUFFIX));
            out.write(report.getBytes("UTF-8"));
        } catch (IOException ioe) {
            // A failed write is only printed; the crash still goes on to previousHandler below.
            ioe.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Runs last, after the file is closed, because the previous handler may end the process.
        if (previousHandler != null)
            previousHandler.uncaughtException(t, e);
    }

    private File[] getErrorFiles(Context context) {
        // listFiles gives null when the folder cannot be listed; that case is turned into an empty
        // list of reports.
        File[] files = context.getFilesDir().listFiles();
        if (files == null)
            return new File[0];
        ArrayList<File> reports = new ArrayList<>();
        for (File file : files) {
            if (file.getName().endsWith(REPORT_SUFFIX))
                reports.add(file);
        }
        return reports.toArray(new File[0]);
    }

    /**
     * Does nothing when no report was saved. Otherwise asks whether to mail the reports; either
     * answer deletes them, so each crash is offered once.
     */
    public void CheckErrorAndSendMail(final Context context) {
        final File[] reports = getErrorFiles(context);
        if (reports.length == 0)
            return;
        // Each report gets its own "New Trace collected" heading, and all of them go into a single
        // mail.
        final StringBuilder body = new StringBuilder();
        for (File report : reports) {
            body.append("New Trace collected :\r\n=====================\r\n");
            body.append(readFile(report)).append("\r\n");
        }
        new AlertDialog.Builder(context)
                .setTitle("Error report")
                .setMessage("The app stopped unexpectedly last time. Send the error report by mail?")
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("message/rfc822");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getPackageName() + " error report");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
                        context.startActivity(Intent.createChooser(sendIntent, "Send mail..."));
                        // The files are deleted as soon as the chooser is started, not after a
                        // mail is sent, so a mail dropped in the mail app is not offered again.
                        deleteFiles(reports);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFiles(reports);
                    }
                })
                .show();
    }

    /**
     * The result of delete is not checked; a file that stays is found again by the next
     * CheckErrorAndSendMail.
     */
    private void deleteFiles(File[] files) {
        for (File file : files)
            file.delete();
    }

    /**
     * Reads the whole file into an array sized by its length, looping because one read may return
     * fewer bytes. If the stream ends early, only the bytes read are decoded. Any IOException
     * gives an empty string, so that report's section is blank.
     */
    private String readFile(File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0)
                    break;
                read += n;
            }
            in.close();
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
