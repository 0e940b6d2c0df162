/*
 * Shows a row of linked words beside an icon, periodically replaces it with the next words, and
 * loads the word list from a server. The constructor takes the stored links from startup settings,
 * fills outgoingLine, posts startRunnable to the background worker and schedules rotateRunnable.
 * loadHotWords sends an HTTP request whose body goes through readAndSanitizeXml and parseHotWords,
 * which rebuild links, save them in startup settings as comma-joined strings and send handler
 * message 100. animateToNextLine fills incomingLine from wordStartIndex and animates it in as
 * outgoingLine leaves; wordStartIndex and wordsShown carry the position in links from one line to
 * the next.
 */
package com.tencent.mtt.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.http.Connection;
import com.tencent.mtt.engine.http.HttpRequest;
import com.tencent.mtt.engine.http.HttpRequestFactory;
import com.tencent.mtt.engine.http.HttpResponse2;
import com.tencent.mtt.engine.settings.StartupSettings;
import com.tencent.mtt.engine.stats.StatsData;
import com.tencent.mtt.file.storage.CrashLogger;
import com.tencent.mtt.file.storage.StreamUtil;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.Link;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class HotWordView extends LinearLayout implements View.OnClickListener
{
	private Bitmap cachedBitmap = null;
	LinearLayout incomingLine = null;
	LinearLayout outgoingLine = null;
	
	private LinearLayout backgroundLayout = null;
	private ImageView iconView = null;
	Handler handler = null;
	
	private List links = null;
	
	HotWordView self = null; 
	/**
	 * Milliseconds before rotateRunnable runs after scheduleRotation.
	 */
	private final int autoScrollDelay =9000; 
	private boolean loaded = false;
	int wordStartIndex = 0;
	int wordsShown = 0;
	/**
	 * Width taken by the icon, its paddings and margins and one split gap; summed in
	 * computeLayoutSizes.
	 */
	private int fixedWidth; 
	/**
	 * Width left for words on one line.
	 */
	private int remainingWidth = 0;
	private int textSize = 0;
	private int splitWidth = 0;
	/**
	 * Makes the first animateToNextLine call do nothing.
	 */
	private boolean skipFirstAnimation = true;
	private boolean initialized = true;
	Runnable startRunnable, rotateRunnable;
	String currentUrl; 
	/**
	 * Marks a fetch to run later; fetchIfPending runs it once and clears the flag.
	 */
	boolean pendingFetch = false;
	boolean loading = false;
	/**
	 * Set to false by onNoHotWords, so the next successful parse schedules rotation again.
	 */
	boolean  timerScheduled = true;
	
	public HotWordView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		self = this;
		final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		layoutInflater.inflate(R.layout.hotwords, this);
		iconView = (ImageView) findViewById(R.id.icon01);
		iconView.setClickable(true);
		iconView.setOnClickListener(this);

		TypedValue value = new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.soso_hot_icon, value, true);
		iconView.setImageResource(value.resourceId);

		incomingLine = (LinearLayout) findViewById(R.id.line001);
		outgoingLine = (LinearLayout) findViewById(R.id.line002);				
		
		backgroundLayout = (LinearLayout) findViewById(R.id.hotwords_bg);
		startRunnable = new HotWordRefresher(this);
		rotateRunnable = new HotWordUpdateTask(this);
	
		handler = new HotWordViewHandler(this);
		

		
		// May be null; fillLine then returns 0 and leaves the line untouched.
		links = AppEngine.getInstance().getStartupSettings().getHotWordLinks();
		computeLayoutSizes();

		initLines();
		AppEngine2.getInstance().getBackgroundWorker().post(startRunnable);
		scheduleRotation();

		applyTheme();
	}
	
	public HotWordView(Context context)
	{
		this(context, null);
	}

	private void initLines()
	{
	  wordStartIndex = 0;
	  wordsShown = 0;
		// wordStartIndex becomes the number of links consumed, so the next line continues after
		// them.
		wordStartIndex = fillLine(outgoingLine, 0);
		outgoingLine.setVisibility(VISIBLE);
	}


	public void fetchHotWords() 
    { 
      Thread thread = new Thread(new HotWordRefreshTask(this));
      thread.start();
    }
	
  public void fetchIfPending()
  {
    if(pendingFetch)
    {
      fetchHotWords(); 
      pendingFetch = false; 
    }
  }

	private void computeLayoutSizes()
	{
		WindowManager manager = (WindowManager) getContext().getSystemService("window");
		final int width = manager.getDefaultDisplay().getWidth(); 
		final int height = manager.getDefaultDisplay().getHeight();
		// Uses the shorter screen side, so the word budget is the same in either orientation.
		int maxWidth = (width < height) ? width : height;
		
		splitWidth = getResources().getDimensionPixelSize(R.dimen.hotword_split);
		Drawable d = getResources().getDrawable(R.drawable.soso_hot_icon_normal);
  
		// The += relies on fixedWidth starting at zero; the constructor calls this method once.
		fixedWidth += d.getIntrinsicWidth();
	    fixedWidth += getResources().getDimensionPixelSize(R.dimen.navigation_fold_padding) * 2;
		fixedWidth += getResources().getDimensionPixelSize(R.dimen.hotword_icon_left);
		fixedWidth += getResources().getDimensionPixelSize(R.dimen.hotword_icon_right);
		fixedWidth += splitWidth;
		remainingWidth = maxWidth - fixedWidth;
		
		textSize = getResources().getDimensionPixelSize(R.dimen.textsize_18);

	}
	
	final int fillLine(LinearLayout line, int index)
	{
	  if(links == null) {
	    return 0;
	  }
	  line.removeAllViews();
		int remSize = remainingWidth;
		Paint p = new Paint();
		p.setTextSize(textSize);
		int size = links.size();
	

		// An index past the end wraps to the first link and resets both counters, so rotation
		// cycles through the list.
		if(index >= size)
		{
			wordsShown = 0;
			wordStartIndex = 0;
			index = 0;
		}
		int start = index;
		int wordIndex = 0;
		while(index < size)
		{
			// Example: with remainingWidth 200 and splitWidth 10, words measuring 80, 70 and 60
			// cost 90, 80 and 70; the first two fit, leaving 30, and the third ends the line,
			// returning 2.
			int w = Math.round(p.measureText(((Link)links.get(index)).getTitle()) + splitWidth);
			if(remSize < w)
			{
				// A first word that does not fit is skipped; any later one ends the line
				if(index == start)
				{
					index++;
                    wordIndex++;
					continue;
				}
				break;
			}
			TextView word = createWordView((Link) links.get(index));
			line.addView(word);
            LayoutParams params = (LayoutParams) word.getLayoutParams();
            params.setMargins(0, 0, splitWidth, 0);
            word.setLayoutParams(params);
			remSize -= w;
			index++;
            wordIndex++;
		}
		// The count includes a first link skipped as too wide, so the caller's index moves past
		// it.
		return wordIndex;
	}

	private TextView createWordView(final Link link)
	{
		TextView word = new TextView(getContext()); 
		word.setText(link.getTitle());

		word.setPadding(1, 2, 1, 2);
		word.setNextFocusUpId(R.id.hintfocusedview);
		
		
		// A link without a URL is shown but cannot be clicked.
		if(link.getUrl() != null)
		{
			word.setClickable(true);
			word.setFocusable(true);
			word.setOnClickListener(this);
		}

		// The tag carries the URL that onClick loads.
		word.setTag(link.getUrl());
		word.setTextAppearance(getContext(), R.style.hotword_TextStyle);
		return word;
	}
	
	public void onNightModeChanged(int mode)
	{
	  applyTheme();
	}

	// PageNavigation.selectPage hands on the theme Home.setTheme2 sets.
	public void onPageSelected(int theme)
	{
	  onNightModeChanged(theme);
	}
	
	private void applyTheme()
	{
      TypedValue value = new TypedValue();
	  getContext().getTheme().resolveAttribute(R.attr.night_alpha, value, true);
      // A night_alpha of 0.5 gives Math.round(127.5) = 128.
      float alpha = value.getFloat();
      ((ImageView) findViewById(R.id.icon01)).setAlpha(Math.round(alpha * 255));
      
      getContext().getTheme().resolveAttribute(R.attr.soso_hot_icon, value, true);
      iconView.setImageResource(value.resourceId);
      
      getContext().getTheme().resolveAttribute(R.attr.hotwords_bg, value, true);
      backgroundLayout.setBackgroundResource(value.resourceId);
	}

	@Override
	public void onClick(View v)
	{
      // Counted for every click, on the icon or a word.
      AppEngine2.getInstance().getDownloadManager().getStatsData().appFlags++;
		if(v instanceof TextView) 
		{
			final Object tag = v.getTag();

			if(tag != null)
			{
				AppEngine.getInstance().loadUrl(tag.toString());
			}
		}
		else if(v instanceof ImageView)
		{
		    // The icon opens a fixed URL from string resources rather than a word's link.
		    AppEngine.getInstance().loadUrl(AppEngine2.getInstance().getContext().getString(R.string.soso_hot_url));
		}
	}

	final void loadHotWords()
	{
	    currentUrl = AppEngine.getInstance().getStartupSettings().getHotWordUrl(); 
		StatsData d = AppEngine2.getInstance().getDownloadManager().getStatsData();
		
		// With no URL, onNoHotWords stops rotation and nothing is fetched.
		if(StringUtils.isEmpty(currentUrl))
		{
			onNoHotWords();
			return;	
		}
		else
		{
			d.extra = currentUrl;
		}
		 
		HttpRequest r = new HttpRequest();
		InputStream in = null;
	 
		r.setUrl(currentUrl);
		r.setMethod((byte)0);
		
		Connection c = HttpRequestFactory.createRequest(1); 
		c.setAsync(false);
		try
		{
			HttpResponse2 response = c.execute(r); 
			// Only a 200 response is parsed; any other status leaves links and the display as they
			// were.
			if(response.getStatusCode().intValue() == 200)
			{
				in = response.getBody().getInputStream(); 
				if(in != null)
				{ 
					parseHotWords(in);
				}
			}
		}
		catch (Exception ex)
		{
            // Parse errors from parseHotWords also land here, so loading is reset after any
            // failure.
            loading = false;
            CrashLogger.log("HotWordView", ex);
		}
	}

	private void parseHotWords(InputStream in) throws IOException, ParserConfigurationException, SAXException
	{
		InputStream sanitizedInput = readAndSanitizeXml(in);
		
		if(sanitizedInput == null)
		{
			return; 
		}
  
		// Stays true from here until the words are saved.
		loading = true;
		String urls = "";
    	String text = ""; 

		this.wordStartIndex = 0;
		this.wordsShown = 0;
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		builderFactory.setIgnoringComments(true);
		builderFactory.setIgnoringElementContentWhitespace(true);
		builderFactory.setValidating(false);
		
		DocumentBuilder dbuilder = builderFactory.newDocumentBuilder();
		dbuilder.setEntityResolver(new HotWordEntityResolver(this));
		if(links != null)
		{
			// Links are cleared before parsing, so if parsing throws, the list stays empty.
			links.clear();
		}
		
		Document hotwordsDocument = dbuilder.parse(sanitizedInput);
		Element rootElement = hotwordsDocument.getDocumentElement();
		// Needs the root's first child to be an element; readAndSanitizeXml removes line breaks,
		// so newline text cannot come first.
		Element listElement = (Element) rootElement.getChildNodes().item(0);
		StartupSettings settings = AppEngine.getInstance().getStartupSettings(); 
		// The stored URL and period are replaced only when the root is "mttfresh" and the URL
		// fetched is still the stored one; the next fetch then uses the root's url attribute plus
		// "&c=16".
		if(rootElement.getTagName().equalsIgnoreCase("mttfresh") && currentUrl.equalsIgnoreCase(settings.getHotWordUrl()))
		{
		    settings.setHotWordUrl(rootElement.getAttribute("url") + "&c=16");
		    String period = rootElement.getAttribute("ontimer");
		    if(period == null || period.length() == 0)
		    {
		    	// Used when the root has no "ontimer" value.
		    	period = "3600000";
		    }
		    settings.setHotWordsPeriod(Integer.parseInt(period));
		}
		NodeList hrefNodes = listElement.getElementsByTagName("a");
		if(links == null)
		{
			links = new ArrayList();
		}
		
		for(int i=0; i<hrefNodes.getLength(); i++)
		{
			// Every a element needs an href attribute and a text child.
			String url = hrefNodes.item(i).getAttributes().getNamedItem("href").getNodeValue();
			String title = hrefNodes.item(i).getFirstChild().getNodeValue();
			Link link = new Link(title, url);
			links.add(link);
		}
		int size = links.size();
		if(size <= 0)
		{
			onNoHotWords();
			settings.setHotWords("");
			settings.setHotWordsUrls("");
		}
		else
		{
			for(int i=0; i<size; i++)
			{
				String wordText = ((Link) links.get(i)).getTitle();
				// Titles "a" and "b" build "a,b,", and the trailing comma is cut below to give
				// "a,b".
				text += wordText + ",";
				String wordUrl = ((Link) links.get(i)).getUrl(); 
				urls += wordUrl + ",";
			}
			text = text.substring(0, text.length() - 1);
			urls = urls.substring(0, urls.length() - 1);
			settings.setHotWords(text);
			
			settings.setHotWordsUrls(urls);
			// Rotation restarts only if onNoHotWords had stopped it.
			if(timerScheduled == false)
			{
				scheduleRotation();
			}
			loading = false;
			// Sent only after links and settings are updated.
			Message msg = handler.obtainMessage(100);
			handler.sendMessage(msg);
		}
	}
	
	private  InputStream readAndSanitizeXml(InputStream in)
	{
		InputStream is = null;
		BufferedReader bufferedReader = null;
		String hotwordsXml = null;
		
		try
		{
			// Reads the whole body into memory before any cleanup.
			byte[] data_temp = StreamUtil.readAll(in);
			hotwordsXml = new String(data_temp, "UTF-8");
			
		} 
		catch(Exception ex)
		{
            CrashLogger.log("HotWordView", ex);
		}
		finally 
		{
			if(bufferedReader != null)
				try
				{
					bufferedReader.close();
				}
				catch (Exception e) 
				{
				}
		}
		// Returns null when reading fails or the body is empty, and parseHotWords then stops.
		if(hotwordsXml != null && hotwordsXml.length() != 0)
		{
			// The declaration tells the parser to read the text as UTF-8.
			String xmlHeader = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
			hotwordsXml = xmlHeader + hotwordsXml;
			// Unescaping &amp; first and then escaping every & makes raw and pre-escaped
			// ampersands alike: "a&b" and "a&amp;b" both become "a&amp;b". Predefined and numeric
			// entities such as &lt; are kept.
			hotwordsXml = hotwordsXml.replaceAll("&amp;", "&");
			hotwordsXml = hotwordsXml.replaceAll("&(?!(?:amp|lt|gt|quot|apos|#[0-9]+|#[xX][0-9a-fA-F]+);)", "&amp;");
			// Removes line breaks and the comment markers "!--" and "--" from the text.
			hotwordsXml = hotwordsXml.replaceAll("\r|\n|!--|--", "");
			is = new ByteArrayInputStream(hotwordsXml.getBytes());
		}
		return is;
	}

	final void animateToNextLine()
	{
		if(skipFirstAnimation) 
		{
			skipFirstAnimation = false;
			return;
		}
		
		Animation enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hotword_enter);
		Animation exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hotword_exit);
		enterAnimation.setAnimationListener(new HotWordAnimationListener(this));
		
		// wordStartIndex moves past the links just shown, so the next line continues from there;
		// fillLine handles wrapping to the start.
		wordsShown = fillLine(incomingLine, this.wordStartIndex);
		wordStartIndex += wordsShown;
		
		outgoingLine.setVisibility(VISIBLE);

		incomingLine.startAnimation(enterAnimation);
		outgoingLine.startAnimation(exitAnimation);
	}

	private void scheduleRotation()
	{
		timerScheduled = true;
		// Removing before posting keeps at most one rotation queued.
		AppEngine2.getInstance().getBackgroundWorker().removeCallbacks(rotateRunnable);
		AppEngine2.getInstance().getBackgroundWorker().postDelayed(rotateRunnable, autoScrollDelay);
	}

	private void onNoHotWords()
	{
		timerScheduled = false;
		// Drops any queued message 101 before sending 102.
		handler.removeMessages(101);
		Message msg = handler.obtainMessage(102);
		handler.sendMessage(msg);
	}
	
	public void stopRotation()
	{
	  // Cancels only queued runs on the background worker; a thread started by fetchHotWords keeps
	  // running.
	  AppEngine2.getInstance().getBackgroundWorker().removeCallbacks(startRunnable);
	  AppEngine2.getInstance().getBackgroundWorker().removeCallbacks(rotateRunnable);
	}
}
