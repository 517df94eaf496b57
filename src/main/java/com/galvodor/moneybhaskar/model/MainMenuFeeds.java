/*
 * Describes one menu entry as public string fields that start empty. Child entries of the same
 * type are held in its own list, so menus form a tree of any depth.
 */
package com.galvodor.moneybhaskar.model;

import java.util.ArrayList;

public class MainMenuFeeds {
	
	public String id = "";
	public String appid = "";
	public String type = "";
	public String menuName = "";
	public String menuImage = "";
	public String parentId = "";
	public String url = "";
	public String nameSlug = "";
	public String position = "";
	public String topMenuColor = "";
	public String topMenuIcon = "";
	public String sectionIcon = "";
	public String gaScreen = "";
	public String gaArticle = "";
	public String gaEvent = "";
	public String hasChild = "";
	public String status = "";
	public String currentDate = "";
	public String count = "";
	public ArrayList<MainMenuFeeds> subMenuFeeds = new ArrayList<MainMenuFeeds>();
}
