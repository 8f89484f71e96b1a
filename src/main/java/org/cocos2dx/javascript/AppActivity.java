/*
 * Cocos game activity that lays the sign-in options layout over the game view and then initializes
 * DSH with itself. getCheckBoxBoolean lets callers read one of those options by view id.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.DSH;
import com.supergame.jlzz.qihoo.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the sign-in options over the game's view
        addContentView(getLayoutInflater().inflate(R.layout.login_options, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        DSH.init(this);
    }

    public boolean getCheckBoxBoolean(int id) {
        View view = findViewById(id);
        // Returns false when no view has that id or the view is not a CheckBox.
        return view instanceof CheckBox && ((CheckBox) view).isChecked();
    }
}
