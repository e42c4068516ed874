/*
 * Returns true only when the text parses as a JSON object whose "success" field reads as the
 * string "success"; unparsable JSON or a missing field gives false.
 */
package com.taobao.statistic.data;

import org.json.JSONException;
import org.json.JSONObject;
import org.garnevio.android.utils.StringUtil;

public class SuccessResponseChecker
{
	public static boolean isSuccessResponse(String responseContent)
	{
		JSONObject responseObj;
		try
		{
			responseObj = new JSONObject(responseContent);
			if (responseObj.has("success"))
			{
				String successMark = responseObj.getString("success");
				if (!StringUtil.isEmpty(successMark) && successMark.equals("success"))
				{
					return true;
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
