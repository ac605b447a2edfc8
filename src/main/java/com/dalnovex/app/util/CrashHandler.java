/*
 * Uncaught-exception handler that renders the throwable's stack trace as text. When logDir is set
 * it writes the text to a file named after the current epoch milliseconds, and when a report url
 * is set it passes the text to upload. It then forwards the exception to the handler captured at
 * construction.
 */
package com.dalnovex.app.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private String logDir;
    private String reportUrl;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(String logDir, String reportUrl) {
        this.logDir = logDir;
        this.reportUrl = reportUrl;
        // The previous default is captured here, so the instance must be built before it is
        // installed as the default, or it would forward to itself.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private void writeFile(String content, String fileName) {
        try {
            BufferedWriter write = new BufferedWriter(new FileWriter(this.logDir + "/" + fileName));
            write.write(content);
            write.flush();
            write.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void upload(String content, String fileName) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        long timestamp = (new Date()).getTime();
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        String content = writer.toString();
        pw.close();
        String fileName = timestamp + ".txt";
        if (this.logDir != null) {
            this.writeFile(content, fileName);
        }

        if (this.reportUrl != null) {
            this.upload(content, fileName);
        }

        this.defaultHandler.uncaughtException(thread, ex);
    }
}
