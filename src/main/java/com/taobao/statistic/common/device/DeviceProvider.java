package com.taobao.statistic.common.device;

/**
 * The same device lookup as {@link DeviceManager}, under the name core.DeviceInfo imports.
 */
public class DeviceProvider extends DeviceManager {
}
