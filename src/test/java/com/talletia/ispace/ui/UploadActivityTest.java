/*
 * Uploads a gallery picture into a folder whose name holds a space and a dot, through the folder's
 * menu, the picker and its selection counter. A provider registered for the MediaStore authority
 * answers every query with the one picture; the test then checks that the folder lists it and that
 * the server's copy holds the written bytes.
 */
package com.talletia.ispace.ui;

import static com.talletia.ispace.SpaceHost.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.talletia.ispace.SpaceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;

/**
 * Upload from the folder's menu: a picture of the gallery, PUT into the folder,
 * here one whose name has a space and a dot; 全选 and 取消 show in the counter.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

	/** The gallery: MediaStore's images, here one picture in a Camera folder. */
	private static void gallery(File picture) {
		// Registers the provider under the MediaStore authority, so the app's gallery queries
		// reach it instead of a media database.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				// The row's three values fill the first three requested columns in order: id 1,
				// file name, then full path.
				MatrixCursor images = new MatrixCursor(columns);
				images.addRow(new Object[] {1, picture.getName(), picture.getPath()});
				return images;
			}

			@Override
			public String getType(Uri uri) {
				// Every uri reports image/png, matching the one picture offered.
				return "image/png";
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				// Insert, delete and update change nothing here.
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}

	@Test
	public void uploadsAPictureIntoAFolderWithASpaceAndADot() throws Throwable {
		File picture = new File("target/ispace-gallery/Camera/IMG_0001.png");
		// These bytes are written as the picture and compared byte for byte with the server's copy
		// at the end.
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};
		// The folder and the picture exist before the page opens, so the first listing already
		// shows the folder.
		SpaceHost space = SpaceHost.open(() -> {
			server("发票 2024.03").mkdir();
			picture.getParentFile().mkdirs();
			Files.write(picture.toPath(), png);
		});
		// The provider is in place before the picker is opened below.
		gallery(picture);
		space.tap("发票 2024.03");
		space.tap("activity_space_list_menu_layout");
		space.tap("上传文件");
		space.tap("upload_pic_iv");
		// Waits for the album named after the picture's parent directory to show.
		space.until(3000, () -> space.texts().contains("Camera"));
		space.tap("Camera");
		space.tap("select_all_btn");
		// With one image in the album, select all shows 1/1 and cancel returns the counter to 0/1.
		assertEquals("1/1", ((TextView) space.find("select_num_tx")).getText().toString());
		space.tap("cancel_Btn");
		assertEquals("0/1", ((TextView) space.find("select_num_tx")).getText().toString());
		space.tap("select_all_btn");
		space.tap("ok_btn");
		// The upload is done once the folder lists the picture under the gallery file's own name.
		space.until(5000, () -> space.names().contains("IMG_0001.png"));
		assertEquals("[IMG_0001.png]", space.names().toString());
		assertArrayEquals(png, Files.readAllBytes(server("发票 2024.03/IMG_0001.png").toPath()));
	}
}
