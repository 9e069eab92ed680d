/*
 * Screen-side model of a post that maps field by field to and from the GetPostsGson response
 * object and can format its publish time relative to a given moment. Only field names differ
 * between the two forms; values are assigned directly, with no conversion or checks.
 */
package com.veltatix.chat.datamodels;

import android.text.format.DateUtils;

import com.veltatix.chat.api.responsemodels.GetPostsGson;
import com.veltatix.chat.api.responsemodels.LikeGson;
import com.veltatix.chat.api.responsemodels.LocationGson;
import com.veltatix.chat.api.responsemodels.MediaGson;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CreateMomentItemDataModel implements Serializable
{
    /**
     * Empty rather than null on a new instance; fromGetPostsGson replaces it with whatever the
     * response holds, null included.
     */
    public String postId = "";
    public String channelId;
    public String languageId;
    public String title;
    public String description;
    public String content;
    public Date datePublished;
    public Date dateLastModified;
    public boolean commentsEnabled;
    public boolean commentsHidden;
    public boolean deleted;
    public int postType;
    public String authorUsername;
    public String authorDisplayName;
    public String authorAvatarUrl;
    public String sharedAuthorUsername;
    public String sharedAuthorDisplayName;
    public Date dateSharedPublished;
    public int shareType;
    public String sharedAuthorAvatarUrl;
    public int commentCount;
    public int myLike;
    /**
     * These lists are assigned by reference in both conversions, so the model and the GetPostsGson
     * share the same list objects.
     */
    public List<MediaGson> medias;
    public List<LocationGson> locations;
    public List<LikeGson> likes;

    /**
     * Builds a new GetPostsGson on each call, assigning every field of this model to its matching
     * response field.
     */
    public GetPostsGson toGetPostsGson()
    {
        GetPostsGson postsGson = new GetPostsGson();
        postsGson.post_id = postId;
        postsGson.channel_id = channelId;
        postsGson.language_id = languageId;
        postsGson.title = title;
        postsGson.description = description;
        postsGson.content = content;
        postsGson.dt_published = datePublished;
        postsGson.dt_last_modified = dateLastModified;
        postsGson.is_comments_enabled = commentsEnabled;
        postsGson.is_comments_hidden = commentsHidden;
        postsGson.is_deleted = deleted;
        postsGson.post_type = postType;
        postsGson.author_username = authorUsername;
        postsGson.author_display_name = authorDisplayName;
        postsGson.author_avatar_url = authorAvatarUrl;
        postsGson.shared_author_username = sharedAuthorUsername;
        postsGson.shared_author_display_name = sharedAuthorDisplayName;
        postsGson.dt_shared_published = dateSharedPublished;
        postsGson.share_type = shareType;
        postsGson.shared_author_avatar_url = sharedAuthorAvatarUrl;
        postsGson.comment_count = commentCount;
        postsGson.my_like = myLike;
        postsGson.medias = medias;
        postsGson.locations = locations;
        postsGson.likes = likes;

        return postsGson;
    }

    /**
     * Any exception, including a null datePublished or dateCurrent, results in an empty string
     * rather than a thrown error.
     */
    public String getRelativeTime(Date dateCurrent)
    {
        try
        {
             // MINUTE_IN_MILLIS sets the finest unit reported, so seconds are never shown; for
             // example, a post published 90 minutes before dateCurrent reports a span of one hour.
             return (String) DateUtils.getRelativeTimeSpanString(datePublished.getTime(), dateCurrent.getTime(), DateUtils.MINUTE_IN_MILLIS);
        }
        catch(Exception e)
        {
            return "";
        }
    }

    /**
     * Overwrites every field from the response, the exact inverse of toGetPostsGson.
     */
    public void fromGetPostsGson(GetPostsGson getPostsGson)
    {
        postId = getPostsGson.post_id;
        channelId = getPostsGson.channel_id;
        languageId = getPostsGson.language_id;
        title = getPostsGson.title;
        description = getPostsGson.description;
        content = getPostsGson.content;
        datePublished = getPostsGson.dt_published;
        dateLastModified = getPostsGson.dt_last_modified;
        commentsEnabled = getPostsGson.is_comments_enabled;
        commentsHidden = getPostsGson.is_comments_hidden;
        deleted = getPostsGson.is_deleted;
        postType = getPostsGson.post_type;
        authorUsername = getPostsGson.author_username;
        authorDisplayName = getPostsGson.author_display_name;
        authorAvatarUrl = getPostsGson.author_avatar_url;
        sharedAuthorUsername = getPostsGson.shared_author_username;
        sharedAuthorDisplayName = getPostsGson.shared_author_display_name;
        dateSharedPublished = getPostsGson.dt_shared_published;
        shareType = getPostsGson.share_type;
        sharedAuthorAvatarUrl = getPostsGson.shared_author_avatar_url;
        commentCount = getPostsGson.comment_count;
        myLike = getPostsGson.my_like;
        medias = getPostsGson.medias;
        locations = getPostsGson.locations;
        likes = getPostsGson.likes;
    }
}
