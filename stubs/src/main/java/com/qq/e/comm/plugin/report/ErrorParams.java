// Stand-in for the GDT ad SDK plugin framework (not to be had here): error report parameters.
package com.qq.e.comm.plugin.report;

import java.util.HashMap;

public class ErrorParams extends HashMap<String, String> {
}
