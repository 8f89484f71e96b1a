package com.ak.torch.service;

import com.ak.torch.core.base.AbstractServiceCache;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.plgdtsdk.PlgdtAdapterRoot;
import com.ak.torch.plgdtsdk.plgdtCore.PlgdtAdapterD;
import com.ak.torch.plgdtsdk.plgdtExt.PlgdtAdapterB;
import com.ak.torch.plgdtsdk.plgdtAux.PlgdtAdapterCB;
import com.ak.torch.plgdtsdk.plgdtSupport.PlgdtAdapterDB;
import com.ak.torch.plgdtsdk.plgdtExtra.PlgdtAdapterE;
import com.ak.torch.plgdtsdk.plgdtMore.GdtUnifiedRequester;

import java.util.ArrayList;

public class Torch$$Service$$Path5 extends AbstractServiceCache {

    @Override
    public ArrayList<BaseService> getServices() {
        ArrayList<BaseService> list = new ArrayList<>();

        list.add(new PlgdtAdapterRoot());
        list.add(new PlgdtAdapterD());
        list.add(new PlgdtAdapterB());
        list.add(new PlgdtAdapterCB());
        list.add(new PlgdtAdapterDB());
        list.add(new PlgdtAdapterE());
        list.add(new GdtUnifiedRequester());

        return list;
    }
}
