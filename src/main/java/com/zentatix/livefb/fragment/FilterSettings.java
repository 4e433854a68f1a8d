/*
 * Lets the user place one overlay picture over a preview area and, on the banner screen, two text
 * lines on top of it. Every choice is written into the models that streamActivity holds. The
 * constructor's type picks the screen (0 logo, 1 banner, 2 top picture) and also serves as the
 * index into streamActivity.imageModelList, whose entries 3 and 4 hold the two text lines.
 * onCreateView inflates the layout, builds the preview views, calls initView to restore what the
 * models already hold, and then wires the listeners. Gallery picks come back through
 * onActivityResult and setImageVu, corner buttons go through the onButtonClick field, and arrow
 * buttons go through margin. The text lines are anchored with the banner's rule list, so they sit
 * in the banner's corner.
 */
package com.zentatix.livefb.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentatix.livefb.R;
import com.zentatix.livefb.activity.StreamActivity;
import com.zentatix.livefb.adapter.ColorAdpter;
import com.zentatix.livefb.models.ColorModels;
import com.zentatix.livefb.models.ImageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilterSettings extends Fragment {
    View view;
    Button logoBottomLeft, logoBottomRight,logoTopLeft,logoTopRight;
    Button up,down,left,right;
    Button chooseLogo,chooseBanner;
    Button up2,down2,left2,right2;
    TextView txt_size,txt_vu,txt_vu_2;
    EditText editText,editText2;
    /**
     * Built in code rather than inflated, so they have no parent and no layout params until added
     * to relAppercu. img_logo_vu is the picture being placed on whichever screen type selects,
     * including the banner and the top picture. img_banner_vu is used only when a banner is picked
     * from a screen other than the banner screen.
     */
    ImageView img_logo_vu,img_banner_vu,img_close_color,img_color_1,img_color_2;
    /**
     * relAppercu is the preview container that every overlay view is removed from and re-added to.
     * relRecyc wraps the horizontal color list and is shown or hidden by the color icons.
     */
    RelativeLayout relAppercu,relRecyc,relTextApercu;
    LinearLayout lineText,lineText2;
    StreamActivity streamActivity;
    /**
     * Besides choosing the screen, type is passed as the list index into
     * streamActivity.imageModelList by the corner buttons and by the first step of
     * onActivityResult.
     */
    int type; //0 logo 1 banner 2 txt top

    /**
     * Size label shown in txt_size. It stays empty when type is outside 0 to 2.
     */
    String textSize ="";

    List<ColorModels> listColor;
    RecyclerView recyclerView;
    /**
     * Holds the single implementation built in onCreateView. All four corner buttons call it,
     * passing type as the list position.
     */
    onButtonClick onButtonClick;

    /**
     * -1 means no text line has been chosen for coloring yet. 3 or 4 is the imageModelList index
     * of the text line that the next color tap recolors.
     */
    int posTxtToColor=-1;


    /**
     * Leaves streamActivity unset, yet onCreateView and initView dereference it on their first
     * lines of work, so a usable fragment comes from the two-argument constructor.
     */
    public FilterSettings() {
        // Required empty public constructor
    }

    /**
     * The lint suppression covers the non-default constructor. Both fields are then read by every
     * later method.
     */
    @SuppressLint("ValidFragment")
    public FilterSettings(StreamActivity streamActivity,int type) {
        this.streamActivity = streamActivity;
        this.type = type;
        // For example, type 1 shows "( (900+) X 100 )" in txt_size once onCreateView runs.
        if(type==0){
            textSize = "( 160 X 160 | 300 X 60 )";
        }else if(type==1){
            textSize = "( (900+) X 100 )";
        }else if(type==2){
            textSize = "( (900+) X 50 )";
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its streamActivity and type, across activity re-creation from
        // configuration changes. The views are still rebuilt in onCreateView each time.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.e("fragment","getview null");
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_filter_settings, container, false);

        logoBottomLeft     = view.findViewById(R.id.bottom_left_logo);
        logoTopLeft    = view.findViewById(R.id.top_left_logo);
        logoBottomRight   = view.findViewById(R.id.bottom_right_logo);
        logoTopRight    = view.findViewById(R.id.top_rigth_logo);

        up    = view.findViewById(R.id.up);
        down  = view.findViewById(R.id.down);
        right = view.findViewById(R.id.right);
        left  = view.findViewById(R.id.left);

        up2    = view.findViewById(R.id.up2);
        down2  = view.findViewById(R.id.down2);
        right2 = view.findViewById(R.id.right2);
        left2  = view.findViewById(R.id.left2);

        chooseLogo   = view.findViewById(R.id.chooseLogo);
        chooseBanner = view.findViewById(R.id.chooseBanner);
        txt_size  = view.findViewById(R.id.txt_size);
        editText  = view.findViewById(R.id.editText);
        editText2 = view.findViewById(R.id.editText2);
        img_close_color = view.findViewById(R.id.img_close_color);
        img_color_1 = view.findViewById(R.id.img_color_1);
        img_color_2 = view.findViewById(R.id.img_color_2);
        relAppercu = view.findViewById(R.id.relAppercu);
        relRecyc   = view.findViewById(R.id.relRecyc);
        lineText   = view.findViewById(R.id.lineText);
        lineText2  = view.findViewById(R.id.lineText2);
        recyclerView = view.findViewById(R.id.recyclerView);


        // These are fresh views on every onCreateView, so any earlier preview views are not
        // reused.
        img_logo_vu = new ImageView(getActivity());
        img_banner_vu = new ImageView(getActivity());


        // Preview of the first text line. It starts white and has its text and color filled from
        // editText, the color list or initView. The generated id gives it a distinct id, which
        // margin logs.
        txt_vu = new TextView(getActivity());
        txt_vu.setTextColor(getResources().getColor(R.color.white));
        txt_vu.setTextSize(streamActivity.convertPixelsToDp(20f));
        txt_vu.setId(View.generateViewId());

        // Preview of the second text line, built the same way as txt_vu and tied to editText2 and
        // list entry 4.
        txt_vu_2 = new TextView(getActivity());
        txt_vu_2.setTextColor(getResources().getColor(R.color.white));
        txt_vu_2.setTextSize(streamActivity.convertPixelsToDp(20f));
        txt_vu_2.setId(View.generateViewId());

        Log.e("idtextview","txt_vu : "+txt_vu.getId()+" txt_vu_2 :"+txt_vu_2.getId());

        txt_size.setText(textSize);


        //List ALL color
        listColor = new ArrayList<>();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // entry of this array must be a parseable color.
        String[] allColors = getActivity().getResources().getStringArray(R.array.allcolor);
        for(int i=0; i<allColors.length; i++){
            listColor.add(new ColorModels(Color.parseColor(allColors[i])));
        }

        // A horizontal strip, so the colors scroll sideways inside relRecyc.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);

        ColorAdpter colorAdpter = new ColorAdpter(listColor);
        recyclerView.setAdapter(colorAdpter);



        // Runs before any listener is attached, so the setText calls in initView that restore
        // saved text do not reach the TextWatchers added below.
        initView();
        //click listener choose color
        img_close_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the list. posTxtToColor keeps its last value, so reopening from
                // either icon sets it again anyway.
                relRecyc.setVisibility(View.GONE);
            }
        });

        img_color_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relRecyc.setVisibility(View.VISIBLE);
                // 3 is the imageModelList index of the first text line, the one txt_vu shows.
                posTxtToColor=3;
            }
        });

        img_color_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relRecyc.setVisibility(View.VISIBLE);
                // 4 is the imageModelList index of the second text line, shown by txt_vu_2.
                posTxtToColor=4;
            }
        });

        colorAdpter.onItemClickListner(new ColorAdpter.ItemClickedListner() {
            @Override
            public void onClick(View view, int position) {

                // Guards against tapping a color before either color icon. The list is only
                // visible after an icon tap, but this keeps index -1 out of imageModelList.get.
                if(posTxtToColor>-1){
                    // The chosen color goes both to the model, for the stream, and to the matching
                    // preview view. Any value other than 3 falls to txt_vu_2 below.
                    streamActivity.imageModelList.get(posTxtToColor).setColor(listColor.get(position).getColor());
                    if(posTxtToColor==3){
                        txt_vu.setTextColor(listColor.get(position).getColor());
                    }else {
                        txt_vu_2.setTextColor(listColor.get(position).getColor());
                    }
                }

            }
        });

        //Mirror typed text into the preview
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole current text, not just the change, so the model always holds the
                // full line after every keystroke.
                txt_vu.setText(s);
                streamActivity.imageModelList.get(3).setTxtVu(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same mirroring for the second line into list entry 4.
                txt_vu_2.setText(s);
                streamActivity.imageModelList.get(4).setTxtVu(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        //choose banner
        chooseBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for any image content. The result comes back to onActivityResult with code
                // 251, which handles only the banner.
                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // persistable URI permissions exist from KitKat on
                    galleryIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                }
                galleryIntent.setType("image/*");
                // 251 selects the banner branch in onActivityResult whatever the current type is.
                startActivityForResult(galleryIntent, 251);
            }
        });

        //choose Logo
        chooseLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same picker as the banner button, but code 250 makes onActivityResult store the
                // picture into the model for the current type.
                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // persistable URI permissions exist from KitKat on
                    galleryIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                }
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, 250);
            }
        });

        //Interface for best click listner
        onButtonClick = new onButtonClick() {
            @Override
            public void buttonClick(int listPos,int posRuleTopBottom, int posRuleRightLeft,String modelPos) {
                // Nothing moves until a picture has been chosen for this list entry, since
                // placement is meaningless without one.
                if(streamActivity.imageModelList.get(listPos).getFile()!=null){
                    streamActivity.imageModelList.get(listPos).setModelPosFfmpeg(modelPos);

                    // A top anchor pins the image to the start of its bounds
                    // and a bottom anchor pins it to the end. Any other value leaves the scale
                    // type unchanged.
                    if(posRuleTopBottom == RelativeLayout.ALIGN_PARENT_TOP){
                        streamActivity.imageModelList.get(listPos).setScaleType(ImageView.ScaleType.FIT_START);
                    }else if(posRuleTopBottom == RelativeLayout.ALIGN_PARENT_BOTTOM){
                        streamActivity.imageModelList.get(listPos).setScaleType(ImageView.ScaleType.FIT_END);
                    }

                    // Relies on img_logo_vu already having RelativeLayout params, which it gets
                    // when initView or setImageVu adds it to relAppercu. The same params object is
                    // edited in place and then reused below.
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) img_logo_vu.getLayoutParams();
                    // All four anchors are cleared first. Otherwise moving from top-left to
                    // bottom-right would leave TOP and LEFT set beside BOTTOM and RIGHT, pinning
                    // the view to opposite edges at once.
                    lParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lParams.addRule(posRuleRightLeft);
                    lParams.addRule(posRuleTopBottom);

                    //Add Rules
                    streamActivity.imageModelList.get(listPos).setRelParams(lParams);
                    // The rule list is emptied and then refilled after the view is re-added. It
                    // ends as [horizontal rule, vertical rule], the list that margin and the text
                    // placement read.
                    streamActivity.imageModelList.get(listPos).getRulesVers().clear();

                    // A view that still has a parent cannot be added again (addView throws
                    // IllegalStateException), so each re-placement removes it first.
                    relAppercu.removeView(img_logo_vu);
                    // Uses the scale type just chosen from the anchor: FIT_START for top, FIT_END
                    // for bottom, or the earlier one.
                    img_logo_vu.setScaleType(streamActivity.imageModelList.get(listPos).getScaleType());
                    relAppercu.addView(img_logo_vu,lParams);

                    // Both setRelParams and setParams receive this same lParams object.
                    streamActivity.imageModelList.get(listPos).setParams(lParams);
                    streamActivity.imageModelList.get(listPos).getRulesVers().add(posRuleRightLeft);
                    streamActivity.imageModelList.get(listPos).getRulesVers().add(posRuleTopBottom);


                    // When the banner moves, both text lines are re-anchored to its new corner
                    // with fresh params and their margins reset to 0, so earlier nudges do not
                    // carry over to a different corner.
                    if(listPos==1){ //Save object txt
                        // Removed and re-added with new WRAP_CONTENT params built from the
                        // banner's freshly stored rules.
                        relAppercu.removeView(txt_vu);
                        RelativeLayout.LayoutParams pms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        for (int rul : streamActivity.imageModelList.get(1).getRulesVers()) {
                            pms.addRule(rul);
                        }
                        relAppercu.addView(txt_vu,pms);
                        streamActivity.imageModelList.get(3).setModelPosFfmpeg(modelPos);
                        streamActivity.imageModelList.get(3).setRelParams(pms);
                        streamActivity.imageModelList.get(3).setRulesVers(streamActivity.imageModelList.get(1).getRulesVers());
                        // Margins are zeroed in the model to match pms, which was built without
                        // any margins.
                        streamActivity.imageModelList.get(3).setTop(0);
                        streamActivity.imageModelList.get(3).setBottom(0);
                        streamActivity.imageModelList.get(3).setRight(0);
                        streamActivity.imageModelList.get(3).setLeft(0);


                        relAppercu.removeView(txt_vu_2);
                        RelativeLayout.LayoutParams pms2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        for (int rul : streamActivity.imageModelList.get(1).getRulesVers()) {
                            pms2.addRule(rul);
                        }
                        relAppercu.addView(txt_vu_2,pms2);
                        streamActivity.imageModelList.get(4).setModelPosFfmpeg(modelPos);
                        streamActivity.imageModelList.get(4).setRelParams(pms2);
                        streamActivity.imageModelList.get(4).setRulesVers(streamActivity.imageModelList.get(1).getRulesVers());
                        streamActivity.imageModelList.get(4).setTop(0);
                        streamActivity.imageModelList.get(4).setBottom(0);
                        streamActivity.imageModelList.get(4).setRight(0);
                        streamActivity.imageModelList.get(4).setLeft(0);
                    }
                }
            }
        };



        //Margins first text
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows work only once a banner is chosen. The corner that decides which
                // margin changes is the banner's, from entry 1, not the text line's own.
                if(streamActivity.imageModelList.get(1).getFile()!=null)
                    margin("up",3,txt_vu,streamActivity.imageModelList.get(1).getModelPosFfmpeg());
            }
        });

        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(streamActivity.imageModelList.get(1).getFile()!=null)
                    margin("down",3,txt_vu,streamActivity.imageModelList.get(1).getModelPosFfmpeg());
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(streamActivity.imageModelList.get(1).getFile()!=null)
                    margin("right",3,txt_vu,streamActivity.imageModelList.get(1).getModelPosFfmpeg());
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(streamActivity.imageModelList.get(1).getFile()!=null)
                    margin("left",3,txt_vu,streamActivity.imageModelList.get(1).getModelPosFfmpeg());
            }
        });

        //Margins second text
        up2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same as the first line's arrows, but acting on list entry 4 and txt_vu_2.
                if(streamActivity.imageModelList.get(1).getFile()!=null)
                    margin("up",4,txt_vu_2,streamActivity.imageModelList.get(1).getModelPosFfmpeg());
            }
        });

        down2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(streamActivity.imageModelList.get(1).getFile()!=null)
                    margin("down",4,txt_vu_2,streamActivity.imageModelList.get(1).getModelPosFfmpeg());
            }
        });

        right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(streamActivity.imageModelList.get(1).getFile()!=null)
                    margin("right",4,txt_vu_2,streamActivity.imageModelList.get(1).getModelPosFfmpeg());
            }
        });

        left2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(streamActivity.imageModelList.get(1).getFile()!=null)
                    margin("left",4,txt_vu_2,streamActivity.imageModelList.get(1).getModelPosFfmpeg());
            }
        });

        //Logo positions
        logoTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For top-right the vertical rule is ALIGN_PARENT_TOP and the horizontal rule
                // ALIGN_PARENT_RIGHT, together with the corner string that is also stored as the
                // model's ffmpeg position.
                onButtonClick.buttonClick(type,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.ALIGN_PARENT_RIGHT,streamActivity.TOP_RIGHT);
            }
        });

        logoTopLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick.buttonClick(type,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.ALIGN_PARENT_LEFT,streamActivity.TOP_LEFT);
            }
        });

        logoBottomRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick.buttonClick(type,RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.ALIGN_PARENT_RIGHT,streamActivity.BOTTOM_RIGHT);
            }
        });

        logoBottomLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bottom-left passes ALIGN_PARENT_BOTTOM and ALIGN_PARENT_LEFT, so buttonClick
                // picks FIT_END for the picture.
                onButtonClick.buttonClick(type,RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.ALIGN_PARENT_LEFT,streamActivity.BOTTOM_LEFT);
            }
        });

        return view;
    }

    /**
     * Nudges one text line by 10 px in the given direction. Which margin changes depends on
     * the corner in modPos. For a top corner, "up" shrinks the top margin and "down" grows it. For
     * a bottom corner, "up" grows the bottom margin and "down" shrinks it. Left and right work the
     * same way against the right or left edge. A direction or corner that matches no branch does
     * nothing.
     */
    private void margin(String direction, int typeTxt,TextView textView,String modPos) {

        // Logs the id set by generateViewId, which tells the two text views apart.
        Log.e("function","margin wit htxtview : "+textView.getId());

        // A switch on a String compares with equals. A direction outside the four cases changes
        // nothing.
        switch (direction){
            case ("up"):
                if(modPos.equals(streamActivity.TOP_RIGHT)||modPos.equals(streamActivity.TOP_LEFT)){
                    int top = streamActivity.imageModelList.get(typeTxt).getTop();
                    // Shrinking a margin stops at 0 when it reaches 0 exactly. Starting from top
                    // 20, presses give 10, then 0, and further presses leave 0.
                    if(top!=0){
                        top = top -10;
                    }
                    streamActivity.imageModelList.get(typeTxt).setTop(top);

                    // The text view is detached and re-added with newly built params rather than
                    // having its existing params edited.
                    relAppercu.removeView(textView);
                    RelativeLayout.LayoutParams pms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // All four margins come from the model, so nudges made earlier in the other
                    // directions are kept.
                    pms.setMargins(streamActivity.imageModelList.get(typeTxt).getLeft(),streamActivity.imageModelList.get(typeTxt).getTop(),streamActivity.imageModelList.get(typeTxt).getRight(),streamActivity.imageModelList.get(typeTxt).getBottom());
                    // Anchor rules are taken from entry 1, the banner, so the text stays in the
                    // banner's corner while its margins change.
                    for (int rul : streamActivity.imageModelList.get(1).getRulesVers()) {
                        pms.addRule(rul);
                    }

                    textView.setLayoutParams(pms);
                    relAppercu.addView(textView,pms);
                }else if(modPos.equals(streamActivity.BOTTOM_LEFT)||modPos.equals(streamActivity.BOTTOM_RIGHT)){
                    int bottom = streamActivity.imageModelList.get(typeTxt).getBottom();
                    // Growing branches have no upper bound. From bottom 0, three "up" presses give
                    // 30.
                    bottom = bottom + 10;
                    Log.e("bottom ","bottom "+bottom);
                    streamActivity.imageModelList.get(typeTxt).setBottom(bottom);
                    Log.e("bottom ","bottom "+streamActivity.imageModelList.get(typeTxt).getBottom());
                    relAppercu.removeView(textView);
                    RelativeLayout.LayoutParams pms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pms.setMargins(streamActivity.imageModelList.get(typeTxt).getLeft(),streamActivity.imageModelList.get(typeTxt).getTop(),streamActivity.imageModelList.get(typeTxt).getRight(),streamActivity.imageModelList.get(typeTxt).getBottom());
                    for (int rul : streamActivity.imageModelList.get(1).getRulesVers()) {
                        pms.addRule(rul);
                    }

                    textView.setLayoutParams(pms);
                    relAppercu.addView(textView,pms);
                }

                break;
            case ("down"):
                if(modPos.equals(streamActivity.TOP_RIGHT)||modPos.equals(streamActivity.TOP_LEFT)){
                    int top = streamActivity.imageModelList.get(typeTxt).getTop();
                    // "down" on a top corner pushes the text away from the top edge. From 0, one
                    // press gives 10.
                    top = top + 10;
                    streamActivity.imageModelList.get(typeTxt).setTop(top);

                    relAppercu.removeView(textView);
                    RelativeLayout.LayoutParams pms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pms.setMargins(streamActivity.imageModelList.get(typeTxt).getLeft(),streamActivity.imageModelList.get(typeTxt).getTop(),streamActivity.imageModelList.get(typeTxt).getRight(),streamActivity.imageModelList.get(typeTxt).getBottom());
                    for (int rul : streamActivity.imageModelList.get(1).getRulesVers()) {
                        pms.addRule(rul);
                    }
                    textView.setLayoutParams(pms);
                    relAppercu.addView(textView,pms);
                }else if(modPos.equals(streamActivity.BOTTOM_LEFT)||modPos.equals(streamActivity.BOTTOM_RIGHT)){
                    int bottom = streamActivity.imageModelList.get(typeTxt).getBottom();
                    // "down" on a bottom corner brings the text back toward the bottom edge,
                    // stopping at 0 as in the "up" case.
                    if(bottom!=0){
                        bottom = bottom - 10;
                    }
                    Log.e("bottom ","bottom "+bottom);
                    streamActivity.imageModelList.get(typeTxt).setBottom(bottom);
                    relAppercu.removeView(textView);
                    RelativeLayout.LayoutParams pms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pms.setMargins(streamActivity.imageModelList.get(typeTxt).getLeft(),streamActivity.imageModelList.get(typeTxt).getTop(),streamActivity.imageModelList.get(typeTxt).getRight(),streamActivity.imageModelList.get(typeTxt).getBottom());
                    for (int rul : streamActivity.imageModelList.get(1).getRulesVers()) {
                        pms.addRule(rul);
                    }
                    textView.setLayoutParams(pms);
                    relAppercu.addView(textView,pms);
                }

                break;
            case ("right"):
                // On a right corner, "right" shrinks the right margin, moving the text toward the
                // right edge.
                if(modPos.equals(streamActivity.TOP_RIGHT)||modPos.equals(streamActivity.BOTTOM_RIGHT)){
                    int right = streamActivity.imageModelList.get(typeTxt).getRight();
                    if(right!=0){
                        right = right - 10;
                    }
                    streamActivity.imageModelList.get(typeTxt).setRight(right);
                    relAppercu.removeView(textView);
                    RelativeLayout.LayoutParams pms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pms.setMargins(streamActivity.imageModelList.get(typeTxt).getLeft(),streamActivity.imageModelList.get(typeTxt).getTop(),streamActivity.imageModelList.get(typeTxt).getRight(),streamActivity.imageModelList.get(typeTxt).getBottom());
                    for (int rul : streamActivity.imageModelList.get(1).getRulesVers()) {
                        pms.addRule(rul);
                    }
                    textView.setLayoutParams(pms);
                    relAppercu.addView(textView,pms);
                }else if(modPos.equals(streamActivity.BOTTOM_LEFT)||modPos.equals(streamActivity.TOP_LEFT)){
                    // On a left corner, "right" grows the left margin, moving the text away from
                    // the left edge.
                    int left = streamActivity.imageModelList.get(typeTxt).getLeft();
                    left = left + 10;
                    Log.e("bottom ","bottom "+left);
                    streamActivity.imageModelList.get(typeTxt).setLeft(left);
                    relAppercu.removeView(textView);
                    RelativeLayout.LayoutParams pms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pms.setMargins(streamActivity.imageModelList.get(typeTxt).getLeft(),streamActivity.imageModelList.get(typeTxt).getTop(),streamActivity.imageModelList.get(typeTxt).getRight(),streamActivity.imageModelList.get(typeTxt).getBottom());
                    for (int rul : streamActivity.imageModelList.get(1).getRulesVers()) {
                        pms.addRule(rul);
                    }
                    textView.setLayoutParams(pms);
                    relAppercu.addView(textView,pms);
                }

                break;
            case ("left"):

                // On a right corner, "left" grows the right margin. From 0, one press gives 10.
                if(modPos.equals(streamActivity.TOP_RIGHT)||modPos.equals(streamActivity.BOTTOM_RIGHT)){
                    int right = streamActivity.imageModelList.get(typeTxt).getRight();
                    right = right + 10;
                    Log.e("bottom ","bottom "+right);
                    streamActivity.imageModelList.get(typeTxt).setRight(right);
                    relAppercu.removeView(textView);
                    RelativeLayout.LayoutParams pms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pms.setMargins(streamActivity.imageModelList.get(typeTxt).getLeft(),streamActivity.imageModelList.get(typeTxt).getTop(),streamActivity.imageModelList.get(typeTxt).getRight(),streamActivity.imageModelList.get(typeTxt).getBottom());
                    for (int rul : streamActivity.imageModelList.get(1).getRulesVers()) {
                        pms.addRule(rul);
                    }
                    textView.setLayoutParams(pms);
                    relAppercu.addView(textView,pms);
                }else if(modPos.equals(streamActivity.BOTTOM_LEFT)||modPos.equals(streamActivity.TOP_LEFT)) {
                    int left = streamActivity.imageModelList.get(typeTxt).getLeft();
                    // On a left corner, "left" shrinks the left margin toward the left edge and
                    // stops at 0.
                    if(left!=0){
                        left = left - 10;
                    }
                    streamActivity.imageModelList.get(typeTxt).setLeft(left);
                    relAppercu.removeView(textView);
                    RelativeLayout.LayoutParams pms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pms.setMargins(streamActivity.imageModelList.get(typeTxt).getLeft(),streamActivity.imageModelList.get(typeTxt).getTop(),streamActivity.imageModelList.get(typeTxt).getRight(),streamActivity.imageModelList.get(typeTxt).getBottom());
                    for (int rul : streamActivity.imageModelList.get(1).getRulesVers()) {
                        pms.addRule(rul);
                    }
                    textView.setLayoutParams(pms);
                    relAppercu.addView(textView,pms);
                }
                break;
        }
    }

    /**
     * Decodes the whole file into the model's bitmap and re-adds imageview to the preview, anchored
     * at the model's own corner (its rule list). BitmapFactory.decodeFile
     * returns null for a file it cannot decode, and the view then shows nothing.
     */
    public ImageModel setImageVu(ImageView imageview, String path, ImageModel imageModel){

        // This plain ViewGroup params object, not the rule-carrying pms, is what gets stored on
        // the model at the end.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams pms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchors come from the model's own rule list. An empty list leaves the view at
        // RelativeLayout's default top-left placement.
        for (int rul : imageModel.getRulesVers()) {
            pms.addRule(rul);
        }
        // Removed before re-adding because a view with a parent cannot be added again. Removing a
        // view that is not a child has no effect.
        relAppercu.removeView(imageview);
        // Decodes at full size with no sampling, so large pictures cost memory in proportion to
        // their pixel count.
        imageModel.setBitmap(BitmapFactory.decodeFile(path));
        imageview.setImageBitmap(imageModel.getBitmap());
        imageview.setScaleType(imageModel.getScaleType());

        relAppercu.addView(imageview,pms);
        imageModel.setParams(params);

        return imageModel;
    }

    public void initView(){


        // The logo screen has no text rows. The saved logo is shown only if a bitmap was already
        // decoded.
        if(type==0){ // si logo
            lineText.setVisibility(View.GONE);
            if(streamActivity.imageLogoModel.getBitmap()!=null){
                img_logo_vu.setImageBitmap(streamActivity.imageLogoModel.getBitmap());
                // Adds the view with whatever params the logo model stored, which setImageVu sets
                // to plain WRAP_CONTENT params.
                relAppercu.addView(img_logo_vu,streamActivity.imageLogoModel.getParams());
            }

        }else if(type==1){ //si Banner
            // On the banner screen, nothing is restored, text included, until a banner bitmap
            // exists.
            if(streamActivity.imageBannerModel.getBitmap()!=null){
                img_logo_vu.setImageBitmap(streamActivity.imageBannerModel.getBitmap());
                RelativeLayout.LayoutParams pms3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The banner picture and both text lines below are anchored with the same banner
                // rule list, so they share a corner.
                for (int rul : streamActivity.imageBannerModel.getRulesVers()) {
                    pms3.addRule(rul);
                }
                relAppercu.addView(img_logo_vu,pms3);

                lineText.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams pms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                for (int rul : streamActivity.imageBannerModel.getRulesVers()) {
                    pms.addRule(rul);
                }

                txt_vu.setText(streamActivity.imageTxtModel.getTxtVu());
                txt_vu.setTextColor(streamActivity.imageTxtModel.getColor());

                // Margins restore the earlier arrow nudges for the first line from imageTxtModel.
                pms.setMargins(streamActivity.imageTxtModel.getLeft(),streamActivity.imageTxtModel.getTop(),streamActivity.imageTxtModel.getRight(),streamActivity.imageTxtModel.getBottom());

                relAppercu.addView(txt_vu,pms);
                // This does not reach the first TextWatcher, because initView runs before
                // onCreateView attaches the watchers.
                editText.setText(streamActivity.imageTxtModel.getTxtVu());

                lineText2.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams pms2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                for (int rul : streamActivity.imageBannerModel.getRulesVers()) {
                    pms2.addRule(rul);
                }

                // Margins for the second line come from imageModelList entry 4, while its text and
                // color come from imageTxt2Model.
                pms2.setMargins(streamActivity.imageModelList.get(4).getLeft(),streamActivity.imageModelList.get(4).getTop(),streamActivity.imageModelList.get(4).getRight(),streamActivity.imageModelList.get(4).getBottom());

                txt_vu_2.setText(streamActivity.imageTxt2Model.getTxtVu());
                txt_vu_2.setTextColor(streamActivity.imageTxt2Model.getColor());
                relAppercu.addView(txt_vu_2,pms2);

                editText2.setText(streamActivity.imageTxt2Model.getTxtVu());
            }
        }else if(type == 2){ //si txt Top
            lineText.setVisibility(View.GONE);
            // The top-picture screen restores like the logo screen, using imageTopModel's stored
            // bitmap and params.
            if(streamActivity.imageTopModel.getBitmap()!=null){
                img_logo_vu.setImageBitmap(streamActivity.imageTopModel.getBitmap());
                relAppercu.addView(img_logo_vu,streamActivity.imageTopModel.getParams());
            }

        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the branches that run overwrite this. It stays empty if neither request code
        // matches.
        String path = "";
        if (requestCode == 250 && data != null) { // image Logo
                // Runs before the type check, so for any type the picked picture starts as
                // FIT_START, top-aligned, until a corner button changes it.
                streamActivity.imageModelList.get(type).setScaleType(ImageView.ScaleType.FIT_START);
                if(type==0){
                    // The content URI from the picker is turned into a file path by
                    // streamActivity, and every later step reads from that path.
                    path = streamActivity.getPathFromUri(data.getData());

                    streamActivity.fileLogo = new File(path);

                    streamActivity.imageLogoModel.setFile(streamActivity.fileLogo);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills
                    // outWidth and outHeight. If the file cannot be decoded, these are -1.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    int imageHeight = options.outHeight;
                    int imageWidth = options.outWidth;

                    // The stored size is the picture's original pixel size, measured without
                    // loading it.
                    streamActivity.imageLogoModel.setWidth(imageWidth);
                    streamActivity.imageLogoModel.setHeight(imageHeight);

                    Log.e("activityResult",imageWidth+" w/h "+imageHeight);

                    // Decodes the full bitmap, shows it in img_logo_vu at the model's corner, and
                    // hands back the same model. Its bitmap and params are then written back onto
                    // it.
                    ImageModel im = setImageVu(img_logo_vu,path,streamActivity.imageLogoModel);
                    streamActivity.imageLogoModel.setBitmap(im.getBitmap());
                    streamActivity.imageLogoModel.setParams(im.getParams());

               }else if(type==1){
                    path = streamActivity.getPathFromUri(data.getData());

                    streamActivity.filebanner = new File(path);
                    streamActivity.imageBannerModel.setFile(streamActivity.filebanner);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    int imageHeight = options.outHeight;
                    int imageWidth = options.outWidth;

                    streamActivity.imageBannerModel.setWidth(imageWidth);
                    streamActivity.imageBannerModel.setHeight(imageHeight);

                    Log.e("activityResult",imageWidth+" w/h "+imageHeight);

                    ImageModel im = setImageVu(img_logo_vu,path,streamActivity.imageBannerModel);

                    streamActivity.imageBannerModel.setBitmap(im.getBitmap());
                    streamActivity.imageBannerModel.setParams(im.getParams());

                    // A new banner resets both text lines: they are detached, re-anchored to the
                    // banner's corner with zero margins, and recolored white.
                    relAppercu.removeView(txt_vu); //Clear PArent
                    relAppercu.removeView(txt_vu_2); //Clear PArent
                    lineText.setVisibility(View.VISIBLE);
                    lineText2.setVisibility(View.VISIBLE);
                    // Each line gets its own params object built from the banner rules, then
                    // stored on entries 3 and 4 below.
                    RelativeLayout.LayoutParams pms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    for (int rul : streamActivity.imageBannerModel.getRulesVers()) {
                        pms.addRule(rul);
                    }
                    relAppercu.addView(txt_vu,pms);

                    RelativeLayout.LayoutParams pms2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    for (int rul : streamActivity.imageBannerModel.getRulesVers()) {
                        pms2.addRule(rul);
                    }
                    relAppercu.addView(txt_vu_2,pms2);

                    // Margins are zeroed to match the new params, which carry no margins.
                    streamActivity.imageModelList.get(3).setTop(0);
                    streamActivity.imageModelList.get(3).setBottom(0);
                    streamActivity.imageModelList.get(3).setRight(0);
                    streamActivity.imageModelList.get(3).setLeft(0);

                    streamActivity.imageModelList.get(4).setTop(0);
                    streamActivity.imageModelList.get(4).setBottom(0);
                    streamActivity.imageModelList.get(4).setRight(0);
                    streamActivity.imageModelList.get(4).setLeft(0);

                    streamActivity.imageModelList.get(3).setRelParams(pms);
                    streamActivity.imageModelList.get(4).setRelParams(pms2);

                    // Color is reset in both the models and the previews so the stream and the
                    // preview agree.
                    streamActivity.imageModelList.get(3).setColor(Color.WHITE);
                    streamActivity.imageModelList.get(4).setColor(Color.WHITE);
                    txt_vu.setTextColor(Color.WHITE);
                    txt_vu_2.setTextColor(Color.WHITE);

                }else if(type==2){ //si txt Top
                    path = streamActivity.getPathFromUri(data.getData());

                    // The top picture follows the same steps as the logo, using
                    // streamActivity.fileTop and imageTopModel.
                    streamActivity.fileTop = new File(path);
                    streamActivity.imageTopModel.setFile(streamActivity.fileTop);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    int imageHeight = options.outHeight;
                    int imageWidth = options.outWidth;

                    streamActivity.imageTopModel.setWidth(imageWidth);
                    streamActivity.imageTopModel.setHeight(imageHeight);

                    Log.e("activityResult",imageWidth+" w/h "+imageHeight);

                    ImageModel im = setImageVu(img_logo_vu,path,streamActivity.imageTopModel);

                    streamActivity.imageTopModel.setBitmap(im.getBitmap());
                    streamActivity.imageTopModel.setParams(im.getParams());

                }
            }

            //image banner
        if(requestCode == 251 && data!=null){
            // This banner handling also runs on the banner screen, where it updates the same
            // banner model as the code-250 branch but leaves the text lines as they are.
            path = streamActivity.getPathFromUri(data.getData());

            streamActivity.filebanner = new File(path);
            streamActivity.imageBannerModel.setFile(streamActivity.filebanner);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;

            // Measured with the same bounds-only decode as the other branches, so width and height
            // are -1 for a file that cannot be decoded.
            streamActivity.imageBannerModel.setWidth(imageWidth);
            streamActivity.imageBannerModel.setHeight(imageHeight);

            Log.e("activityResult",imageWidth+" w/h "+imageHeight);

            // On the banner screen the banner is img_logo_vu, the view the corner buttons move. On
            // the other screens it is shown in img_banner_vu, beside their own picture.
            ImageModel im = setImageVu(type==1 ? img_logo_vu : img_banner_vu,path,streamActivity.imageBannerModel);

            streamActivity.imageBannerModel.setBitmap(im.getBitmap());
            streamActivity.imageBannerModel.setParams(im.getParams());
        }




    }

    /**
     * One callback for corner placement: listPos is the imageModelList index, the two ints are
     * RelativeLayout anchor verbs, and modelPos is the corner string stored for ffmpeg.
     */
    private interface onButtonClick{
        void buttonClick(int listPos,int posRuleTopBottom, int posRuleRightLeft,String modelPos);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
