/*
 * White-background splash screen that, once the splash stops, opens Main and finishes itself, so
 * Back does not return here.
 */
package com.galvafen.dntg;

import android.content.Intent;
import android.graphics.Color;

import com.dnttqmlnxiaomi.GameSplashActivity;

public class SplashActivity extends GameSplashActivity {

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public void onSplashStop() {
		Intent intent = new Intent(this, Main.class);
		startActivity(intent);
		finish();
	}
}
