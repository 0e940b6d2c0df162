package com.tencent.mtt.zxing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tencent.mtt.file.storage.PhotoUtils;
import com.tencent.mtt.file.storage.UrlUtils;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR scan that InputView starts for result (request code 2). It reads the picture whose address
 * the starting intent carries (a camera frame handed to it), or else one the user picks, and
 * returns what the code holds as MainActivity reads it: extra "url" with the text and "action"
 * "load" for an address, "search" for any other text. No picture, or no code in it, cancels.
 */
public class CaptureActivity extends Activity {

	private static final int REQUEST_PICK_IMAGE = 1;

	private static final Map<DecodeHintType, Object> HINTS = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	static {
		HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			return; // the picker started before a recreation still answers
		Uri image = getIntent().getData();
		if (image != null) {
			returnResult(decode(PhotoUtils.loadBitmap(this, image)));
			return;
		}
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		pick.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(pick, REQUEST_PICK_IMAGE);
		} catch (ActivityNotFoundException e) {
			returnResult(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PICK_IMAGE)
			return;
		if (resultCode == RESULT_OK && data != null && data.getData() != null)
			returnResult(decode(PhotoUtils.loadBitmap(this, data.getData())));
		else
			returnResult(null);
	}

	/** The text of the first code zxing finds in the picture; null for none or no picture. */
	static String decode(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			return new MultiFormatReader().decode(binary, HINTS).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	private void returnResult(String text) {
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent result = new Intent();
			result.putExtra("action", UrlUtils.isUrl(text) ? "load" : "search");
			result.putExtra("url", text);
			setResult(RESULT_OK, result);
		}
		finish();
	}
}
