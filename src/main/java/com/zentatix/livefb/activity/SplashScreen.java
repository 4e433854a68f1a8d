/*
 * Plays an entry animation, then checks the camera, microphone and storage permissions one at a
 * time before opening StreamActivity. checkPermissionApp advances the shared index i and either
 * skips a permission that is already granted by calling itself again, or fills the permission
 * panel with that entry's colour, icon and texts and wires its button to request the permission.
 * onRequestPermissionsResult continues the walk when the permission is granted and closes the
 * activity when it is refused, so the list order is the order in which the user is asked.
 */
package com.zentatix.livefb.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentatix.livefb.R;
import com.zentatix.livefb.models.PermissionModel;

import java.util.ArrayList;
import java.util.List;

public class SplashScreen extends AppCompatActivity {
    ImageView imageView, img_bg_perm, img_perm;
    TextView txt_title_perm, txt_desc_perm;
    Button btn_perm;
    /**
     * Index of the permission currently being handled. It starts at -1 because checkPermissionApp
     * increments before reading, so the first call looks at entry 0.
     */
    int i = -1;
    RelativeLayout relPerm;
    /**
     * Filled once in onCreate. Its order decides the order of the prompts: camera, then audio,
     * then storage.
     */
    List<PermissionModel> listPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Keeps the screen on and lets the window draw past the screen edges for the whole splash
        // sequence.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        imageView = findViewById(R.id.imageView3);
        img_bg_perm = findViewById(R.id.bgperm);
        txt_title_perm = findViewById(R.id.txt_title_perm);
        txt_desc_perm = findViewById(R.id.txt_desc_perm);
        img_perm = findViewById(R.id.img_perm);
        btn_perm = findViewById(R.id.btn_perm);
        relPerm = findViewById(R.id.relPermission);

        // Must hold at least three parseable colour strings, because entries 0, 1 and 2 colour the
        // three permission panels in list order; Color.parseColor throws on a string it cannot
        // read.
        String[] colors = getResources().getStringArray(R.array.colorPerm);
        Log.e("splashscreen", "onCreate: "+ colors[0]);

        listPermission = new ArrayList<>();
        listPermission.add(new PermissionModel(
                getResources().getString(R.string.titlecamera),
                R.drawable.ic_photocamera,
                getResources().getString(R.string.cameradesc),
                Manifest.permission.CAMERA,
                Color.parseColor(colors[0])
        ));
        listPermission.add(new PermissionModel(
                getResources().getString(R.string.titleaudio),
                R.drawable.ic_microphone,
                getResources().getString(R.string.audiodesc),
                Manifest.permission.RECORD_AUDIO,
                Color.parseColor(colors[1])
        ));
        listPermission.add(new PermissionModel(
                getResources().getString(R.string.titlefolder),
                R.drawable.ic_folder,
                getResources().getString(R.string.folderdesc),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Color.parseColor(colors[2])
        ));
        // The permission walk only begins in onAnimationEnd, so the panel never appears while the
        // logo is still animating.
        Animation an = AnimationUtils.loadAnimation(SplashScreen.this, R.anim.transition);
        imageView.startAnimation(an);
        an.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                checkPermissionApp();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    public void checkPermissionApp() {
        // Incrementing first means every call, whether recursive or from a permission result,
        // moves to the next entry. With three entries, i takes the values 0, 1 and 2, and at 3 the
        // else branch runs.
        i += 1;
        if (i < listPermission.size()) {
            if ((ContextCompat.checkSelfPermission(getApplicationContext(), listPermission.get(i).getPermission())) == PackageManager.PERMISSION_DENIED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.e("checkpermision", "denided CAMERA");
                    relPerm.setVisibility(View.VISIBLE);
                    img_bg_perm.setBackgroundColor(listPermission.get(i).getColor());
                    img_perm.setImageResource(listPermission.get(i).getImg());
                    txt_title_perm.setText(listPermission.get(i).getTitle());
                    txt_desc_perm.setText(listPermission.get(i).getDescription());
                    btn_perm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener reads i when it is clicked, not when it is created,
                            // which is still the current entry because only checkPermissionApp
                            // changes i. Code 114 must match the check in
                            // onRequestPermissionsResult.
                            requestPermissions(new String[]{listPermission.get(i).getPermission()}, 114);
                        }
                    });
                }
            }else {
                // already granted: move on to the next permission
                checkPermissionApp();
            }

        } else {
            // Reached once every entry is granted or skipped. finish removes the splash so that
            // Back does not return to it.
            startActivity(new Intent(getApplicationContext(), StreamActivity.class));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 114) {
            // An empty grantResults array, which Android returns when the request is interrupted,
            // is treated as a refusal, just like an explicit denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissionApp();
            } else {
                Toast.makeText(getApplicationContext(), "Vous devez autoriser", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        // Called for every request code, so results this activity does not handle still reach the
        // superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
