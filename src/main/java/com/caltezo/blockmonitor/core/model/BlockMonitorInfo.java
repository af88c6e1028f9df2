package com.caltezo.blockmonitor.core.model;

import java.util.List;

/**
 * One main-thread block seen by the block monitor, as BlockedInfo.from reads it.
 */
public class BlockMonitorInfo {
    public String processName;
    public int cpuCoreNum;
    public String freeMemory;
    public String totalMemory;
    public long blockedTime;
    public String timeStart;
    public String timeEnd;
    public String topPage;
    public List<String> stackTraces;
}
