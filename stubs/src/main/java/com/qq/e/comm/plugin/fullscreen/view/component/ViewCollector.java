// Stand-in for the GDT ad SDK plugin framework (not to be had here): collects the views of a full-screen ad.
package com.qq.e.comm.plugin.fullscreen.view.component;

import java.util.ArrayList;
import java.util.List;

public class ViewCollector {
    public final List<Object> views = new ArrayList<>();

    public void add(Object view) {
        views.add(view);
    }
}
