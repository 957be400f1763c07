package com.baidu.mobstat.forbes;

/** An activity implementing this is not auto-tracked. */
public interface IIgnoreAutoTrace {
}
