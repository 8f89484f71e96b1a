/*
 * A FrameLayout that fills its parent from the moment it is built; the adapter inserts one into
 * each bound ad view.
 */
package com.ak.torch.plgdtsdk.plgdtMore;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

public final class AdFrameLayout extends FrameLayout {

    public AdFrameLayout(@NonNull Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
