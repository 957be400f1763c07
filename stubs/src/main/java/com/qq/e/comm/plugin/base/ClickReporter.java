// Stand-in for the GDT ad SDK plugin framework (not to be had here): passes clicks and the close of a shown ad to its targets.
package com.qq.e.comm.plugin.base;

import com.qq.e.comm.plugin.click.ClickInfo;

import java.util.ArrayList;
import java.util.List;

public class ClickReporter {
    private final List<Target> targets = new ArrayList<>();

    public void addTarget(Target t) {
        targets.add(t);
    }

    public void close(boolean byUser) {
        for (Target t : new ArrayList<>(targets)) {
            t.onClose(byUser);
        }
    }

    public void reportClick(ClickInfo info) {
        for (Target t : new ArrayList<>(targets)) {
            t.onClick(info);
        }
    }

    public interface Target {
        void onClick(ClickInfo info);

        void onClose(boolean byUser);
    }
}
