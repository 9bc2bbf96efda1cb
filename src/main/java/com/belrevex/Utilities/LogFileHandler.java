/*
 * Keeps a dated log file in a fixed folder on external storage. The file is created with a header
 * holding the current date-time and the device information from ErrorReporter. Access goes through
 * a lazily created singleton, and each getInstance call recomputes the shared static filename, so
 * the file methods target the name the latest call produced.
 */
package com.belrevex.Utilities;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

public class LogFileHandler {
    static LogFileHandler logFileHandler;
    public static String filename = "U-RYDRider_LOG.txt";
    public static final String extPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String fileDir = "U-RYDRider";

    public static final String LINE_SEPARATOR = "\r\n";
    public static final String FILE_SEPARATOR = "/";
    public static final String PATH_SEPARATOR = ":";
    public static final int LOGVESRION = 3;

    public static LogFileHandler getInstance() {
        if (logFileHandler == null) {
            logFileHandler = new LogFileHandler();
        }
        // Recomputed on every call, not only on creation, from the current time in seconds. A
        // caller that keeps the instance keeps the old name until it calls getInstance again.
        filename = "U-RYDRider_LOG_" + Utils.getDateString(String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000)) + ".txt";
        return logFileHandler;
    }

    public synchronized boolean checkFileExist() {
        String filePath = extPath + FILE_SEPARATOR + fileDir + FILE_SEPARATOR + filename;
        File file = new File(filePath);
        return file.exists();
    }

    public synchronized void makeFile(Context context) {
        File rootDir = new File(extPath + FILE_SEPARATOR + fileDir);
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            rootDir.mkdirs();
        }
        File file = new File(rootDir, filename);
        try {
            // Append mode means a second makeFile on an existing file adds another header instead
            // of truncating it, and I/O errors are printed and swallowed.
            FileOutputStream out = new FileOutputStream(file, true);
            PrintWriter printWriter = new PrintWriter(out);
            printWriter.print(Utils.getDateTimeString(String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000)));
            printWriter.print(LINE_SEPARATOR + ErrorReporter.getInstance().CreateInformationString(context));
            printWriter.flush();
            printWriter.close();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both calls take the same instance lock, so the existence check and the creation cannot
     * interleave with another thread's synchronized call.
     */
    public synchronized void makeFileifnotExist(Context context) {
        if (!checkFileExist()) {
            makeFile(context);
        }
    }

    public synchronized void WriteDatainFile(Context context, String data) {
    }
}
