/*
 * Independent static string helpers: null normalising, whitespace removal, compact and plain
 * number formatting, and remark highlighting. They also check mobile numbers and read device
 * details and manifest meta-data.
 */
package cn.cyvinex.sing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import cn.cyvinex.sing.ZMApplication;

import com.alnemex.library.utils.DipUtils;

import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description 字符串处理类。<br />
 *              The <code>StringUtils</code> class provides format checking,
 *              cutting and class format.
 */
public class StringUtils {
	/**
	 * Eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
	 */
	public static final Pattern PATTERN_MOBILE = Pattern.compile("^(1[3-9][0-9])\\d{8}$");

	public static String ConvertNull(String str) {
		if (str == null) {
			return "";
		} else if (str.toLowerCase().equals("null") || str.toLowerCase().equals("<null>")) {
			return "";
		} else {
			return str;
		}
	}

	public static String removeBlanks(String source) {
		String result = null;
		if (source != null) {
			StringBuilder buf = new StringBuilder();
			buf.append(source);
			// Walking backwards means deleting a character never shifts the indexes still to be
			// visited.
			for (int i = buf.length() - 1; i >= 0; i--) {
				if (' ' == buf.charAt(i) || '\n' == buf.charAt(i) || '\t' == buf.charAt(i) || '\r' == buf.charAt(i)) {
					buf.deleteCharAt(i);
				}
			}
			result = buf.toString();
		}
		return result;
	}

	/**
	 * 格式化收益，将收益数字大于10000的以E和W结尾来表示 为方便辨别，1亿以上的才用E表示，否则用W表示
	 * 
	 * @param profit
	 * @return
	 */
	public static String FormatNumber(float profit) {
		String num;
		// Example: 9999.9 gives "9999", truncated; 12345 gives "1.2W"; 250000000 gives "2.5E".
		// String.format uses the default locale, so the decimal separator can differ.
		if (profit < 10000) {
			num = String.valueOf((int) profit);
		} else {
			if (profit >= 100000000) {
				float temp = profit / 100000000;
				num = String.format("%.1f", temp) + "E";
				num = String.valueOf(num);
			} else {
				float temp = profit / 10000;
				num = String.format("%.1f", temp) + "W";
				num = String.valueOf(num);
			}
		}
		return num;
	}

	/**
	 * 格式化备注名，并将里面的形如#???#的字符串全部变成蓝色字体
	 * 
	 * @param remark
	 * @return
	 */
	public static CharSequence parseRemark(String remark) {
		if (TextUtils.isEmpty(remark)) {
			return "";
		}
		// Matches a '#', then at least two more characters, then a closing '#'. So "#ab#" matches
		// and "#a#" does not.
		Pattern p = Pattern.compile("#[^#].[^#]*#");
		Matcher matcher = p.matcher(remark);
		int i = 0;

		// 设置局部修改字体颜色
		SpannableStringBuilder style = new SpannableStringBuilder(remark);
		while (matcher.find()) {

			// 每处匹配前后各插入一个空格，后续位置需按已插入的空格数偏移
			int start = matcher.start() + i * 2;
			int end = matcher.end() + i * 2 + 1;
			style.insert(start, " ");
			style.insert(end, " ");

			style.setSpan(new ForegroundColorSpan(Color.parseColor("#668db9")), start + 1, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			i++;
		}

		return style;
	}
	
	public static boolean isMobile(String mobilenum) {
		// matches() requires the whole string to fit the pattern, so surrounding text fails.
		Matcher matcher = PATTERN_MOBILE.matcher(mobilenum);
		return matcher.matches();
	}
	
    
    public static String parseNumber(Object value) {
    	String result = "0";
    	if (value == null || TextUtils.isEmpty(value.toString())) {
    		return result;
		}
    	
    	// Default-locale formatting without grouping, so "1234.56789" gives "1234.568".
    	// Non-numeric text throws NumberFormatException.
    	NumberFormat nf = NumberFormat.getInstance();
    	nf.setGroupingUsed(false);
    	result = "" + nf.format(Double.parseDouble(value.toString()));
    	return result;
    }
	
	public static String getDeviceInfo(Context context) {
		String device = "";
		String DeviceId = "";
		String Line1Number = "";
		int ScreenWidth = 0;
		int ScreenHight = 0;
		String SdkVersion = "";
		String CPU_ABI = "";
		String Appversion = "";
		device = android.os.Build.MODEL;
		SdkVersion = "" + android.os.Build.VERSION.SDK_INT;
		CPU_ABI = android.os.Build.CPU_ABI;
		TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		PackageManager packageManager = context.getPackageManager();
		// The version name and line number share one try, so if the package lookup fails the line
		// number stays empty.
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			Appversion = packageInfo.versionName;
			Line1Number = phoneMgr.getLine1Number();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The device id has its own try, so its failure leaves the other fields intact.
		try {
			DeviceId = phoneMgr.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ScreenWidth = DipUtils.getScreenWidth();
		ScreenHight = DipUtils.getScreenHeight();

		// The result is one semicolon-separated "Key:value" string.
		return "Device:" + device + ";Appversion:" + Appversion + ";DeviceId:" + DeviceId + ";Line1Number:"
				+ Line1Number + ";ScreenWidth:" + ScreenWidth + ";ScreenHight:" + ScreenHight + ";SdkVersion:"
				+ SdkVersion + ";CPU:" + CPU_ABI;
	}

	public static String getDeviceId(Activity activity) {
		String deviceId = "";
		try {
			// Any failure leaves the empty string.
			deviceId = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId;
	}
	
	public static String getMeta_Data(String key) {
		String value = "";
		try {
			ApplicationInfo appInfo = ZMApplication.getInstance().getPackageManager().getApplicationInfo(ZMApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
			// Reads a manifest meta-data entry; a missing key gives "" and so does a failed
			// package lookup.
			value = appInfo.metaData.getString(key, "");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
		return value;
	}
}
