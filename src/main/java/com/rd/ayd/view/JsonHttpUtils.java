/*
 * Runs synchronous HTTP requests through a new Apache DefaultHttpClient per call and returns the
 * body text. It also builds a two-round MD5 signature from the app secret, a Unix time in seconds
 * and the app key, and parses a key=value&key=value login reply. Failed requests are printed and
 * come back as an empty string from getHttpGet or as null from getHttpPost. getDetailInfo,
 * getOauthToken and getUid just return what the latest landingResults_oauth call stored.
 */
package com.rd.ayd.view;

import android.content.Context;

import com.rd.ayd.vo.BaseParam;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Static helpers for HTTP GET and form POST, request signing, and parsing a login reply. The other
 * state is held in static fields, so each call overwrites what the previous call left there.
 */
public class JsonHttpUtils {
	/**
	 * Not written: getHttpGet and getHttpPost each keep their own response and entity, so that
	 * requests running at the same time each read their own reply.
	 */
	private static HttpResponse httpResponse;
     private static HttpEntity httpEntity  = null;
     /**
      * Only landingResults_oauth writes these three fields. A rejected reply sets detailInfo to a
      * fixed message and leaves oauth_token and uid at their earlier values.
      */
     private static String detailInfo="";
     private static String oauth_token = "";
     private static String uid = "";
     
     
     /**
      * Any exception while sending or reading is printed and swallowed, so an empty result may
      * mean either a failure or an empty body.
      */
     public static String getHttpGet(Context context,String url_path)
     {
     	String sjson = "";
     	HttpGet httpGet = new HttpGet(url_path);
     	HttpClient httpClient = new DefaultHttpClient();
     	InputStream  inputStream = null;
     	try {
     	    HttpResponse httpResponse = httpClient.execute(httpGet);
     	   
     	    HttpEntity httpEntity = httpResponse.getEntity();
     	    inputStream = httpEntity.getContent();
     	    
            ByteArrayOutputStream baos = new ByteArrayOutputStream();  
            byte[] buffer = new byte[1024];  
            int len = 0;  
            
            while ((len = inputStream.read(buffer)) != -1) {  
                baos.write(buffer, 0, len);  
            }  
            // The bytes are collected first and decoded once with the platform default charset, so
            // a multi-byte character split across two 1024-byte reads stays intact.
            sjson = new String(baos.toByteArray());  

     	} catch (Exception e) {
     	    e.printStackTrace();
     	}finally{
     		try {
				
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
     	}
     	
     	return sjson;
    }
     
     
    public static String getHttpPost(Context context,List<NameValuePair> value,String pream,String base_url_path)
    {
    	StringBuffer sbuff = new StringBuffer();
    	String result=null;
    	try {
    	    //提交的数据
    	    HttpEntity requestHttpEntity = new UrlEncodedFormEntity(value, "UTF-8");
    	    HttpPost httpPost = new HttpPost(base_url_path);
    	    httpPost.setEntity(requestHttpEntity);
    	    
    	    HttpClient httpClient = new DefaultHttpClient();
    	    InputStream  inputStream = null;
    	    try {
    	    	 HttpResponse httpResponse = httpClient.execute(httpPost);
    	    	   
    	    	 HttpEntity httpEntity = httpResponse.getEntity();
    	    	 inputStream = httpEntity.getContent();
    	    	
    	    	 // readLine drops line terminators, so a body of a, newline, b comes back as ab.
    	    	 BufferedReader bufferreader = new BufferedReader(new InputStreamReader(inputStream));
    	    	 String line = "";  
    	    	 while ((line = bufferreader.readLine()) != null) {
 	                sbuff.append(line);
    	    	 }
    	    	 System.out.println(sbuff.toString());
    	    	 result = sbuff.toString();
			}catch (Exception e) {
    	    	e.printStackTrace();
    	    }finally{
    	    	try {
    				inputStream.close();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    	    }
    	    
    	        
    	} catch (Exception e) {
    	    e.printStackTrace();
    	}
    	return result;
	}

	/**
     * 动态密令：秘钥加上时间戳做md5，再加上APPKEY做md5并转成大写
     * @return
     */
     public static String getSign(){
         // Integer division drops the milliseconds, e.g. 1500000000123 becomes 1500000000.
         final long timestamp = System.currentTimeMillis() / 1000;
         final String secretMD5 = encryption(BaseParam.AILC_SEC + timestamp);
         // The first round's 32 lowercase hex digits plus the app key are hashed again, and the
         // result is uppercased.
         return encryption(secretMD5 + BaseParam.AILC_APPKEY).toUpperCase();
     }
     
     /**
      * Gives the same signature as getSign, but for a timestamp in seconds chosen by the caller.
      * Passing the current second gives getSign's result.
      */
     public static String httpPermission(long timestamp){
         final String secretMD5 = encryption (BaseParam.AILC_SEC + timestamp);
         return encryption (secretMD5 + BaseParam.AILC_APPKEY).toUpperCase();
     }
     
     /**
      * Returns the MD5 of plainText's default-charset bytes as 32 lowercase hex digits, or the
      * empty string if MD5 is unavailable.
      */
     public static String encryption(String plainText) {
 		String re_md5 = new String();
 		try {
 			MessageDigest md = MessageDigest.getInstance("MD5");
 			md.update(plainText.getBytes());
 			byte b[] = md.digest();

 			int i;

 			StringBuffer buf = new StringBuffer("");
 			for (int offset = 0; offset < b.length; offset++) {
 				i = b[offset];
 				// Java bytes are signed, so adding 256 maps -1 to 255, which prints as ff. Values
 				// under 16 get a leading 0, e.g. 10 becomes 0a, keeping two digits per byte.
 				if (i < 0)
 					i += 256;
 				if (i < 16)
 					buf.append("0");
 				buf.append(Integer.toHexString(i));
 			}
 			//32位加密
 			re_md5 = buf.toString();

 		} catch (NoSuchAlgorithmException e) {
 			e.printStackTrace();
 		}
 		return re_md5;
 	}
    
    public static String getDetailInfo() {
 		return detailInfo;
 	}
    
    public static String getOauthToken() {
		return oauth_token;
	}
    
    public static String getUid() {
		return uid;
	}
    
    /**
     * Accepts a reply of at least two pieces whose first two pieces each split into exactly a key
     * and a value. For example, s=abc&t=42 returns true with oauth_token abc, uid 42 and
     * detailInfo abc&42.
     */
    public static boolean landingResults_oauth(String results_oauth){
    	boolean success = false;
    	if(results_oauth == null||results_oauth.equals(""))
    	{
    		detailInfo = "\ufffd\ufffd\ufffd\u063d\ufffd\ufffd\ufffd\ufffd?\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
    		return success;
    	}
    	String[] arr = results_oauth.split("&");
    	if(arr.length < 2)
		{
    		detailInfo = "\ufffd\ufffd\ufffd\u063d\ufffd\ufffd\ufffd\ufffd?\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
    		return success;
		}
    	String[] arr_state = arr[0].split("=");
		String[] arr_token = arr[1].split("=");
		// An empty value, or a value containing =, fails here: s= splits into one part and s=a=b
		// into three.
		if(arr_state.length == 2&&arr_token.length == 2)
		{
			// s=0&t=0 is rejected with its own message.
			if(arr_state[1].equals("0")&&arr_token[1].equals("0"))
			{
				detailInfo = "\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
				return success;
			}
			// With exactly three pieces, a first value of 0 together with a third value of 1, as
			// in s=0&t=5&r=1, is rejected. Four or more pieces skip this check.
			if(arr.length == 3)
			{
				String repeat[] = arr[2].split("=");
				if(arr_state[1].equals("0")&&repeat[1].equals("1"))
				{
					detailInfo = "\ufffd\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd";
					return success;
				}
			}
			detailInfo = arr_state[1] + "&" + arr_token[1];
			oauth_token = arr_state[1];
			uid = arr_token[1];
			success = true;
			return success;
		}
		else
		{
			detailInfo = "\ufffd\ufffd\ufffd\u063d\ufffd\ufffd\ufffd\ufffd?\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
		}
    	return success;
    }

}
