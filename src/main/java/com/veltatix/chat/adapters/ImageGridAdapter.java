/*
 * Shows a list of MultipleImages as image cells in a RecyclerView, loading each path through
 * MediaUtils with a placeholder and drawing a selection shape behind the cell at selectedPosition.
 * Taps on an image reach the registered OnItemClickListener with the tapped view and its current
 * adapter position.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltatix.chat.watsup.R;
import com.weldania.models.MultipleImages;
import com.weldania.utils.MediaUtils;

import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter{

    private final Context context;
    private List<MultipleImages> images;
    /**
     * Index of the cell drawn with the selection shape; any index outside 0..size-1 leaves every
     * cell without a border.
     */
    private int selectedPosition;

    public ImageGridAdapter(Context context, List<MultipleImages> images, int selectedPosition){
        this.context = context;
        this.images = images;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount(){
        return images.size();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_image_item, parent, false);
        return new ImageHolder(view);
    }

    @FunctionalInterface
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Stays null until setOnItemClickListener is called, and clicks before that are ignored.
     */
    private OnItemClickListener listener;

    public class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_item);
            // The holder handles the click itself so it can report its current adapter position
            // rather than the position it was first bound at.
            imageView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if(listener != null){
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the data is
                // changing, and that value is passed on unchanged.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        ImageHolder imageHolder = (ImageHolder) holder;
        bindImage(imageHolder, position);
    }

    public void bindImage(ImageHolder holder, int position){
        MultipleImages images_ = images.get(position);
        MediaUtils.loadImage(context, images_.getImagePath(), holder.imageView, R.drawable.ic_image_placeholder);

        // The else branch clears the background because holders are recycled; without it a reused
        // cell would keep an earlier selection border.
        if(position == selectedPosition){
            holder.imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_image_select));
        } else {
            holder.imageView.setBackground(null);
        }
    }

    /**
     * Only stores the index; the old and new cells change look only when they are rebound, for
     * example after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }
}
