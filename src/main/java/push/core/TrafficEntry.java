package push.core;

/**
 * One traffic record per app; records with matching keys less than 5 s apart are merged.
 */
public final class TrafficEntry {
    public String packageName; // 应用包名
    public long timestamp; // entry创建时间
    public int networkType; // 网络类型
    public int foreground; // 是否在前台, 0: 后台, 1:前台
    public String channelTag; // channel 标签 (仅networkType为0时设置)
    public long bytes; // 流量，单位：byte
}
