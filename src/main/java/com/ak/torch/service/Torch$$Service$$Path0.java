/*
 * Supplies the service cache with an empty list, so this path adds no services.
 */
package com.ak.torch.service;

import com.ak.torch.core.base.AbstractServiceCache;
import com.ak.torch.core.base.BaseService;

import java.util.ArrayList;

public class Torch$$Service$$Path0 extends AbstractServiceCache {

    @Override
    public ArrayList<BaseService> getServices() {
        ArrayList<BaseService> list = new ArrayList<>();

        return list;
    }
}
