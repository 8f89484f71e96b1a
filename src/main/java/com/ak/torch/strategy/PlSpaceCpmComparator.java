/*
 * Supplies the sort order that StrategyParallelTask applies to its ro != 0 spaces, so the first
 * element after sorting holds the largest product of zjs and zk.
 */
package com.ak.torch.strategy;

import com.ak.torch.base.bean.Strategy;

import java.util.Comparator;

// Orders spaces by estimated cpm (zjs * zk), highest first
final class PlSpaceCpmComparator implements Comparator{
    private StrategyParallelTask task;

    PlSpaceCpmComparator(StrategyParallelTask task) {
        this.task = task;
    }
    @Override
    public final int compare(Object o1, Object o2) {
        Strategy.PlSpace space1 = (Strategy.PlSpace) o1;
        Strategy.PlSpace space2 = (Strategy.PlSpace) o2;
        // The arguments are swapped to sort descending: zjs 2, zk 0.5 gives 1.0 and ranks before
        // zjs 1, zk 0.8, which gives 0.8.
        return Double.compare(space2.zjs * space2.zk, space1.zjs * space1.zk);
    }
}
