// Stand-in for the GDT ad SDK plugin framework (not to be had here): loaded image info.
package com.qq.e.comm.plugin.image;

public class ImageInfo {
    public int width, height;
}
