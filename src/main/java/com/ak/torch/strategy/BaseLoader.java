/*
 * Abstract base for strategy tasks that hold placement spaces and a position; start marks the task
 * started, resets the builder and keeps the callback for subclasses.
 */
package com.ak.torch.strategy;

import android.support.annotation.NonNull;

import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.bean.Strategy;
import com.ak.torch.strategy.api.StrategyTask;

import java.util.ArrayList;

public abstract class BaseLoader<T> implements StrategyTask<T> {
    ArrayList<Strategy.PlSpace> plSpaces;
    int position;
    boolean started;
    TaskCallback<T> listener;
    StringBuilder builder;

    BaseLoader(@NonNull ArrayList<Strategy.PlSpace> plSpaces, int position) {
        this.plSpaces = plSpaces;
        this.position = position;
    }

    public void start(@NonNull ReqInfo reqInfo, @NonNull TaskCallback<T> listener) {
        started = true;
        // Each start gets a fresh builder, dropping text from earlier runs.
        builder = new StringBuilder();
        this.listener = listener;
    }

    /**
     * Pairs a cpm with a result; the one-argument constructor leaves value null.
     */
    public final class Item {
        public int cpm;
        public T value;

        public Item(int cpm, T value) {
            this.cpm = cpm;
            this.value = value;
        }

        public Item(int cpm) {
            this.cpm = cpm;
        }
    }
}
