/*
 * Holds one comment's fields as public strings, each starting empty rather than null, so an unset
 * field reads as an empty string.
 */
package com.galvodor.moneybhaskar.model;

public class CommentFeed {
	public String commentId      	= "";
	public String commentStoryId 	= "";
    public String commentName    	= "";
    public String commentEmail      = "";
    public String commentCity    	= "";
    public String comment       	= "";
    public String commentCreated 	= "";
    
}
