/*
 * Static HTTP helpers built on AndroidHttpClient: downloadString fetches a page by GET, while
 * uploadString and uploadFile POST a UTF-8 form whose "content" field carries text or a Base64
 * file body. Every call creates its own client and closes it in finally, and every response body
 * is read through getString as UTF-8. Uploads count as successful only when the status is 200 and
 * the body is exactly "0". Failures end in null or false, with the stack trace printed for caught
 * IOExceptions and, in the uploads, for any other caught exception.
 */
package com.brilaria.utils;

import android.net.http.AndroidHttpClient;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络类
 * 
 */
public final class NetUtil
{
	public interface OnNetListener
	{
		/**
		 * 下载完成
		 */
		void onDownloadComplete(Object object,Object obj);
	};
	
	/**
	 * Reads the stream line by line and joins the lines with no separator, so a body "a\nb" comes
	 * back as "ab". Any exception while reading yields null instead of propagating.
	 */
	static String getString(InputStream inputStream,Charset charset)
	{
		try
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, charset));
			StringBuffer buffer = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null)
			{
			    buffer.append(line);
			}
	        return buffer.toString();
		}catch(Exception ex)
		{
			
		}
		return null;
	}
	
	/**
	 * Returns the body text only for status 200 with an entity; other statuses, a missing entity
	 * or an IOException give null. Other runtime exceptions propagate, though finally still closes
	 * the client.
	 */
	public static String downloadString(String url)
	{
		String str = null;
		AndroidHttpClient httpClient = null;
		try
		{
			httpClient = AndroidHttpClient.newInstance("");
			HttpGet httpRequest = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				HttpEntity httpEntity = httpResponse.getEntity();
				if(httpEntity != null)
				{
					InputStream inputStream = httpEntity.getContent();
					str = getString(inputStream,Charset.forName("UTF-8"));
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (httpClient != null)
			{
				httpClient.close();
			}
		}
		return str;
	}

	public static boolean uploadString(String url,String str)
	{
		AndroidHttpClient httpClient = null;
		try
		{
			httpClient = AndroidHttpClient.newInstance("");
			HttpPost httpRequest = new HttpPost(url);
			// The string travels in a single form field named "content", URL-encoded as UTF-8.
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();   
			params.add(new BasicNameValuePair("content", str));
	        HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");   
	        httpRequest.setEntity(httpentity);
			HttpResponse httpResponse = httpClient.execute(httpRequest);		
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				HttpEntity httpEntity = httpResponse.getEntity();
				if(httpEntity != null)
				{
					InputStream inputStream = httpEntity.getContent();
					String  reply = getString(inputStream,Charset.forName("UTF-8"));
					// Success needs the reply to be exactly "0"; a null, empty or any other reply
					// gives false, as does a non-200 status.
					if(!StringUtils.isEmpty(reply) && reply.equals("0"))
					{
						return true;
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if (httpClient != null)
			{
				httpClient.close();
			}
		}
		return false;
	}
	
	public static boolean uploadFile(String url,String name)
	{
		AndroidHttpClient httpClient = null;
		try
		{
			httpClient = AndroidHttpClient.newInstance("");
			HttpPost httpRequest = new HttpPost(url);
			
			File mFile = new File(name);
			FileInputStream mFileInputStream = new FileInputStream(mFile);
			byte[] bFile = new byte[mFileInputStream.available()];
			try
			{
				mFileInputStream.read(bFile);
			}
			finally
			{
				mFileInputStream.close();
			}
			// The bytes are turned into a String with the platform default charset and back before
			// Base64 encoding; Base64.DEFAULT also inserts line breaks into the encoded output.
			String str = new String(bFile);
			 String encoded =  new String(Base64.encode(str.getBytes(), Base64.DEFAULT)); 
			System.err.println(encoded);
			
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();   
			params.add(new BasicNameValuePair("content", encoded));
			// The file name without its directory is sent with every ".log" removed, so "app.log"
			// is sent as "app".
			params.add(new BasicNameValuePair("name", mFile.getName().replace(".log","")));
	        HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");   
	        httpRequest.setEntity(httpentity);
			HttpResponse httpResponse = httpClient.execute(httpRequest);		
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				HttpEntity httpEntity = httpResponse.getEntity();
				if(httpEntity != null)
				{
					InputStream inputStream = httpEntity.getContent();
					String  reply = getString(inputStream,Charset.forName("UTF-8"));
					// Same success rule as uploadString: status 200 and a reply of exactly "0".
					if(!StringUtils.isEmpty(reply) && reply.equals("0"))
					{
						return true;
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if (httpClient != null)
			{
				httpClient.close();
			}
		}
		return false;
	}
}
