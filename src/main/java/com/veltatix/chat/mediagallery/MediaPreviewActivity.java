/*
 * Lets the user page through media picked for a chat, write a caption for each item, and send the
 * result to ChatViewActivity. onCreate turns the intent into a list of MultipleImages: one entry
 * per picked image, or a single entry for a video file. The same list object goes to both the
 * pager adapter and the thumbnail adapter, so caption changes on its items are seen by both. The
 * caption box only ever holds the current page's text. It is written back into the entry at
 * currentPosition when a drag leaves the page, when a thumbnail is tapped, or on send, and it is
 * refilled in onPageSelected.
 */
package com.veltatix.chat.mediagallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.veltatix.chat.activities.BaseActivity;
import com.veltatix.chat.activities.ChatViewActivity;
import com.veltatix.chat.adapters.ImageGridAdapter;
import com.veltatix.chat.utils.EmojiKeyboard;
import com.veltatix.chat.watsup.R;
import com.weldania.data.DaoManager;
import com.weldania.models.MultipleImages;
import com.weldania.utils.AppUtils;
import com.esafirm.imagepicker.model.Image;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class MediaPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ImageGridAdapter.OnItemClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    @BindView(R.id.caption_image_send)
    ImageView sendImage;
    @BindView(R.id.edit_caption_msg)
    EditText captionMessageEditText;
    @BindView(R.id.image_chat_smiley)
    ImageView smiley;
    @BindView(R.id.media_scroll)
    ViewPager viewPager;
    @BindView(R.id.images_list)
    RecyclerView imagesList;
    @BindView(R.id.full_image_option_layout)
    FrameLayout fullImageOptionLayout;
    @BindView(R.id.full_image_checkBox)
    CheckBox fullImageCheckBox;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private ImageGridAdapter thumbnailAdapter;
    private MediaPagerAdapter pagerAdapter;
    private List<MultipleImages> images;
    /**
     * Set to 0 on both onCreate paths; it is used as the pager's first page and as the thumbnail
     * adapter's first selected index.
     */
    private int startPosition = 0;
    /**
     * Last state reported by onPageScrollStateChanged; onPageScrolled saves the caption only while
     * this is SCROLL_STATE_DRAGGING.
     */
    private int scrollState;
    private String userJid;
    private EmojiKeyboard emojiPopup;
    /**
     * Index into images of the page whose caption is in the edit box; onPageSelected moves it, and
     * every caption save writes to this index.
     */
    private int currentPosition;
    /**
     * Empty for images; for a video it is the intent's preview_image, which is forwarded to the
     * chat on send.
     */
    private String previewImage;
    private String filePath;

    private void hideKeyboard() {
        AppUtils.hideKeyboard(this, getCurrentFocus());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_preview;
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open emoji panel; only a second one leaves, and leaving
        // this way sends nothing.
        if (emojiPopup.isEmojiShown()) {
            emojiPopup.hideEmojiPanel();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_chat_smiley) {
            hideKeyboard();
            emojiPopup.toggleEmoji(captionMessageEditText);
        } else if (view.getId() == R.id.caption_image_send) {
            // The caption is otherwise saved only when the user leaves a page, so the current
            // page's latest text is stored here before sending.
            images.get(currentPosition).setImageCaption(captionMessageEditText.getText().toString().trim());
            String rosterType = DaoManager.roster.findByJid(userJid).getRosterType();
            Intent intent;
            // The image path sends the whole list with its per-item captions, plus the full-image
            // checkbox. The video path sends the file path and a single caption instead, with
            // use_full_image fixed to false. The ArrayList cast holds because onCreate creates
            // images as an ArrayList.
            if (getIntent().getBooleanExtra("is_image", false)) {
                intent = new Intent(this, ChatViewActivity.class)
                        .putExtra("jid", userJid)
                        .putExtra("chat_type", rosterType)
                        .putExtra("use_full_image", fullImageCheckBox.isChecked())
                        .putParcelableArrayListExtra("selected_images", (ArrayList) images)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(this, ChatViewActivity.class)
                        .putExtra("jid", userJid)
                        .putExtra("chat_type", rosterType)
                        .putExtra("preview_image", previewImage)
                        .putExtra("use_full_image",false)
                        .putExtra("selected_video",getIntent().getStringExtra( "file_path"))
                        .putExtra("selected_video_caption", captionMessageEditText.getText().toString().trim());
            }
            startActivity(intent);
            // Closing the preview keeps back navigation from the chat from returning here.
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        AppUtils.setupToolbar(this, toolbar, getSupportActionBar(), "");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imagesList.setLayoutManager(layoutManager);
        // This single list instance is shared by both adapters below and by every caption save.
        images = new ArrayList<>();
        viewPager.addOnPageChangeListener(this);

        emojiPopup = new EmojiKeyboard(this);
        emojiPopup.attachToInput(captionMessageEditText);
        emojiPopup.setEmojiButton(smiley);

        sendImage.setOnClickListener(this);
        smiley.setOnClickListener(this);

        // Starts empty so that, on the video path, the size check for the thumbnail strip sees 0
        // and hides the strip.
        ArrayList<Image> list = new ArrayList<>();
        if (getIntent().getBooleanExtra("is_image", false)) {
            fullImageOptionLayout.setVisibility(View.VISIBLE);
            list = (ArrayList<Image>) getIntent().getSerializableExtra("selected_images");
            previewImage = "";
            for (Image path : list) {
                // Each picked Image's path becomes one entry, in the order of the picked list.
                MultipleImages multipleImages = new MultipleImages(path.getPath(), captionMessageEditText.getText().toString().trim());
                images.add(multipleImages);
                startPosition = 0;
                currentPosition = 0;
            }
        } else {
            fullImageOptionLayout.setVisibility(View.GONE);
            // The video path has exactly one entry, holding the file path, so the pager shows a
            // single page.
            MultipleImages multipleImages = new MultipleImages(getIntent().getStringExtra("file_path"), captionMessageEditText.getText().toString().trim());
            images.add(multipleImages);
            startPosition = 0;
            currentPosition = 0;
            previewImage = getIntent().getStringExtra("preview_image");
            filePath = getIntent().getStringExtra("file_path");
        }
        // The JID is only used on send, to look up the roster type and address the chat.
        userJid = getIntent().getStringExtra("user_jid");

        toolbar.setTitle(getString(R.string.selected_media));
        // The thumbnail strip is only shown when several images were picked
        if (getIntent().getBooleanExtra("is_image", false) && list.size() > 1) {
            imagesList.setVisibility(View.VISIBLE);
        } else {
            imagesList.setVisibility(View.GONE);
        }

        // The is_image extra decides, in every page fragment, whether the full image or a preview
        // with a play button is shown.
        pagerAdapter = new MediaPagerAdapter(getSupportFragmentManager(), images, getIntent().getBooleanExtra("is_image", false), previewImage, filePath);
        thumbnailAdapter = new ImageGridAdapter(this, images, startPosition);
        thumbnailAdapter.setOnItemClickListener(this);

        imagesList.setAdapter(thumbnailAdapter);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        // The same list is passed in again and the pager is notified on every scroll-state change,
        // so the page count follows the list's current size.
        pagerAdapter.setImages(images);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The caption is saved into the current page only while the user drags away from it in
        // either direction. An empty box never overwrites a caption already stored.
        if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            // While dragging, position is the left of the two visible pages. Equality means the
            // user is dragging right from the current page, and position + 1 equality means
            // dragging left. For example, with currentPosition 2, a drag left reports position 1,
            // and 1 + 1 == 2 saves the caption into entry 2.
            if (position == currentPosition || position + 1 == currentPosition) {
                if (!captionMessageEditText.getText().toString().trim().isEmpty()) {
                    images.get(currentPosition).setImageCaption(captionMessageEditText.getText().toString().trim());
                }
            }
        }
    }


    @Override
    public void onPageSelected(int position) {
        hideKeyboard();
        // Loads the new page's stored caption, or an empty box when it has none (null or empty).
        captionMessageEditText.setText(!AppUtils.nullToEmpty(images.get(position).getImageCaption()).isEmpty() ?
                images.get(position).getImageCaption():"");
        // Puts the cursor after the loaded text so typing appends to it.
        captionMessageEditText.setSelection(captionMessageEditText.getText().length());
        // Updated only after the box holds the new page's text, so later saves write the right
        // caption to the right entry.
        currentPosition = position;
        thumbnailAdapter.setSelectedPosition(position);
        thumbnailAdapter.notifyDataSetChanged();
        imagesList.scrollToPosition(position);
    }


    @Override
    public void onItemClick(View view, int position) {
        // Unlike onPageScrolled, this stores the box even when it is empty, so a cleared caption
        // is kept. onPageSelected then loads the tapped page's caption.
        images.get(currentPosition).setImageCaption(captionMessageEditText.getText().toString().trim());
        viewPager.setCurrentItem(position);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Backspace and emoji clicks from the emoji panel edit the caption box.
        EmojiconsFragment.backspace(captionMessageEditText);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(captionMessageEditText, emojicon);
    }
}
