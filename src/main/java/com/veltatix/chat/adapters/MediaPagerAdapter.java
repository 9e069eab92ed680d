/*
 * Pages through a list of messages, building a new MediaFragment from the Message at each
 * position. Because it is a FragmentStatePagerAdapter, pages that leave the screen are destroyed
 * with their state saved.
 */
package com.veltatix.chat.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.veltatix.chat.fragments.MediaFragment;
import com.weldania.model.Message;

import java.util.List;

public class MediaPagerAdapter extends FragmentStatePagerAdapter {

    private List<Message> messages;

    public MediaPagerAdapter(FragmentManager fm, List<Message> messages) {
        super(fm);
        this.messages = messages;
    }

    @Override
    public Fragment getItem(int position) {
        Message message = messages.get(position);
        return MediaFragment.newInstance(message);
    }

    @Override
    public int getCount() {
        return messages.size();
    }
}
