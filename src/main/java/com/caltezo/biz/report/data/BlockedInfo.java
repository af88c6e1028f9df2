/*
 * Report record for a detected UI block, filled from a BlockMonitorInfo and serialized to JSON
 * under the key names set by JSONField. from copies the monitor's fields across, and format passes
 * the record to JsonFormatter to produce the report text.
 */
package com.caltezo.biz.report.data;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.caltezo.biz.report.data.bean.ReportItem;
import com.caltezo.blockmonitor.core.model.BlockMonitorInfo;

import java.util.List;

/**
 * Android端的卡顿数据上报, 对 @{@link BlockMonitorInfo}
 * 的封装类
 */
@Keep
public class BlockedInfo implements ReportItem {

    /**
     * A fixed marker, sent as _act in every block record.
     */
    @JSONField(name = "_act")
    public String act = "block";

    /**
     * Stays -1 unless from copies the monitor's value.
     */
    @JSONField(name = "cpu_core_num")
    public int cpuCoreNum = -1;

    @JSONField(name = "free_memory")
    public String freeMemory;

    @JSONField(name = "stack_traces")
    public String stackTraces;

    @JSONField(name = "time_end")
    public String timeEnd;

    @JSONField(name = "time_start")
    public String timeStart;

    @JSONField(name = "total_memory")
    public String totalMemory;

    @JSONField(name = "blocked_time")
    public long blockedTime;

    @JSONField(name = "process_name")
    public String processName;

    @JSONField(name = "topPage")
    public String topPage;

    /**
     * Used only locally, because it is excluded from both serialization and deserialization.
     */
    @JSONField(deserialize = false, serialize = false)
    public long id;

    public static BlockedInfo from(BlockMonitorInfo info) {
        BlockedInfo blockedInfo = new BlockedInfo();
        blockedInfo.processName = info.processName;
        blockedInfo.cpuCoreNum = info.cpuCoreNum;
        blockedInfo.freeMemory = info.freeMemory;
        blockedInfo.totalMemory = info.totalMemory;
        blockedInfo.blockedTime = info.blockedTime;
        blockedInfo.timeStart = info.timeStart;
        blockedInfo.timeEnd = info.timeEnd;
        blockedInfo.topPage = info.topPage;
        List<String> stackTraces = info.stackTraces;
        // Only the first stack trace is kept, and a null or empty list gives an empty string.
        // Example: traces [a, b] report a.
        blockedInfo.stackTraces = stackTraces != null && stackTraces.size() > 0 ? stackTraces.get(0) : "";
        return blockedInfo;
    }

    @Override
    public String format() {
        return JsonFormatter.format(this);
    }
}
