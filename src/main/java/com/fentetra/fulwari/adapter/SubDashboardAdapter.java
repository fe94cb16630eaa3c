/*
 * Picks a row layout from each model's view type and keeps a Hindi text-to-speech engine for the
 * hosting screen. The context must be both an Activity and a LifecycleOwner, because the
 * constructor casts it to each. It creates the engine there and registers a lifecycle observer
 * that shuts the engine down. The holder wraps the inflated row without looking up any views.
 */
package com.fentetra.fulwari.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.fentetra.fulwari.R;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.model.SubDashboardModel;

import java.util.List;
import java.util.Locale;

/**
 * Dashboard list whose row layout depends on each model's view type. It also owns a TextToSpeech
 * engine for speakNow(), released when the screen that shows the list is destroyed.
 */
public class SubDashboardAdapter extends RecyclerView.Adapter {

    private List<SubDashboardModel> subDashboardModelList;
    private AppPreferences appPreferences;
    private Activity activity;
    private Context mContext;
    private TextToSpeech tts;

    public SubDashboardAdapter(Context context, List<SubDashboardModel> subDashboardModelList) {
        this.subDashboardModelList = subDashboardModelList;
        this.mContext = context;
        this.activity = (Activity) context;
        this.appPreferences = new AppPreferences(context);
        // Initialisation is asynchronous; the language is set to Hindi only if onInit does not
        // report ERROR.
        this.tts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {

            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    tts.setLanguage(new Locale("hi"));
                }
            }
        });
        // The engine is released with the screen that shows the list.
        ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // Only ON_DESTROY is acted on; after it the engine is shut down and speakNow() no
                // longer produces speech.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    tts.shutdown();
                }
            }
        });
    }

    /**
     * QUEUE_FLUSH drops any utterance still queued or playing, so each call interrupts the
     * previous one.
     */
    public void speakNow(String text) {
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        // Types 2 and 3 share the common layout. Any other type leaves view null, and RecyclerView
        // then rejects the null item view in the holder constructor, so models must use 1, 2 or 3.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_sub_dashboard_type_one_list_items, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_common_list_items, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_common_list_items, parent, false);
                break;
        }
        return new ShoppingCartHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The model's own type is returned unchanged and arrives as viewType in
        // onCreateViewHolder().
        return subDashboardModelList.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int index = holder.getAdapterPosition();
        final SubDashboardModel subDashboardModel = subDashboardModelList.get(index);
    }

    private class ShoppingCartHolder extends RecyclerView.ViewHolder {

        private ShoppingCartHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Reports whether the package manager knows the package; a lookup that throws
     * NameNotFoundException means the package is not installed.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        if (subDashboardModelList != null) {
            return subDashboardModelList.size();
        }
        return 0;
    }
}
