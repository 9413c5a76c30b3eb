/*
 * Application that supplies the text for trade error codes. init fills a map from the errcodes
 * string array, one "code=text" entry at a time. getErroMsg looks up a code by its decimal string
 * and falls back to an unknown-error text that includes the code.
 */
package com.garlefen.mobile.trader;

import android.annotation.SuppressLint;

import com.garlefen.trader.app.SaleApplication;
import com.brilaria.core.ConfigurationManager;
import com.brilaria.core.TraderManager;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

@SuppressLint("DefaultLocale")
public class TraderApplication extends SaleApplication implements 
		ConfigurationManager.OnPermissionListener,TraderManager.OnSaleTradeBizListener,TraderManager.OnTradeBizListener
{
	/**
	 * Keyed by the code's decimal string, for example "-3"; both key and text are trimmed.
	 */
	HashMap<String, String> hashErrmsg = new HashMap<String, String>();
	
	public TraderApplication()
	{
	}
	
	@Override
	public String getErroMsg(int errCode)
	{
		String msg = hashErrmsg.get(String.valueOf(errCode));
		if(StringUtils.isEmpty(msg))
		{
			// For a code missing from the map, for example -7, the result is the unknown-error
			// text followed by 错误码:[-7].
			return String.format("%s 错误码:[%d]", getString(R.string.string_unkonw_error),errCode);
		}
		return msg;
	}

	@Override
	public void init()
	{
		hashErrmsg.clear();
		String[] entries = getResources().getStringArray(R.array.errcodes);
		for (int i = 0; i < entries.length; i++)
		{
			// Entries without "=" are skipped. With more than one "=", only the text between the
			// first and second "=" is kept. For the entry keyed 1095, "less" in the text is
			// replaced with "<".
			String [] parts = entries[i].split("=");
			if(parts.length >= 2)
			{
				if("1095".equals(parts[0]))
				{
					parts[1] = parts[1].replace("less", "<");
				}
				hashErrmsg.put(parts[0].trim(), parts[1].trim());
			}
		}
	}
}
