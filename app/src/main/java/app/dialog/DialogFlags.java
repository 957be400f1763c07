/*
 * Holds process-wide volatile flags that the dialogs read.
 */
package app.dialog;

public class DialogFlags {

    public static volatile boolean loginPending;
    /**
     * showRealNameDialog returns at once while this is true.
     */
    public static volatile boolean skipRealName;//是否跳过实名认证流程
    public static volatile boolean showBanner;
}
