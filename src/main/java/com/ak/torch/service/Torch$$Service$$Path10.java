/*
 * Supplies the service cache with three BaseService instances: the plkssdk adapter root, then its
 * reward and splash requester services. Each getServices call creates new instances in this fixed
 * order.
 */
package com.ak.torch.service;

import com.ak.torch.core.base.AbstractServiceCache;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.plkssdk.PlkssdkAdapterRoot;
import com.ak.torch.plkssdk.reward.KsRewardRequesterService;
import com.ak.torch.plkssdk.splash.KsSplashRequesterService;

import java.util.ArrayList;

public class Torch$$Service$$Path10 extends AbstractServiceCache {

    @Override
    public ArrayList<BaseService> getServices() {
        ArrayList<BaseService> list = new ArrayList<>();

        list.add(new PlkssdkAdapterRoot());
        list.add(new KsRewardRequesterService());
        list.add(new KsSplashRequesterService());

        return list;
    }
}
