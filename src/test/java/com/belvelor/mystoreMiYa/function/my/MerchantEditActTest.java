/*
 * Edits the merchant profile end to end. It reads the stored location label, then replaces the
 * picture through the gallery popup with a temp file, and fetches the uploaded bytes back over
 * HTTP from face_domain plus face_url. Finally it saves a new company name and compares the
 * server's account record, the cached user and the toast once the screen finishes.
 */
package com.belvelor.mystoreMiYa.function.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Merchant profile: the location registration stored, a new picture uploaded and served back, the profile saved. */
public class MerchantEditActTest extends ScreenCase {

	@Test
	public void editsTheProfileAndItsPicture() throws Exception {
		// Fetched before any edit, so the final checks depend on this being the server's stored
		// record, not a snapshot.
		JsonObject account = server.byId("accounts", 1);
		MerchantEditAct edit = start(MerchantEditAct.class, new Intent());
		assertEquals("北京市朝阳区", text(edit, R.id.tv_location));

		// a picture from the gallery
		edit.findViewById(R.id.iv_header).performClick();
		// The header click opens a popup; its gallery button asks for a picture with
		// startActivityForResult.
		shadowOf(edit.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_gallery).performClick();
		Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
		File picture = File.createTempFile("face", ".jpg");
		byte[] bytes = { 1, 2, 3, 4, 5 };
		Files.write(picture.toPath(), bytes);
		// Returns the five-byte temp file as the gallery's result; the upload is done once the
		// user's face_url turns non-empty.
		shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitFor(() -> !MyApp.getUser().face_url.isEmpty());
		// Reads the picture back through a real URL, so it passes only if the server stores and
		// serves exactly the bytes sent.
		try (InputStream in = new URL(MyApp.getUser().face_domain + MyApp.getUser().face_url).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}

		((EditText) edit.findViewById(R.id.et_company_name)).setText("美亚超市");
		edit.findViewById(R.id.ib_title_right).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("美亚超市", account.get("name").getAsString());
		assertEquals(MyApp.getUser().face_url, account.get("face_url").getAsString());
		assertEquals(110105, account.get("area_code").getAsInt());
		assertEquals("美亚超市", MyApp.getUser().name);
	}
}
