/*
 * Base holder for chat rows. It finds a link-preview container and its title, URL, image and
 * description views once in the constructor. ReplyViewHolder and the holders built on it add their
 * own views on top of these.
 */
package com.veltatix.chat.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.chat.watsup.R;

public class LinkPreviewViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout linkPreviewView;
    private TextView linkPreviewTitle;
    private TextView linkPreviewUrl;
    private ImageView linkPreviewImage;
    private TextView linkPreviewDescription;

    public LinkPreviewViewHolder(View holderView) {
        // The RecyclerView.ViewHolder constructor rejects a null view, so holderView must be
        // non-null. Each later lookup yields null when the layout lacks that id, and its getter
        // then returns null.
        super(holderView);
        linkPreviewView = (LinearLayout) holderView.findViewById(R.id.link_preview_view);
        linkPreviewTitle = (TextView) holderView.findViewById(R.id.link_preview_title);
        linkPreviewUrl = (TextView) holderView.findViewById(R.id.link_preview_url);
        linkPreviewImage = (ImageView) holderView.findViewById(R.id.link_preview_image);
        linkPreviewDescription = (TextView) holderView.findViewById(R.id.link_preview_description);
    }

    public LinearLayout getLinkPreviewView() {
        return linkPreviewView;
    }

    public TextView getLinkPreviewTitle() {
        return linkPreviewTitle;
    }

    public TextView getLinkPreviewUrl() {
        return linkPreviewUrl;
    }

    public ImageView getLinkPreviewImage() {
        return linkPreviewImage;
    }

    public TextView getLinkPreviewDescription() {
        return linkPreviewDescription;
    }
}
