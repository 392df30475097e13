/*
 * Static holder for request settings: currentConfig starts as defaultConfig, and a NodeConfig
 * default and a config URL sit alongside it.
 */
package quavovel;

import huawei_request.RequestConfig;

/**
 * Single instance 持有最新配置
 */
public final class ConfigHolder {

    public static final ConfigHolder instance = new ConfigHolder();

    /**
     * 默认配置
     */
    public static final NodeConfig defaultNodeConfig = new NodeConfig();

    public static final RequestConfig defaultConfig = new RequestConfig(false, null, null, null, 15);

    public static final String configUrl = "https://sdk-config.example/obj/sdk-project/android_sdk_conf.json";

    /**
     * 当前配置
     */
    public static RequestConfig currentConfig = defaultConfig;

    /**
     * Volatile so a time written by one thread is visible to readers on others; it starts at -1,
     * before any value is stored.
     */
    public static volatile long lastFetchTime = -1;

}
