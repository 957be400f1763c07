/*
 * Wraps android.util.Log. Each message gets the caller's class, method, file and line from
 * createLog, then printLog routes it to the matching Log level. Verbose, debug and info are gated
 * on isDebug, while warn and error always log. Error lines use TAG_PUBLIC and every other level
 * uses TAG. The e overloads that take a Throwable also log the stack trace under TAG before the
 * formatted line.
 */
package com.beldano.sdk.util;

import android.text.TextUtils;
import android.util.Log;

public class LogTool {

    /**
     * Public and mutable; setting it false silences only the v, d and i methods.
     */
    public static boolean isDebug = true;// 是否打印调试日志
    private static final String TAG = "wtj";
    /**
     * Public and non-final, so other code can change the tag printLog uses for ERROR lines.
     */
    public static String TAG_PUBLIC = "wtj" + "public";
    //级别    ERROR    6    报错    遇到致命问题，软件几乎无法继续使用
    //级别    WARN     5    警告    表明有潜在的风险，需要引起警惕
    //级别    INFO     4    提示    系统、模块、功能的具体运行信息描述，例如模块初始化、连接建立成功、数据读取等等 ；
    //级别    DEBUG    3    调试    一般在开发阶段使用，记录跟踪程序运行时的一些信息；
    //级别    VERBOSE  2    详细
    private static final int VERBOSE = 2;
    private static final int DEBUG = 3;
    private static final int INFO = 4;
    private static final int WARN = 5;
    private static final int ERROR = 6;

    /**
     * A null Throwable logs an empty message.
     */
    public static void e(Throwable tr) {
        String message;
        if (tr == null)
            message = "";
        else
            message = tr.getMessage();
        Log.e(TAG, message, tr);
        printLog(ERROR, createLog("", message));
    }


    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
        printLog(ERROR, createLog(msg, tr == null ? "" : tr.getMessage()));
    }


    public static void i(String msg) {
        if (isDebug) {
            printLog(INFO, createLog("", msg));
        }
    }


    public static void i(String TAG, String msg) {
        if (isDebug) {
            printLog(INFO, createLog(TAG, msg));
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            printLog(DEBUG, createLog("", msg));
        }
    }


    public static void d(String TAG, String msg) {
        if (isDebug) {
            printLog(DEBUG, createLog(TAG, msg));
        }
    }


    public static void w(String TAG, String msg) {
        printLog(WARN, createLog(TAG, msg));
    }

    public static void w(String msg) {
        printLog(WARN, createLog("", msg));
    }

    public static void e(String msg) {
        printLog(ERROR, createLog("", msg == null ? "" : msg));
    }

    public static void e(String TAG, String msg) {
        printLog(ERROR, createLog(TAG, msg == null ? "" : msg));
    }


    public static void v(String msg) {
        if (isDebug) {
            printLog(VERBOSE, createLog("", msg));
        }
    }


    public static void v(String TAG, String msg) {
        if (isDebug) {
            printLog(VERBOSE, createLog(TAG, msg));
        }
    }

    /**
     * A type outside 2 to 6 matches no case and logs nothing.
     */
    private static void printLog(int type, String msg) {
        switch (type) {
            case VERBOSE:
                Log.v(TAG, msg);
                break;
            case DEBUG:
                Log.d(TAG, msg);
                break;
            case INFO:
                Log.i(TAG, msg);
                break;
            case WARN:
                Log.w(TAG, msg);
                break;
            case ERROR:
                Log.e(TAG_PUBLIC, msg);
                break;
        }
    }


    private static String createLog(String name, String log) {
        // Index 4 assumes the Android runtime's two stack-capturing frames, then createLog, then
        // the public LogTool method, so it lands on that method's caller. Routing a call through
        // any extra wrapper shifts this and reports the wrong location.
        StackTraceElement targetStackTraceElement = Thread.currentThread().getStackTrace()[4];
        String fullClassName = targetStackTraceElement.getClassName();
        // Keeps the text after the last dot, so "a.b.Foo" becomes "Foo"; a nested class keeps its
        // "$" suffix.
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String methodName = targetStackTraceElement.getMethodName();
        String fileName = targetStackTraceElement.getFileName();
        int lineNumber = targetStackTraceElement.getLineNumber();

        // Produces, for example, "tag=>>at [Foo.bar(Foo.java:42)] ----> text"; an empty name drops
        // the leading tag.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            stringBuilder.append(name);
        }
        stringBuilder
                .append("=>>")
                .append("at ")
                .append("[")
                .append(className)
                .append(".")
                .append(methodName)
                .append("(")
                .append(fileName)
                .append(":")
                .append(lineNumber)
                .append(")")
                .append("]")
                .append(" ----> ")
                .append(log);
        return stringBuilder.toString();
    }

}
