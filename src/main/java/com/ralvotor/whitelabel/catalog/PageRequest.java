/*
 * Holds the paging state for one shelf listing: feed, section, next page number, whether more
 * pages remain, and the issues or titles gathered so far. A caller builds the URL with buildUrl,
 * fetches it elsewhere, then passes the parsed batch to appendIssues or appendTitles, which grow
 * the lists and advance or stop paging.
 */
package com.ralvotor.whitelabel.catalog;

import java.util.ArrayList;

import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.logging.Logger;

public class PageRequest {
	public boolean hasMore;
	public int pageNo;
	public String requestType;
	public String section;
	public String feedKey;
	private int publisherId;
	private UserDataLoader udl;
	public ArrayList issueList;
	public ArrayList titleList;
	
	/**
	 * reset runs first because it blanks feedKey, section and publisherId, so the assignments must
	 * follow it; publisherId stays 0 with this constructor.
	 */
	public PageRequest(UserDataLoader udl, String feedKey, String section) {
		requestType="";
		reset();
		this.udl = udl;
		this.feedKey = feedKey;
		this.section = section;
	}

	public PageRequest(UserDataLoader udl, String feedKey, String section,
			int publisherId) {
		requestType="";
		reset();
		this.udl = udl;
		this.feedKey = feedKey;
		this.section = section;
		this.publisherId = publisherId;
	}
	
	/**
	 * An empty or null batch only clears hasMore and leaves pageNo as is. A non-empty batch is
	 * appended and advances pageNo by one, so the next buildUrl asks for the following page. A
	 * non-Document element makes the cast throw partway through the batch.
	 */
	public ArrayList appendIssues(ArrayList moreIssues){
		if(moreIssues==null||moreIssues.size()==0)
			hasMore = false;
		else{
			for(int i=0;i<moreIssues.size();i++)
				issueList.add((Document)moreIssues.get(i));
			pageNo++;
		}	
		Logger.log("com.ralvotor.whitelabel.helper.UrlManager", "updateList :: pageNo=="+pageNo);
		Logger.log("com.ralvotor.whitelabel.helper.UrlManager", "updateList :: productDataArrList=="+issueList.size());
		return issueList;
	}
	
	public void reset(){
		issueList=new ArrayList();
		titleList=new ArrayList();
		pageNo=1;
		publisherId=0;
		hasMore=true;
		feedKey="";
		requestType="newRequestCall";
		section="";
	}

	public String buildUrl() {
		String url="";
		// feedKey "recent" is checked before any section, and its URL has no paging. For the two
		// paged sections, start is (pageNo - 1) * 10 with rows=10, so pageNo 3 gives start=20. Any
		// other section gets the unpaged subscriptions URL.
		if(feedKey.equals("recent"))
		{
			url=AppConfig.webBaseUrl
			+ "/read/shelfapi/getfeed/" + udl.getId() + "/"
			+ udl.getCrypt() + "/" + udl.getKey();
		}
		else if (section != null && section.equals("issues"))
		{
			url=AppConfig.webBaseUrl
			+ "/read/shelfapi/issues/" + feedKey + "/"
			+ udl.getId() + "/" + udl.getCrypt() + "/"
			+ udl.getKey() + "?start=" + ((pageNo - 1) * 10)
			+ "&rows=10" + "&" + AppConfig.wlParam;		

		}else if (section != null && section.equals("subscriptionissues"))
		{
			url=AppConfig.webBaseUrl
			+ "/read/shelfapi/subscriptionissues/" + feedKey
			+ "/" + publisherId + "/" + udl.getId() + "/"
			+ udl.getCrypt() + "/" + udl.getKey()
			+ "?start=" + ((pageNo - 1) * 10) + "&rows=10"
			+ "&" + AppConfig.wlParam;				
		}else{
			url=AppConfig.webBaseUrl
			+ "/read/shelfapi/subscriptions/" + feedKey
			+ "/" + udl.getId() + "/" + udl.getCrypt() + "/"
			+ udl.getKey() + "?" + AppConfig.wlParam;				
		}
		return  url;
	}
	
	/**
	 * Unlike appendIssues, a non-empty batch leaves pageNo unchanged; only an empty or null batch
	 * changes state, by clearing hasMore.
	 */
	public ArrayList appendTitles(ArrayList moreTitles){
		if(moreTitles==null||moreTitles.size()==0)
			hasMore = false;
		else{
			for(int i=0;i<moreTitles.size();i++)
				titleList.add((Title)moreTitles.get(i));
		}	
		Logger.log("com.ralvotor.whitelabel.helper.UrlManager", "updateList :: pageNo=="+pageNo);
		Logger.log("com.ralvotor.whitelabel.helper.UrlManager", "updateList :: productDataArrList=="+titleList.size());
		return titleList;
	}
	
}
