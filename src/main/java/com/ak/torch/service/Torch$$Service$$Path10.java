package com.ak.torch.service;

import com.ak.torch.core.base.AbstractServiceCache;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.plkssdk.PlkssdkAdapterRoot;
import com.ak.torch.plkssdk.plkssdkCore.PlkssdkAdapterA;
import com.ak.torch.plkssdk.plkssdkExt.PlkssdkAdapterB;
import com.ak.torch.plkssdk.plkssdkAux.PlkssdkAdapterC;
import com.ak.torch.plkssdk.plkssdkSupport.PlkssdkAdapterD;
import com.ak.torch.plkssdk.plkssdkExtra.PlkssdkAdapterE;

import java.util.ArrayList;

public class Torch$$Service$$Path10 extends AbstractServiceCache {

    @Override
    public ArrayList<BaseService> getServices() {
        ArrayList<BaseService> list = new ArrayList<>();

        list.add(new PlkssdkAdapterRoot());
        list.add(new PlkssdkAdapterA());
        list.add(new PlkssdkAdapterB());
        list.add(new PlkssdkAdapterC());
        list.add(new PlkssdkAdapterD());
        list.add(new PlkssdkAdapterE());

        return list;
    }
}
