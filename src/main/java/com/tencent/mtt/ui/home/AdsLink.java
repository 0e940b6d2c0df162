/*
 * Keeps a pool of title/URL pairs behind one folding link. Each showNextLink call copies one of
 * them into the link's own title and URL, chosen at random or in sequence.
 */
package com.tencent.mtt.ui.home;

import com.tencent.mtt.ui.FoldLink;
import com.tencent.mtt.ui.Link;

import java.util.ArrayList;
import java.util.Random;

public class AdsLink extends FoldLink {
	
	private int linkType; // 连接类型
	/**
	 * Created lazily by addLink and set back to null by clearLinks, so hasLinks reports false
	 * after a clear until the next add.
	 */
	private ArrayList links;
	
	private int rotateMode = 0; // 轮播模式，0为随机显示链接，1为顺序显示链接
	private int rotateIndex = 0;
	private long lastRotateTime = 0L; // 最近一次轮播时间戳
	
	public AdsLink() {
	}
	
	public AdsLink(String title, String url) {
		super(title, url);
	}
	
	public void setLinkType(int type) {
		linkType = type;
	}
	
	public int getLinkType() {
		return linkType;
	}
	
	private void applyLink(String title, String url) {
		setTitle(title);
		setUrl(url);
	}
	
	public void addLink(String title, String url) {
		if(links == null) {
			links = new ArrayList<Link>();
		}
		links.add(new Link(title, url));
	}
	
	public boolean hasLinks() {
		return (links != null && links.size() > 0);
	}
	
	public void clearLinks() {
		if(links != null) {
			links.clear();
			links = null;
		}
	}
	
	public void setRotateMode(int mode) {
		rotateMode = mode;
	}
	
	/**
	 * Calls within 200 ms of the previous rotation are ignored, and the absolute difference
	 * ignores them too if the clock moved back by less than that. A single link is always applied
	 * directly. In sequential mode the index is advanced before it is read, so a fresh object with
	 * three links shows indexes 1, 2, 0, 1.
	 */
	public void showNextLink() {
		if(links == null || links.size() < 1) {
			return;
		}
		
		long t = System.currentTimeMillis();
		if(Math.abs(t - lastRotateTime) < 200) { // 与上一次显示时间不能小于200ms
			return;
		}
		lastRotateTime = t;
		
		Link link = null;
		int n = links.size();
		if(n == 1) {
			link = ((Link) links.get(0));
		} else if(rotateMode == 1) {
			rotateIndex++;
			if(rotateIndex > links.size() - 1) {
				rotateIndex = 0;
			}
			link = ((Link) links.get(rotateIndex));
		} else { // rotate random link index
			Random rand = new Random();
			int index = Math.abs(rand.nextInt()) % n;
			link = ((Link) links.get(index));
		}
		applyLink(link.getTitle(), link.getUrl());
		
	}


}
