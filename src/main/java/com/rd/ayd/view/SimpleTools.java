/*
 * Stateless formatting helpers: they turn epoch seconds into a date-time string, shorten round
 * money amounts to 万 units, format the current time and scale a progress bar.
 */
package com.rd.ayd.view;

import android.annotation.SuppressLint;
import android.widget.ProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 简单的工具类
 *
 */
public class SimpleTools {
	
	private static boolean statead = false;
	
	// 时间转换为正常显示格式
	@SuppressLint("SimpleDateFormat") public static String getStrTime(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		// The seconds are multiplied by 1000 for Date and formatted in the device's default time
		// zone. A non-numeric cc_time throws NumberFormatException.
		return sdf.format(new Date(lcc_time * 1000L));
	}
	
	/**
     * @see 大数转换
     * @param money
     * @return
     */
    public static String getMoneySwitch(int money){
    	String moneys = "";
    	// Only multiples of 10000 that are at least 100000 are shown in 万: 200000 gives 20万, while
    	// 50000 gives 50000元 and 123456 gives 123456元.
    	if(money%10000 == 0){
			if(money < 100000){
				moneys = money+"元";
			}else {
				moneys = money/10000+"万";
			}
		}else {
			moneys = money+"元";
		}
    	return moneys;
    }
	
	/**
     * @see 获取当前系统时间，日期
     * @return
     */
    @SuppressLint("SimpleDateFormat") public static String getSystemTime(){
    	SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");     
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
    }
    
	public static void drawProBar(ProgressBar proBar,double proportion){
		// proportion is taken as a percentage: 45.67 becomes 4567 out of 10000, which keeps two
		// decimal places. The cast truncates any further digits.
		int progress = (int) (proportion * 100);
		proBar.setMax(10000);
		proBar.setProgress(progress);
	}
}
