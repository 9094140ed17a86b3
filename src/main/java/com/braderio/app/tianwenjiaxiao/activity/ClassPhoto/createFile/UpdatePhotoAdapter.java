/*
 * Adapter that turns a list of image sources into square, center-cropped image cells, with the
 * last position optionally drawn as one shared footer whose clicks are forwarded to a listener set
 * by the caller. Each image cell starts an AsyncImageTask that loads its source through a cache
 * folder on external storage, and keeps the task as the view's tag so a recycled cell can cancel
 * it. The footer's status is reset to STATUS_MORE each time it is shown and can be changed later
 * through setFooterViewStatus.
 */
package com.braderio.app.tianwenjiaxiao.activity.ClassPhoto.createFile;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braderio.app.tianwenjiaxiao.common.FooterView;
import com.braderio.app.tianwenjiaxiao.service.AsyncImageTask;
import com.braderio.app.tianwenjiaxiao.util.ImageListAdapterWidth;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdatePhotoAdapter extends BaseAdapter {
    File cache;
    private Context context;
    private List<String> data;
    private LayoutInflater inflater;
    private FooterView footerView;
    private boolean footerViewEnable = true;
    private View.OnClickListener onFooterClickListener;

    public UpdatePhotoAdapter(Context context, List<String> data) {

        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (data == null) {
            data = new ArrayList<String>();
        }
        // The cache folder is created once per adapter, before any cell needs it.
        cache = new File(Environment.getExternalStorageDirectory(), "/braderio/cache/");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        this.context = context;
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rv = null;
        // The footer takes the place of the last entry rather than being added after it: with five
        // entries, positions 0 to 3 load images and position 4 shows the footer, and that entry is
        // never loaded. An empty list never reaches this branch.
        if (footerViewEnable && position == data.size() - 1) {
            if (null == footerView) {
                footerView = new FooterView(parent.getContext());
                final AbsListView.LayoutParams pl =
                        new AbsListView.LayoutParams(getDisplayWidth(context), AbsListView.LayoutParams.WRAP_CONTENT);
                footerView.setLayoutParams(pl);
                // The listener is read at click time, so one set after the footer was built still
                // takes effect.
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onFooterClickListener != null) {
                            onFooterClickListener.onClick(view);
                        }
                    }
                });
            }
            this.setFooterViewStatus(FooterView.STATUS_MORE);
            rv = footerView;
        } else {
            // the footer view cannot be reused as an image cell
            if (convertView == null || convertView == footerView) {
                rv = new ImageView(this.context);
                ((ImageView) rv).setLayoutParams(new AbsListView.LayoutParams(ImageListAdapterWidth.w,
                        ImageListAdapterWidth.w));
                ((ImageView) rv).setScaleType(ImageView.ScaleType.CENTER_CROP);
                ((ImageView) rv).setPadding(1, 0, 0, 0);

            } else {
                rv = convertView;
            }

            // A recycled cell stops its earlier load and drops its old picture.
            if (rv.getTag() != null) {
                ((AsyncImageTask) rv.getTag()).cancel(true);
            }
            ((ImageView) rv).setImageDrawable(null);
            try {
                // The async task fetches the image into the cache off the main thread and loads it
                // into the cell. A failure is only logged.
                AsyncImageTask asyncImageTask = new AsyncImageTask((ImageView) rv, cache);
                rv.setTag(asyncImageTask);
                asyncImageTask.execute(data.get(position));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rv;
    }

    public FooterView getFooterView() {
        return footerView;
    }

    public boolean isFooterViewEnable() {
        return footerViewEnable;
    }

    public void setFootreViewEnable(boolean enable) {
        this.footerViewEnable = enable;
    }

    private int getDisplayWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Does nothing until getView has built the footer.
     */
    public void setFooterViewStatus(int status) {
        if (footerView != null) {
            footerView.setStatus(status);
        }
    }

    public void setOnFooterViewClickListener(View.OnClickListener listener) {
        this.onFooterClickListener = listener;
    }

}
