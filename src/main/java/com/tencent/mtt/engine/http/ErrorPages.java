/*
 * Builds HTML error pages from a template asset that is read into errorTemplate once, when the
 * class loads. buildErrorPage picks a description, images and an action link by error number, and
 * chooses an enabled or greyed back link from the current browser window's history. It then fills
 * the ${...} placeholders in the template and returns the page as a UTF-8 stream. loadTemplate can
 * be called again to reread the asset.
 */
package com.tencent.mtt.engine.http;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.AssetUtils;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.window.BrowserWindow;
import com.tencent.mtt.ui.window.MttWindow;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ErrorPages
{
	/**
	 * Holds the template text with its lines joined. It stays null if the asset cannot be read, in
	 * which case buildErrorPage fails inside its try and returns null.
	 */
	static private String errorTemplate;
	
	// 程序启动时读模板进入全局变量
	static	{	
	    loadTemplate();
	}
	
	public static void loadTemplate()
	{
		BufferedReader br = null;
		
		try
		{
			InputStream inputStream = AssetUtils.openAsset("error.html");
			br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
			StringBuilder sb = new StringBuilder();
			// readLine strips line terminators and none are added back, so the stored template is
			// a single line.
			String line = br.readLine();
			while(line != null)
			{
				sb.append(line);
				line = br.readLine();
			}
			
			errorTemplate = sb.toString();
		}
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
		finally
		{
			try
			{
				br.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	
	// 根据模板创建错误页面返回流对象
	public static ByteCountingStream buildErrorPage(int errno)
	{
		ByteCountingStream bcStream = null;
		
	    // For errno 404 this gives "(404)", which replaces ${errorNo}.
	    String sErrorNo = "(" + Integer.toString(errno) + ")";
	    String sErrorDesc = null;
	    String sErrorImg = null;
	    String sErrorBackImg = "file://" + "localhost" + "/images/" + "error_back.png";
	    String sErrorOperateImg = null;
	    String sErrorOperateText = null;
	    String sErrorOperateClick = null;

	    try
	    {
		    // The listed HTTP 4xx and 5xx codes and the small codes 4 to 8 share the not-found
		    // page with a reload action. Codes 1 to 3 show the network-disconnected page with a
		    // settings action. Every other code gets the same values as the first group.
		    switch(errno)
		    {
		    
		    case 404:
		    case 400:
		    case 403:
		    case 401:
		    case 405:
		    case 406:
		    case 407:
		    case 408:
		    case 414:
		    case 415:
		    case 416:
		    case 417:
		    case 412:
		    case 423:
		    case 413:
	    
		    case 500:
		    case 501:
		    case 502:
		    case 503:
		    case 504:
		    case 505:
		    
		    case 4:
		    case 5:
		    case 6:
		    case 7:
		    case 8:
		    	
		    	sErrorImg = "file://" + "localhost" + "/images/" + "error_not_found.png";
		    	sErrorOperateImg = "file://" + "localhost" + "/images/" + "error_refresh.png";
			    sErrorOperateText = StringUtils.getString(R.string.menu_refresh);
			    sErrorDesc = StringUtils.getString(R.string.error_page_not_found);
			    sErrorOperateClick = "javascript:reload();";
			    break;
	    
		    case 1:
		    case 2:
		    case 3:
		    	
		    	sErrorImg = "file://" + "localhost" + "/images/" + "error_net_disconnect.png";
		    	sErrorOperateImg = "file://" + "localhost" + "/images/" + "error_settings.png";
		    	sErrorOperateText = StringUtils.getString(R.string.menu_tab_settings);
			    sErrorDesc = StringUtils.getString(R.string.error_page_net_disconnect);
			    sErrorOperateClick = "http://setting_apn();";
			    break;
		            
		    default:
		    	
			    // 其他错误，默认配置
		    	sErrorImg = "file://" + "localhost" + "/images/" + "error_not_found.png";
		    	sErrorOperateImg = "file://" + "localhost" + "/images/" + "error_refresh.png";
			    sErrorOperateText = StringUtils.getString(R.string.menu_refresh);
			    sErrorDesc = StringUtils.getString(R.string.error_page_not_found);
		        sErrorOperateClick = "javascript:reload();";
		        break;
		    }

		    // Sets the same values as the default branch, so for codes such as 550 or 704 the page
		    // is unchanged from what default already chose.
		    if (errno >= 520 && errno <= 600 || errno >= 700 && errno < 800)
		    {
		    	sErrorImg = "file://" + "localhost" + "/images/" + "error_not_found.png";
		    	sErrorOperateImg = "file://" + "localhost" + "/images/" + "error_refresh.png";
			    sErrorOperateText = StringUtils.getString(R.string.menu_refresh);
			    sErrorDesc = StringUtils.getString(R.string.error_page_not_found);
		        sErrorOperateClick = "javascript:reload();";
		    }

		    String errorBackTag;
		    String errorBackTagEnd;
		    String backColor;

		    // 不能后退时后退按钮置灰
		    MttWindow win = AppEngine.getInstance().getWindowManager().getCurrentWindow();
		    // Only a BrowserWindow that cannot go back gets the greyed image and a Span tag with
		    // no link. Any other window, including a null current window, gets an active back()
		    // link.
		    if (win instanceof BrowserWindow)
		    {
		        BrowserWindow w2 = (BrowserWindow)win;
		        if (!w2.canGoBack())	// 不能goback了
		        {
		            sErrorBackImg = "file://" + "localhost" + "/images/" + "error_back_d.png";
		            backColor = "color:#b3b3b3;font-size:18px;";
		            errorBackTag = "Span";
		            errorBackTagEnd = "Span";
		        }
		        else
		        {
		            backColor = "color:#1479ad;font-size:18px;";
		            errorBackTag = "a href=javascript:back();";
		            errorBackTagEnd = "a";
		        }
		    }
	        else
	        {
	            backColor = "color:#1479ad;font-size:18px;";
	            errorBackTag = "a href=javascript:back();";
	            errorBackTagEnd = "a"; 
	        }

		    // Each replaceAll takes its first argument as a regex, which is why the $ and the
		    // braces around each placeholder name are escaped.
		    String errorPage = errorTemplate;

		    // 替换文字
		    errorPage = errorPage.replaceAll("\\$\\{errorNo\\}", sErrorNo);
		    errorPage = errorPage.replaceAll("\\$\\{errorDesc\\}", sErrorDesc);
		    errorPage = errorPage.replaceAll("\\$\\{errorImg\\}", sErrorImg);
		    errorPage = errorPage.replaceAll("\\$\\{errorBackImg\\}", sErrorBackImg);
		    errorPage = errorPage.replaceAll("\\$\\{backColor\\}", backColor);
		    errorPage = errorPage.replaceAll("\\$\\{backTag\\}", errorBackTag);
		    errorPage = errorPage.replaceAll("\\$\\{backTagEnd\\}", errorBackTagEnd);
		    errorPage = errorPage.replaceAll("\\$\\{errorOperateImg\\}", sErrorOperateImg);
		    errorPage = errorPage.replaceAll("\\$\\{errorOperateText\\}", sErrorOperateText);
		    errorPage = errorPage.replaceAll("\\$\\{errorOperateClick\\}", sErrorOperateClick);

		    // 构造stream返回
	    	bcStream = new ByteCountingStream(new ByteArrayInputStream(errorPage.getBytes("utf-8")), false);
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    	bcStream = null;
	    }
	    
	    return bcStream;
	    
	}
	
}
