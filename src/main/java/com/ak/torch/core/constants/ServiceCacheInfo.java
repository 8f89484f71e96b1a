/*
 * Constants for service class names: dot separator, class prefix, package name and service count.
 */
package com.ak.torch.core.constants;

/**
 * Description: 服务管理 <br>
 */
public interface ServiceCacheInfo {

    String SEPARATOR = ".";
    String CLASS_PREFIX = "Torch$$Service$$Path";
    /**
     * Joining the segments with SEPARATOR gives a dotted Java package name.
     */
    String PACKAGE_NAME = "com" + SEPARATOR + "ak" + SEPARATOR + "torch" + SEPARATOR + "service";
    /**
     * 服务数量
     */
    int SERVICE_NUM = 17;
}
