/*
 * Shows crop records in a RecyclerView in one of two layouts, fixed at construction by
 * isGetAllPlant: a paged grid with a load-more button, or sized cards. Each bind resolves an image
 * address by preferring a previously saved local copy, and otherwise uses the remote one while
 * handing a download to DownloadFileFromURL. The image is then shown through the shared Universal
 * Image Loader with a progress bar. Tapping a row opens CropDescriptionActivity with the model.
 * The button, loadMore() and addMore() share the paging state: start_count, isCompleted and the
 * last bound holder.
 */
package com.fentetra.fulwari.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fentetra.fulwari.R;
import com.fentetra.fulwari.activities.CropDescriptionActivity;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.common.NetworkCheckActivity;
import com.fentetra.fulwari.db_config.DownloadFileFromURL;
import com.fentetra.fulwari.model.CropModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

public class PlantViewAdapter extends RecyclerView.Adapter {

    private static final String TAG = "CropAdapter";
    /**
     * Receives load-more requests; while it is null, page requests from the button and loadMore()
     * are dropped.
     */
    public OnButtonClickListener mListener;
    private List<CropModel> cropModelList;
    private AppPreferences appPreferences;
    private Activity activity;
    /**
     * Last holder bound in grid mode; loadMore() drives its spinner and button.
     */
    private CropHolder mHolder;
    private Context mContext;
    /**
     * Set only by addMore(); while false, the last grid row shows the load-more button.
     */
    private boolean isCompleted;
    private boolean isGetAllPlant;
    private ImageLoader imageLoader;
    /**
     * Paging offset and page size passed to the listener. Each request advances the offset by
     * limit_count + 1, so with a page size of 10 the offsets go 0, 11, 22.
     */
    private int start_count = 0;
    private int limit_count = 10;

    /**
     * Images show a placeholder while loading and are cached in memory and on disk; RGB_565 stores
     * two bytes per pixel instead of the four used by ARGB_8888.
     */
    final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_plant) // resource or drawable
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .postProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bmp) {
                    // The processor runs when an image is decoded, after the constructor has set
                    // mContext. Every bitmap becomes a square half the screen width, ignoring its
                    // aspect ratio: on a 1080-pixel-wide screen a 400×300 image comes out 540×540.
                    int div = 2;
                    int imageWidth = mContext.getResources().getDisplayMetrics().widthPixels / div;
                    return Bitmap.createScaledBitmap(bmp, imageWidth, imageWidth, false);
                }
            }).build();

    public PlantViewAdapter(Context context, List<CropModel> cropModelList, boolean isGetAllPlant, OnButtonClickListener listener) {
        this.cropModelList = cropModelList;
        this.mContext = context;
        // The context is cast to Activity, so it must be one; the activity supplies the scene
        // transition and the display metrics.
        this.activity = (Activity) context;
        this.mListener = listener;
        this.isGetAllPlant = isGetAllPlant;
        this.appPreferences = new AppPreferences(context);

        // Initialises the process-wide loader singleton with default settings; the bind code
        // reaches it through ImageLoader.getInstance() rather than this field.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The layout depends only on isGetAllPlant, so every holder of one adapter has the same
        // shape and viewType is ignored.
        if (isGetAllPlant) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_all_plant_list_items, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_crop_list_items, parent, false);
        }
        return new CropHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds by the holder's current adapter position rather than the position argument.
        populateItemRows((CropHolder) holder, holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (cropModelList != null) {
            return cropModelList.size();
        }
        return 0;
    }

    /**
     * Holds views from either layout. Only the fields for the layout chosen by isGetAllPlant are
     * looked up and the others stay null, so bind code must test the same flag before using them.
     */
    private class CropHolder extends RecyclerView.ViewHolder {

        private ImageView imageView_cropImage;
        private CardView layout_card_root;
        private CircleImageView cropImage;
        private TextView tv_heading_text;
        private ProgressBar progressBar;
        private TextView btn_load_more;
        private ProgressBar loading_data;

        private CropHolder(View itemView) {
            super(itemView);
            progressBar = itemView
                    .findViewById(R.id.progressBar);
            tv_heading_text = itemView.findViewById(R.id.tv_heading_text);
            if (isGetAllPlant) {
                imageView_cropImage = itemView
                        .findViewById(R.id.imageView_cropImage);
                btn_load_more = itemView
                        .findViewById(R.id.btn_load_more);
                loading_data = itemView
                        .findViewById(R.id.loading_data);
            } else {
                cropImage = itemView
                        .findViewById(R.id.cropImage);
                layout_card_root = itemView
                        .findViewById(R.id.layout_card_root);
            }
        }
    }

    /**
     * Resolves the image address, wires the click that opens the detail screen, then fills the
     * layout-specific views. A null model leaves the holder as it was.
     */
    private void populateItemRows(final CropHolder holder, final int position) {
        final CropModel cropModel = cropModelList.get(position);

        if (cropModel != null) {

            // The stored image name is appended to a fixed server prefix. The local file name is
            // the last path segment with spaces encoded: an image value of "roses/red rose.jpg"
            // gives "red%20rose.jpg".
            String path = "http://plants.example/DSSNew//" + cropModel.getImage();
            String fileName = path.substring(path.lastIndexOf("/"), path.length());
            fileName = fileName.replace("/", "");
            fileName = fileName.replace(" ", "%20");

            String path_url = "";

            try {
                // The cache directory is built by appending the external storage path plus
                // app_tempimages to the app's internal files directory, and it is created on first
                // use.
                File file = new File(mContext.getApplicationContext().getFilesDir(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/app_tempimages/");
                if (!file.exists()) {
                    file.mkdirs();
                }
                String path_local = file.getCanonicalFile() + "/" + fileName;

                File fileCheck = new File(path_local);
                // A saved copy is preferred. Uri.fromFile encodes the percent sign, turning
                // "red%20rose.jpg" into "red%2520rose.jpg", so the replace restores "%20".
                if (fileCheck.exists()) {
                    path_url = Uri.fromFile(new File(path_local)).toString().replace("%2520", "%20");
                } else {
                    // Without a local copy, this bind shows the remote address. When a network is
                    // available, the encoded URL and target path are also handed to
                    // DownloadFileFromURL. A later bind switches to the local file once it exists
                    // at path_local.
                    path_url = path;
                    //Start download file from url
                    if (NetworkCheckActivity.isNetworkAvailable(mContext)) {
                        DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL();
                        downloadFileFromURL.execute(path_url.replace(" ", "%20"), path_local);
                    }
                }

            } catch (Exception e) {
                // Any failure while building the local path leaves path_url empty instead of
                // aborting the bind.
                path_url = "";
            }


            View.OnClickListener mOnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The shared-element pair uses whichever image view this layout has, under the
                    // name transition_crop_image.
                    Pair[] pairs = new Pair[1];
                    if (isGetAllPlant) {
                        pairs[0] = new Pair<View, String>(holder.imageView_cropImage, "transition_crop_image");
                    } else {
                        pairs[0] = new Pair<View, String>(holder.cropImage, "transition_crop_image");
                    }

                    // Check if we're running on Android 5.0 or higher
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, pairs);

                        Intent intent = new Intent(mContext, CropDescriptionActivity.class);
                        intent.putExtra("crop_obj", cropModel);
                        // Apply activity transition
                        mContext.startActivity(intent, options.toBundle());

                    } else {
                        Intent intent = new Intent(mContext, CropDescriptionActivity.class);
                        intent.putExtra("crop_obj", cropModel);
                        mContext.startActivity(intent);
                    }
                }
            };

            // The same listener is set on the row and on its heading; the card layout also sets it
            // on the image further down.
            holder.itemView.setOnClickListener(mOnClickListener);
            holder.tv_heading_text.setOnClickListener(mOnClickListener);

            holder.tv_heading_text.setText(cropModel.getName());

            // Grid mode: the heading is forced visible and the image loads with its progress shown
            // as a percentage.
            if (isGetAllPlant) {
                holder.tv_heading_text.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(path_url, holder.imageView_cropImage, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.progressBar.setProgress(0);
                                holder.progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                holder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // Progress is a rounded percentage: 512 of 2048 bytes gives 25.
                                holder.progressBar.setProgress(Math.round(100.0f * current / total));
                            }
                        }
                );

                // Only the last row can offer the button, and only while more pages remain: with
                // 10 items, position 9 shows it until addMore() reports completion. Every other
                // row hides it, which matters because holders are recycled.
                if (position == cropModelList.size() - 1) {
                    if (!isCompleted) {
                        holder.btn_load_more.setVisibility(View.VISIBLE);
                    } else {
                        holder.btn_load_more.setVisibility(View.GONE);
                    }
                } else {
                    holder.btn_load_more.setVisibility(View.GONE);
                }

                // Language id "1" selects the Hindi label; any other id gets the English one.
                if (appPreferences.getLanguageId().equals("1")) {
                    holder.btn_load_more.setText("और लोड करें");
                } else {
                    holder.btn_load_more.setText("Load more");
                }

                holder.btn_load_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap swaps the button for the spinner, advances the offset and asks the
                        // listener for the next page. The spinner stays until a later bind hides
                        // it.
                        holder.loading_data.setVisibility(View.VISIBLE);
                        holder.btn_load_more.setVisibility(View.GONE);
                        start_count = start_count + limit_count + 1;
                        if (mListener != null) {
                            mListener.onClickLoadMoreItem(start_count, limit_count);
                        }
                    }
                });
                // Each bind hides the spinner, so it disappears once addMore() rebinds the rows.
                holder.loading_data.setVisibility(View.GONE);

                // Remembered for loadMore(). It is the most recently bound holder, which is not
                // necessarily the last row.
                mHolder = holder;
            } else {
                // Card mode sizes each card from the screen at 30% of the width and 25% of the
                // height, so a 1080×1920 screen gives 324×480 pixels.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;

                holder.layout_card_root.getLayoutParams().width = (int) (width * 0.30);
                holder.layout_card_root.getLayoutParams().height = (int) (height * 0.25);

                ImageLoader.getInstance().displayImage(path_url, holder.cropImage, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.progressBar.setProgress(0);
                                holder.progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                holder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                holder.progressBar.setProgress(Math.round(100.0f * current / total));
                            }
                        }
                );

                holder.cropImage.setOnClickListener(mOnClickListener);
            }
        }
    }

    /**
     * Called with the new offset and the page size whenever the button or loadMore() requests
     * another page.
     */
    public interface OnButtonClickListener {
        void onClickLoadMoreItem(int start_count, int limit_count);
    }

    /**
     * Appends to the list the adapter was built with, so the caller's list grows too. It records
     * whether this was the final page and rebinds all rows, so the button moves to the new last
     * row or disappears.
     */
    public void addMore(List<CropModel> alData, boolean isCompleted) {
        cropModelList.addAll(alData);
        this.isCompleted = isCompleted;
        notifyDataSetChanged();
    }

    /**
     * Does the same as a button tap and is ignored once isCompleted is true. It needs a grid row
     * to have been bound first, because mHolder is null until then.
     */
    public void loadMore() {
        if (!isCompleted) {
            mHolder.loading_data.setVisibility(View.VISIBLE);
            mHolder.btn_load_more.setVisibility(View.GONE);
            start_count = start_count + limit_count + 1;
            if (mListener != null) {
                mListener.onClickLoadMoreItem(start_count, limit_count);
            }
        }
    }
}
