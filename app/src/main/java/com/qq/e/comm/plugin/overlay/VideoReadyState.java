/*
 * Component contract for asking whether an overlay's video reports itself ready.
 */
package com.qq.e.comm.plugin.overlay;

import com.qq.e.comm.plugin.component.AdComponent;

public interface VideoReadyState extends AdComponent {

    boolean isVideoReady();
}
