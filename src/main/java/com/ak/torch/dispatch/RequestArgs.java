package com.ak.torch.dispatch;

/**
 * 请求参数
 */
public final class RequestArgs {
    /**
     * api key
     */
    private final String key;
    /**
     * api value
     */
    private final Object value;
    /**
     * 方法参数类型值 intArgs
     */
    private final int []intArgs;
    /**
     * 请求标记
     */
    private final String tag;

    /**
     * 创建请求参数
     * @param key api  key
     * @param value api value
     * @param intArgs 方法参数整形数组
     * @param tag 标记 String
     */
    private RequestArgs(String key, Object value, int[] intArgs, String tag) {
        this.key = key;
        this.value = value;
        this.intArgs = intArgs;
        this.tag = tag;
    }

    /**
     * 工厂方法
     * @param key api  key String
     * @param value api value Object
     * @param methodArgTypes 方法参数整形数组
     * @return RequestArgs
     */
    public static RequestArgs of(String key, Object value, int[] methodArgTypes) {
        return new RequestArgs(key, value, methodArgTypes, null);
    }

    /**
     * 工厂方法
     * @param key api  key String
     * @param value api value Object
     * @param methodArgTypes 方法参数整形数组
     * @param tag 标记 String
     * @return RequestArgs
     */
    public static RequestArgs of(String key, Object value, int[] methodArgTypes, String tag) {
        return new RequestArgs(key, value, methodArgTypes, tag);
    }

    public final String getKey() {
        return key;
    }

    public final Object getValue() {
        return value;
    }

    public final int[] getIntArgs() {
        return intArgs;
    }

    public final String getTag() {
        return tag;
    }

}
