/*
 * Carries one news item, with groups of public fields for list data, detail data, related and
 * recommended articles, photos and tracking; a given item may fill only some groups. Unlike the
 * other model classes, its string fields start as null, not empty, so readers must check them
 * before use. All fields are strings or an int, so Java serialization can copy the whole object.
 */
package com.galvodor.moneybhaskar.model;

import java.io.Serializable;

public class NewsFeed implements Serializable{
	public String newsVersion;
	public String newsStoryId;
	public String newsPcnt;
	public String newsTitle;
	public String newsProvider;
	public String newsPUpdate;
	public String newsStory;
	public String newsSlugIntro;
	public String newsImageUrl;
	
	public String newsDetailStoryId;
	public String newsDetailTitle;
	public String newsDetailProvider;
	public String newsDetailPUpdate;
	public String newsDetailStory;
	public String newsDetailSlugIntro;
	public String newsDetailImageUrl;

	public String newsLink;
	public String gUrl;
	
	public String tipsCreated;

	public String relatedArticleVersion;
	public String relatedArticleStoryId;
	public String relatedArticleTitle;
	public String relatedArticleImage;
	public String relatedArticleLink;
	public String relatedArticleId;
	public String relatedArticleChannelSlNo;

	public String recomArticleVersion;
	public String recomArticleStoryId;
	public String recomArticleTitle;
	public String recomImage;
	public String recomArticleLink;
	public String recomArticleId;
	public String recomArticleChannelSlNo;


	public String photoId;
	public String photoTitle;
	public String photoImageUrl;
	public String photoVideoFlag;
	public String photoVideoUrl;
	public String photoStory;
	public String photoChannel;


	public String selectedCategory;


	public String newsChannelSlNo;

	/**
	 * An int, so it defaults to 0 rather than null.
	 */
	public int videoFlag;

	public String trackUrl;
	
	public String newsDetailJsonFeed;

}
