// Stand-in for the GDT ad SDK plugin framework (not to be had here): charset.
package com.qq.e.comm.plugin.encoding;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class EncodingConstants {
    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;
}
