// Stand-in for the game-center sign-in SDK's screen (plain stand-in: the intents to it are answered by Matrix).
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
