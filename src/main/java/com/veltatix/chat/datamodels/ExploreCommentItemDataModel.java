/*
 * Serializable list item tying a post to one comment, with its list position and selection and
 * expansion flags that start false.
 */
package com.veltatix.chat.datamodels;

import com.veltatix.chat.api.responsemodels.GetCommentGson;
import com.veltatix.chat.api.responsemodels.GetPostsGson;

import java.io.Serializable;

public class ExploreCommentItemDataModel implements Serializable
{
    public int position;
    public GetPostsGson post;
    public GetCommentGson comment;
    public boolean isSelected = false;
    public boolean isExpanded = false;
}
