/*
 * Shows a palette of colors as round swatches in a RecyclerView and reports the tapped color to an
 * OnColorSelectedListener. The palette is either the seven defaultColors, resolved from resources,
 * or a list the caller passes in. Each bind paints the color at that position as a layered oval
 * background on the row's color view. Taps read the color at the holder's current adapter
 * position.
 */
package com.veltatix.chat.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltatix.chat.watsup.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter <ColorPickerAdapter.ColorViewHolder> {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private Context context;
    private LayoutInflater inflater;
    private OnColorSelectedListener selectionListener;
    private List<Integer> colors;

    /**
     * Delegates to the two-argument constructor with the default palette from defaultColors.
     */
    public ColorPickerAdapter(Context context) {
        this(context, defaultColors(context));

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Colors are color ints held by reference, and the list's size is the item count.
     */
    public ColorPickerAdapter(Context context, List<Integer> colors) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.colors = colors;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        bindColor(holder, position);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public void bindColor(ColorViewHolder holder, int position) {
        applyColorDot(holder.colorView, colors.get(position));
    }

    public ColorViewHolder inflateHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.recyclerview_color_picker, parent, false);

        return new ColorViewHolder(view);
    }

    /**
     * Resolves the palette in display order: white, black, red, orange, light green-blue, sky
     * blue, light red-pink. Each value comes from the app's color resources.
     */
    public static List<Integer> defaultColors(Context context) {
        List<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(context, R.color.white));
        colors.add(ContextCompat.getColor(context, R.color.black));
        colors.add(ContextCompat.getColor(context, R.color.red_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.orange_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.light_green_blue));
        colors.add(ContextCompat.getColor(context, R.color.sky_blue_color_picker));
        colors.add(ContextCompat.getColor(context, R.color.light_red_pink));

        return colors;
    }

    // Create a drawable with the color framed by a white circle, so the
    // color stays visible on a white background.
    private void applyColorDot(View colorView, int color) {
        // The inner colored oval, 20 px across, takes the swatch's color.
        ShapeDrawable colorShape = new ShapeDrawable(new OvalShape());
        colorShape.setIntrinsicHeight(20);
        colorShape.setIntrinsicWidth(20);
        colorShape.setBounds(new Rect(0, 0, 20, 20));
        colorShape.getPaint().setColor(color);


        // The white oval's 5 px padding on each side is what frames the color. LayerDrawable
        // insets each later layer by the padding of the layers before it, so the color oval sits 5
        // px inside the white one.
        ShapeDrawable whiteShape = new ShapeDrawable(new OvalShape());
        whiteShape.setIntrinsicHeight(5);
        whiteShape.setIntrinsicWidth(5);
        whiteShape.setBounds(new Rect(0, 0, 5, 5));
        whiteShape.getPaint().setColor(Color.WHITE);
        whiteShape.setPadding(5, 5, 5, 5);

        // Place a color dot inside a white dot
        Drawable[] shapes = new Drawable[2];
        shapes[0] = whiteShape;
        shapes[1] = colorShape;
        LayerDrawable layers = new LayerDrawable(shapes);

        // The whole background is replaced on every bind, so a recycled swatch never keeps an old
        // color.
        colorView.setBackgroundDrawable(layers);
    }

    public void setSelectionListener(OnColorSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {

        View colorView;

        public ColorViewHolder(View view) {
            super(view);

            colorView = view.findViewById(R.id.color_picker_view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (selectionListener != null) {

                        // The position is read at tap time, so it matches the current order of
                        // colors rather than the order at bind time.
                        int pos = getAdapterPosition();
                        selectionListener.onColorSelected(colors.get(pos));
                    }
                }
            });
        }
    }
}
