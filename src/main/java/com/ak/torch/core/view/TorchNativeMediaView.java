/*
 * A FrameLayout that serves as its own ITorchMediaView. getView returns the instance itself, so
 * the view placed in a layout and the one handed to ad code are the same object. The three
 * constructors forward to FrameLayout so the view can be created in code or inflated from XML.
 */
package com.ak.torch.core.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ak.torch.core.services.adplaforms.view.ITorchMediaView;

public class TorchNativeMediaView extends FrameLayout implements ITorchMediaView {

    public TorchNativeMediaView(@NonNull Context context) {
        super(context);
    }

    public TorchNativeMediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TorchNativeMediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @NonNull
    @Override
    public FrameLayout getView() {
        return this;
    }
}
