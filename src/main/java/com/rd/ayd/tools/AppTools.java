/*
 * Static helpers shared by the screens: regex checks on form input, money and date formatting,
 * request signing, toasts, network and storage checks, and picture loading. None keeps state
 * between calls; each formatter is created per call. getHttpDrawableAndSave does network and file
 * work, which Android does not allow on the main thread.
 */
package com.rd.ayd.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.rd.ayd.view.JsonHttpUtils;
import com.rd.ayd.vo.BaseParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared helpers: input checks, money and date formatting, request signing, toasts and pictures.
 */
public class AppTools {

	public static void debug(String tag, String msg) {
		// Concatenating with the empty string turns a null msg into the text null instead of
		// failing inside Log.d.
		Log.d(tag, "" + msg);
	}

	public static void getToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean hasInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null info and counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean checkStringNoNull(String str) {
		// Whitespace-only strings count as empty.
		return str != null && str.trim().length() > 0;
	}

	/** User name: 4 to 15 letters, digits, underscores or Chinese characters. */
	public static boolean checkUserName(String name) {
		return name != null && name.matches("[A-Za-z0-9_\\u4e00-\\u9fa5]{4,15}");
	}

	/** Password: 8 to 16 characters without spaces. */
	public static boolean checkPwd(String pwd) {
		return pwd != null && pwd.matches("\\S{8,16}");
	}

	/** Real name: 2 to 10 Chinese characters (a middle dot allowed). */
	public static boolean checkRealName(String name) {
		return name != null && name.matches("[\\u4e00-\\u9fa5·]{2,10}");
	}

	/** ID card number: 15 digits, or 17 digits and a digit or X. */
	public static boolean checkIdCard(String id) {
		// matches needs the whole string to fit, so the result is either 15 digits or 18
		// characters ending in a digit or X.
		return id != null && id.matches("\\d{15}|\\d{17}[0-9Xx]");
	}

	/** An amount above zero with at most two decimals. */
	public static boolean checkPoint(String money) {
		// The pattern rejects signs and exponents before parsing, so parseDouble cannot fail;
		// "0.00" fits the pattern but fails the > 0 test.
		return money != null && money.matches("\\d+(\\.\\d{1,2})?")
				&& Double.parseDouble(money) > 0;
	}

	/** An investment amount: a whole number of yuan above zero. */
	public static boolean checkMoney(String money) {
		// Leading zeros are allowed but one non-zero digit is needed: "0010" passes, "0" and "1.5"
		// fail.
		return money != null && money.matches("0*[1-9]\\d*");
	}

	/** Keeps the first and the last character and stars the rest. */
	public static String hideMiddleChar(String str) {
		// Under three characters there is no middle, so the string is returned as it is; "abcd"
		// gives "a**d".
		if (str == null || str.length() < 3) {
			return str;
		}
		StringBuilder sb = new StringBuilder().append(str.charAt(0));
		for (int i = 1; i < str.length() - 1; i++) {
			sb.append('*');
		}
		return sb.append(str.charAt(str.length() - 1)).toString();
	}

	public static String passwordBase64(String pwd) {
		// NO_WRAP keeps the result on one line; the bytes come from the default charset.
		return Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP);
	}

	/** Signature of a request that also carries the login: the token and uid join the key. */
	public static String httpPermission2(long timestamp, String oauthToken, String uid) {
		// Two rounds of JsonHttpUtils.encryption: the secret with the timestamp, then that result
		// joined with the app key, token and uid; changing the order of the parts changes every
		// signature.
		String secretMD5 = JsonHttpUtils.encryption(BaseParam.AILC_SEC + timestamp);
		return JsonHttpUtils.encryption(secretMD5 + BaseParam.AILC_APPKEY + oauthToken + uid)
				.toUpperCase();
	}

	private static double toDouble(String money) {
		try {
			return Double.parseDouble(money);
		} catch (Exception e) {
			// Null or unreadable amounts format as zero rather than failing.
			return 0;
		}
	}

	/** "1234567.8" -> "1,234,567.80". */
	public static String textMoney(String money) {
		return new DecimalFormat("#,##0.00").format(toDouble(money));
	}

	/** An amount in units of ten thousand yuan: "1500000" -> "150". */
	public static String textMoneyTo10000(String money) {
		// Rounds half-even to two places and drops trailing zeros: "12345" gives "1.23", "10000"
		// gives "1".
		return new DecimalFormat("0.##").format(toDouble(money) / 10000);
	}

	public static String savePointTwo(double money) {
		return new DecimalFormat("0.00").format(money);
	}

	private static String format(String pattern, long seconds) {
		// Timestamps are whole seconds; the device's default time zone and locale apply.
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	public static String timestampToDate(long seconds) {
		return format("yyyy-MM-dd", seconds);
	}

	public static String timestampToDate1(long seconds) {
		return format("yyyy.MM.dd", seconds);
	}

	public static String timestampToDate2(long seconds) {
		return format("yyyy-MM-dd HH:mm", seconds);
	}

	public static String timestampToDate3(long seconds) {
		return format("yyyy-MM-dd HH:mm:ss", seconds);
	}

	public static String timestampToDate4(long seconds) {
		return format("MM-dd", seconds);
	}

	public static String timestampToDate5(long seconds) {
		return format("yyyy年MM月dd日", seconds);
	}

	public static String timestampToTime(long seconds) {
		return format("HH:mm", seconds);
	}

	public static String timestampToYear(long seconds) {
		return format("yyyy", seconds);
	}

	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static boolean checkFileExists(String path) {
		return new File(path).exists();
	}

	/** Downloads a picture, and with save also writes it to savePath. */
	public static Drawable getHttpDrawableAndSave(String url, String savePath, boolean save)
			throws java.io.IOException {
		InputStream in = new URL(url).openStream();
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		if (save && bitmap != null) {
			File file = new File(savePath);
			// Missing folders on the save path are created before writing.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		return new BitmapDrawable(bitmap);
	}

	/** Decodes a picture file scaled down to at most about 800 pixels on its longer side. */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass reads only the size and allocates no pixels.
		BitmapFactory.decodeFile(path, options);
		int longer = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		// Longer side over 800, rounded down: 3200 px gives 4 and about 800 px; 1500 px gives 1,
		// the full picture.
		options.inSampleSize = Math.max(1, longer / 800);
		return BitmapFactory.decodeFile(path, options);
	}
}
