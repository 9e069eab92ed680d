/*
 * Previews the media of one chat message, choosing a placeholder by message type and showing a
 * play button for video and audio. newInstance hands the message in directly; when the fragment is
 * rebuilt without it, onCreate looks it up again by id before onViewCreated parses its body. The
 * share menu item passes the message id to Sharer, and the play click passes the message to
 * MessageClickHandler.
 */
package com.veltatix.chat.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.chat.utils.MessageClickHandler;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.model.Message;
import com.weldania.models.MessageDetail;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.Logger2;
import com.weldania.utils.MediaUtils;
import com.weldania.utils.Sharer;

public class MediaFragment extends BaseBindingFragment {

    @BindView(R.id.img)
    ImageView image;

    @BindView(R.id.play)
    ImageView play;

    /**
     * Must be non-null by onViewCreated, which parses its body straight away.
     */
    private Message message;

    public MediaFragment() {
        // Required empty public constructor
    }

    /**
     * The message is set through newInstance before the view is built; its id goes in the
     * arguments, so a fragment the system rebuilds reads the message again in onCreate.
     */
    public static MediaFragment newInstance(Message message) {
        MediaFragment fragment = new MediaFragment();
        fragment.setMessage(message);
        Bundle args = new Bundle();
        args.putString("message_id", message.getMid());
        fragment.setArguments(args);
        return fragment;
    }

    private void setMessage(Message message) {
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was created without newInstance's setter, as after the system
        // recreates it; the id stored in the arguments is then used to find the message.
        if (message == null) {
            message = DaoManager.message.findAnyMessage(getArguments().getString("message_id"));
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            inflater.inflate(R.menu.menu_share, menu);
            // Inflation errors are logged instead of thrown, leaving the menu without the share
            // item.
            menu.findItem(R.id.action_share_image).setVisible(true);
        } catch (Exception e) {
            Logger2.logException(e);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MessageDetail messageDetail = DaoManager.message.parseMessageDetail(message.getMsgBody());
        // The type is compared ignoring case, and a null type becomes empty. An unknown or missing
        // type matches no branch, so the image and the play button keep their layout defaults.
        String messageType = AppUtils.nullToEmpty(messageDetail.getMessageType());
        if ("image".equalsIgnoreCase(messageType)) {
            MediaUtils.loadImage(getContext(), messageDetail.getMedia().getLocalPath(), image,
                    R.drawable.ic_image_placeholder);
            play.setVisibility(View.GONE);
        } else if ("video".equalsIgnoreCase(messageType)) {
            MediaUtils.loadImage(getContext(), messageDetail.getMedia().getLocalPath(), image,
                    R.drawable.ic_video_placeholder);
            play.setVisibility(View.VISIBLE);
        }else if ("audio".equalsIgnoreCase(messageType)) {
            MediaUtils.loadImage(getContext(), messageDetail.getMedia().getLocalPath(), image,
                    R.drawable.ic_audio_place);
            play.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int itemId = item.getItemId();
            // Sharing uses only the message id. Any failure is logged, and the call still falls
            // through to the superclass.
            if (itemId == R.id.action_share_image) {
                Sharer sharer = new Sharer();
                sharer.share(message.getMid(), getContext());
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick
    public void onPlayClicked(){
        // The body is parsed again on each click. An empty type shows a not-available toast, video
        // and audio open through MessageClickHandler, and any other type does nothing.
        final String messageType = AppUtils.nullToEmpty(DaoManager.message.parseMessageDetail(message.getMsgBody()).getMessageType());
        if(!messageType.isEmpty()) {
            if ("video".equalsIgnoreCase(messageType) || "audio".equalsIgnoreCase(messageType)) {
                MessageClickHandler messageClickHandler = new MessageClickHandler();
                messageClickHandler.onMessageClick(message, getContext());
            }
        }else {
            Toaster.show(getContext(), getString(R.string.text_media_not_available));
        }
    }
}
