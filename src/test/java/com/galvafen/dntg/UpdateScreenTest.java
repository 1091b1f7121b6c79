/*
 * Builds Main with no active network, then checks that the update screen's root view and both
 * images are in place and that the hint text gives the string for a missing network.
 */
package com.galvafen.dntg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateScreenTest {
	@Test
	public void showsTheUpdateScreenAndSaysWhenThereIsNoNetwork() {
		Context app = RuntimeEnvironment.getApplication();
		// Clearing the active network before the activity is built means onCreate already sees no
		// connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		Activity main = Robolectric.buildActivity(Main.class).setup().get();

		assertNotNull(main.findViewById(R.id.view_root_top));
		assertNotNull(((ImageView) main.findViewById(R.id.img_bg)).getDrawable());
		assertNotNull(((ImageView) main.findViewById(R.id.img_logo_character)).getDrawable());
		assertEquals(main.getString(R.string.jyzy_network_not_available),
				((TextView) main.findViewById(R.id.txt_hint)).getText().toString());
	}
}
