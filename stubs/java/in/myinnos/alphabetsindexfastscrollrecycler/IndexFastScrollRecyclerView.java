// Stand-in for alphabetsindexfastscrollrecycler (in.myinnos.alphabetsindexfastscrollrecycler),
// which no registry here serves. A RecyclerView that draws an index bar down its right edge with
// the sections of its adapter, when the adapter is a SectionIndexer, and scrolls to a section's
// first row when the bar is touched. As the library does, it reads the sections when the adapter
// is set and whenever the adapter's data changes, before the rows are bound.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

public class IndexFastScrollRecyclerView extends RecyclerView {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;
    private float transparentValue = 0.6f;
    private boolean scrollingByIndex;

    public IndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        barPaint.setColor(Color.BLACK);
    }

    /** Sets the index letters' colour from a colour resource. */
    public void setIndexBarTextColor(int colorResId) {
        textPaint.setColor(ContextCompat.getColor(getContext(), colorResId));
        invalidate();
    }

    /** Sets the index bar background's opacity, from 0 (clear) to 1 (solid). */
    public void setIndexBarTransparentValue(float transparentValue) {
        this.transparentValue = transparentValue;
        invalidate();
    }

    private final AdapterDataObserver sectionReader = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            sections();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            sections();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            sections();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            sections();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            sections();
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(sectionReader);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(sectionReader);
        }
        sections();
    }

    private Object[] sections() {
        Adapter adapter = getAdapter();
        if (adapter instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) adapter).getSections();
            if (sections != null && sections.length > 0) {
                return sections;
            }
        }
        return null;
    }

    /**
     * A plain, full-height rectangle of fixed width is drawn here, with no margin, rounded corners
     * or letter preview; the real view offers these as settings.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = sections();
        if (sections == null) {
            return;
        }
        float left = getWidth() - barWidth;
        barPaint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, transparentValue))));
        canvas.drawRect(left, 0, getWidth(), getHeight(), barPaint);
        float rowHeight = (float) getHeight() / sections.length;
        float centreOffset = (rowHeight - textPaint.descent() - textPaint.ascent()) / 2;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), left + barWidth / 2, i * rowHeight + centreOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Object[] sections = sections();
        if (sections != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN && event.getX() >= getWidth() - barWidth) {
                scrollingByIndex = true;
            }
            if (scrollingByIndex) {
                int section = (int) (event.getY() / getHeight() * sections.length);
                section = Math.max(0, Math.min(sections.length - 1, section));
                int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
                if (getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
                } else {
                    scrollToPosition(position);
                }
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    scrollingByIndex = false;
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (sections() != null && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && event.getX() >= getWidth() - barWidth) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }
}
