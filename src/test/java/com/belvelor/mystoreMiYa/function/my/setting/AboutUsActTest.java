/*
 * Opens the About screen and checks its title, the version shown as "V" plus the app's version
 * name, and that the introduction mentions the product.
 */
package com.belvelor.mystoreMiYa.function.my.setting;

import android.content.Intent;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** About: the introduction and "V" + the app's version name. */
public class AboutUsActTest extends ScreenCase {

	@Test
	public void showsTheVersion() {
		AboutUsAct a = start(AboutUsAct.class, new Intent());
		assertEquals("关于我们", text(a, R.id.tv_title));
		assertEquals("V1.0.0", text(a, R.id.tv_version));
		assertTrue(text(a, R.id.tv_introduce).contains("云店进销存"));
	}
}
