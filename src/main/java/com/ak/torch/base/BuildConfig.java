package com.ak.torch.base;

public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.ak.torch.base";
    public static final String PACKAGE_URI = "com.ak.torch.core.Core";//核心模块FullName
    public static final String SDK_COREV = "3275";//核心模块版本
    public static final String SDK_PREFIX = "torch";
    public static final String SDK_SHELLV = "5.25";//外壳版本号
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public final static String PROVIDER_URI = "com.ak.torch.shell.provider.TorchProvider";//外壳中provider全名
    public final static String LANDINGPAGE_ACTIVITY = "com.ak.torch.shell.landingpage.TorchActivity";//landing page地址
    public final static String AUTHORITIES_SUFFIX = ".torchadsdkprovider";//provider的后缀名称
    public final static int PREFIX_NOTIFICATION_ID = 10000;//通知的前缀
}
