/*
 * Shows filters as name-and-icon items in a RecyclerView and applies the tapped filter through
 * ZMBuildInFilterHelper. The constructor starts a background task that decodes every filter's
 * asset image, in list order, into a map of weak references. onBindViewHolder reads that map and
 * decodes on the spot any image that is missing or has been reclaimed. The two threads share only
 * the map, guarded by the adapter's monitor.
 */
package cn.cyvinex.sing.ui.recorder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.models.ZmFilter;
import cn.cyvinex.sing.utils.LogUtil;

import com.alnemex.library.manager.ThreadPoolManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

public class FilterListAdapter extends RecyclerView.Adapter<FilterItemViewHolder> {
    private ZMBuildInFilterHelper mBuildInFilterHelper;
    private String mSelectedFilter;
    private List<ZmFilter> mFilters;
    private static final String TAG = FilterListAdapter.class.getSimpleName();
    /**
     * Keyed by list position. Weak references let the garbage collector reclaim icons, after which
     * the next bind decodes them again.
     */
    private SparseArray<WeakReference<Bitmap>> imagesMap = new SparseArray<>();

    public FilterListAdapter(ZMBuildInFilterHelper buildInFilterHelper,
                             String selectedFilter, List<ZmFilter> filterStrings) {
        mBuildInFilterHelper = buildInFilterHelper;
        mSelectedFilter = selectedFilter;
        mFilters = filterStrings;
        LogUtil.e(TAG, "FilterListAdapter: filters.length:" + filterStrings.size());

        // The constructor returns before any image is decoded, so the first binds may run while
        // this task is still working.
        ThreadPoolManager.cacheExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    preloadImages();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void preloadImages() throws IOException {
        // Locks the same monitor as the synchronized onBindViewHolder for each map write, so the map
        // is never written by both threads at once. Decoding runs outside the lock.
        for (int i = 0; i < mFilters.size(); i++) {
            // An asset that fails to open throws out of the loop and ends the preload; the task
            // prints the exception, and later positions are decoded at bind time instead.
            InputStream in = ZMApplication.getInstance().getAssets().open(mFilters.get(i).getAssetFilePath());
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            synchronized (this) {
                // append is cheapest when keys arrive in ascending order, as they do here; if a
                // bind already stored a larger position, SparseArray falls back to an ordinary
                // insert.
                imagesMap.append(i, new WeakReference<>(bitmap));
            }
            LogUtil.e(TAG, "preloadImages: put image -->" + i);
        }
    }


    @Override
    public FilterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item, parent, false);
        return new FilterItemViewHolder(view);
    }

    @Override
    public synchronized void onBindViewHolder(FilterItemViewHolder holder, int position) {
        LogUtil.e(TAG, "onBindViewHolder: " + position);
        final ZmFilter filter = mFilters.get(position);
        holder.mName.setText(filter.getName());
        // the preload may not have reached this position yet
        WeakReference<Bitmap> imageRef = imagesMap.get(position);
        Bitmap bitmap = imageRef != null ? imageRef.get() : null;
        // Null here means the image is not yet preloaded, has been reclaimed, or failed to decode
        // earlier.
        if (bitmap == null) {
            LogUtil.e(TAG, "onBindViewHolder: create iamge~~~");
            try {
                InputStream in = holder.itemView.getContext().getAssets().open(filter.getAssetFilePath());
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // When opening or decoding fails, the bitmap stays null and a reference to null is
            // stored, so the next bind of this position tries again.
            imagesMap.put(position, new WeakReference<>(bitmap));
        }
        holder.mIcon.setImageBitmap(bitmap);
        // The listener captures this bind's filter, so a recycled holder picks up the new filter
        // on its next bind.
        holder.mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedFilter = filter.getDir();
                mBuildInFilterHelper.applyFilter(mSelectedFilter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilters != null ? mFilters.size() : 0;
    }
}
