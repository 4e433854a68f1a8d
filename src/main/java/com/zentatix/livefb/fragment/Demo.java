/*
 * Shows the demo layout and, when its copy button is tapped, puts a fixed link on the system
 * clipboard and confirms this with a short toast.
 */
package com.zentatix.livefb.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.zentatix.livefb.R;

public class Demo extends Fragment {

    View view;

    Button copy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_demo, container, false);

        copy = view.findViewById(R.id.copie);

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard service is fetched through the host activity on each tap, so the
                // fragment must still be attached when the button is pressed.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The "link" label only describes the clip; the plain text that gets pasted is the
                // fixed address.
                ClipData clip = ClipData.newPlainText("link", "https://www.facebook.com/live/create");
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "lien copié dans le presse papier !", Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }
}
