package com.ak.torch.strategy;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.strategy.api.AbTestConfig;

import java.util.ArrayList;

public abstract class BaseLoader<T> implements AbTestConfig<T> {
    ArrayList<Strategy.PlSpace> plSpaces;
    int type;
    boolean started;
    TaskCallback<T> listener;
    StringBuilder builder;

    BaseLoader(@NonNull ArrayList<Strategy.PlSpace> plSpaces, int type) {
        this.plSpaces = plSpaces;
        this.type = type;
    }

    public void start(@NonNull ReqInfo reqInfo, @NonNull TaskCallback<T> listener) {
        started = true;
        builder = new StringBuilder();
        this.listener = listener;
    }

    public final class Item {
        public int index;
        public T value;

        public Item(int index, T value) {
            this.index = index;
            this.value = value;
        }

        public Item(int index) {
            this.index = index;
        }
    }
}
