package com.ak.torch.base.testad;

import com.ak.torch.base.log.AkLogUtils;

/**
 * ak测试广告工具
 */

  public enum TestAdUtils {
  /**
   * 有且仅有一个单例
   */
  INSTANCE;

  private boolean isTestAd;

  /**
   * 设置是否测试广告
   */
  public final void isTestAd(boolean testAd) {
    isTestAd = testAd;
  }

  /**
   * 是否测试广告
   */
  public final boolean isTestAd() {
    return isTestAd;
  }

  /**
   * 返回测试AppKey
   *
   * @param id 需要设置的AppKey
   * @return 最终的AppKey
   */
  public final String appKey(String id) {
    if (isTestAd) {
      AkLogUtils.debug("当前模式为测试广告模式");
      return "TEST_APP_KEY";
    }

    return id;
  }

  /**
   * 返回测试广告PID，用于banner
   *
   * @param id 需要设置的广告id
   * @return 最终的Pid
   */
  public final String banner(final String id) {
    if (isTestAd) {
      AkLogUtils.debug("创建测试广告请求load");
      return "TEST_BANNER_PID";
    }

    return id;
  }

  /**
   * 返回测试广告PID，用于信息流
   *
   * @param id 需要设置的广告id
   * @return 最终的Pid
   */
  public final String express(final String id) {
    if (isTestAd) {
      AkLogUtils.debug("创建测试广告请求load");
      return "TEST_EXPRESS_PID";
    }

    return id;
  }

  /**
   * 返回测试广告PID，用于插屏
   *
   * @param id 需要设置的广告id
   * @return 最终的Pid
   */
  public final String interstitial(final String id) {
    if (isTestAd) {
      AkLogUtils.debug("创建测试广告请求load");
      return "TEST_INTERSTITIAL_PID";
    }

    return id;
  }

  /**
   * 返回测试广告PID，用于激励视频
   *
   * @param id 需要设置的广告id
   * @return 最终的Pid
   */
  public final String reward(final String id) {
    if (isTestAd) {
      AkLogUtils.debug("创建测试广告请求load");
      return "TEST_REWARD_PID";
    }

    return id;
  }

  /**
   * 返回测试广告PID，用于开屏
   *
   * @param id 需要设置的广告id
   * @return 最终的Pid
   */
  public final String splash(final String id) {
    if (isTestAd) {
      return "TEST_SPLASH_PID";
    }

    return id;
  }

  /**
   * 返回测试广告PID，用于统一渲染
   *
   * @param id 需要设置的广告id
   * @return 最终的Pid
   */
  public final String unified(final String id) {
    if (isTestAd) {
      AkLogUtils.debug("创建测试广告请求load");
      return "TEST_UNIFIED_PID";
    }

    return id;
  }

  /**
   * 返回测试广告packageName
   *
   * @param packageName 需要设置的packageName
   * @return 最终的packageName
   */
  public final String packageName(final String packageName) {
    if (isTestAd) {
      return "com.ak.juhe.sample";
    }

    return packageName;
  }
}
