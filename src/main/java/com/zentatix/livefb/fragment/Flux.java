/*
 * Lets the user type a stream key and pick a streaming platform from a two-column grid, then
 * writes the chosen server link into the owning activity's rtmpServer field. The getters and
 * setRTMP all work on views and a list created in onCreateView, so they need that method to have
 * run first.
 */
package com.zentatix.livefb.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zentatix.livefb.R;
import com.zentatix.livefb.activity.StreamActivity;
import com.zentatix.livefb.adapter.AdapterPlatform;
import com.zentatix.livefb.models.PlatformModel;

import java.util.ArrayList;
import java.util.List;

public class Flux extends Fragment {

    EditText editText;
    EditText editServer;
    RecyclerView recyclerView;

    StreamActivity streamActivity;

    View view;

    List<PlatformModel> list;
    AdapterPlatform adapter;

    public Flux() {
        // Required empty public constructor
    }

    /**
     * Keeps the activity whose rtmpServer field each item click overwrites.
     */
    @SuppressLint("ValidFragment")
    public Flux(StreamActivity streamActivity) {
        this.streamActivity = streamActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_flux, container, false);

        editText = view.findViewById(R.id.editText);
        editServer = view.findViewById(R.id.edit_rtmp_server);
        recyclerView = view.findViewById(R.id.recycler_platform);
        list = new ArrayList<>();

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));


        // Order matters: index 0 is selected by default, and index 3 is the custom RTMP entry,
        // which starts with an empty link and is the one setRTMP edits.
        list.add(new PlatformModel("Facebook", "rtmps://live-api-s.facebook.com:443/rtmp/",R.drawable.ic_fb));
        list.add(new PlatformModel("Youtube", "rtmp://a.rtmp.youtube.com/live2/",R.drawable.ic_youtube));
        list.add(new PlatformModel("Twitch", "rtmp://live.twitch.tv/app/",R.drawable.ic_twitch));
        list.add(new PlatformModel("RTMP", "",R.drawable.ic_rtmp));

        list.get(0).setSelected(true);

        adapter = new AdapterPlatform(getActivity(), list);
        recyclerView.setAdapter(adapter);


        adapter.onItemClickListner(new AdapterPlatform.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Selection is exclusive: every entry is cleared and the server field hidden
                // before the tapped entry is marked, then the whole grid is redrawn.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected(false);
                }

                editServer.setVisibility(View.GONE);

                list.get(position).setSelected(true);
                adapter.notifyDataSetChanged();

                // Only the entry named RTMP reveals the field for typing a custom server address.
                if (list.get(position).getName().equals("RTMP")) {
                    editServer.setVisibility(View.VISIBLE);
                }

                // For the custom entry this stores its current link, which stays empty until
                // setRTMP changes it.
                streamActivity.rtmpServer = list.get(position).getLinkServer();
                Log.e("fluxServer", list.get(position).getLinkServer());
            }
        });

        return view;
    }

    public String getValueEditText() {
        return editText.getText().toString();
    }

    public String getValueRTMP() {
        return editServer.getText().toString();
    }

    /**
     * After any tap this is VISIBLE only if the tapped entry was the custom RTMP one, and GONE
     * otherwise.
     */
    public int getVisibilityRTMP() {
        return editServer.getVisibility();
    }

    /**
     * Writes into the fourth list entry, the custom RTMP one, so it relies on the list order built
     * in onCreateView.
     */
    public void setRTMP(String rtmp) {
        list.get(3).setLinkServer(rtmp);
    }

}
