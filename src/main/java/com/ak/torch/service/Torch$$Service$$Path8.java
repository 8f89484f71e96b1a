/*
 * Supplies the service cache with a one-element list holding a new SpecialFunAdapter, created
 * afresh on every getServices call.
 */
package com.ak.torch.service;

import com.ak.torch.core.base.AbstractServiceCache;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.specialfun.SpecialFunAdapter;

import java.util.ArrayList;

public class Torch$$Service$$Path8 extends AbstractServiceCache {

    @Override
    public ArrayList<BaseService> getServices() {
        ArrayList<BaseService> list = new ArrayList<>();

        list.add(new SpecialFunAdapter());

        return list;
    }
}
