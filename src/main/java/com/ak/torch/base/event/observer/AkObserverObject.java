/*
 * Carries a payload plus the tag that AkObservable matches against each observer's tag list.
 */
package com.ak.torch.base.event.observer;

public class AkObserverObject {
    // 消息传递的对象
    public Object obj;
    // 消息的tag标记
    public Object tag;

    public AkObserverObject(Object obj, Object tag) {
        this.obj = obj;
        this.tag = tag;
    }
}
