/*
 * Shows a bottom sheet that filters third-level categories by the first letter of their pinyin.
 * The caller builds it once with the category list and a listener, then calls show with an anchor
 * and the name of the second-level category to filter. That name chooses which ChildTypeBeen
 * entries are changed. Tapping a letter in the grid sets isVisible on each child of the matching
 * categories, and the confirm button sets them all visible. Either way the same list, changed in
 * place, goes to the listener and then the popup closes.
 */
package com.ixmevia.songdoquch.activity.user.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.adapter.CityAdapter;
import com.ixmevia.songdoquch.bean.ChildTypeBeen;
import com.ixmevia.songdoquch.bean.ThreeChildTypeBeen;
import com.ixmevia.songdoquch.utils.PingYinUtil;

import java.util.List;
import java.util.regex.Pattern;

public class LetterFilterPopup extends PopupWindow implements View.OnClickListener {
    Context mContext;
    String goodTypeName;
    View anchorView;
    GridView cityGrid;
    CityAdapter adapter;
    /**
     * Fixed A–Z labels, and a grid position indexes straight into this array, so position 0 is "A"
     * and 25 is "Z". Neither '#' nor '&' is here, so a child whose initial maps to one of them
     * never matches a tapped letter.
     */
    String[] letters ={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};

    public LetterFilterPopup(Activity activity, final List<ChildTypeBeen> childTypes,
                             final OnFilterListener listener) {
        super(activity);
        this.mContext = activity;
        View view = View.inflate(activity, R.layout.view_select_qrcode, null);

        // Sets the host activity's window to MATCH_PARENT and gives the popup the same width and
        // height, so the sheet covers the screen.
        Window dialogWindow = activity.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        this.setWidth(lp.width);
        this.setHeight(lp.height);
        // A colour of 0 gives a fully transparent background, so only the inflated layout is
        // drawn.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(view);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.anim_slide_begin_bottom);
        view.findViewById(R.id.btn_confrim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm clears the filter. It changes only categories whose goodTypeName equals
                // the one passed to show, and other categories keep their flags. show must run
                // before any click, because goodTypeName is read here.
                for (int i = 0; i < childTypes.size(); i++) {
                    ChildTypeBeen childTypeBeen = childTypes.get(i);
                    if(goodTypeName.equals(childTypeBeen.goodTypeName)) {
                        for (int j = 0; j < childTypeBeen.childType.size(); j++) {
                            ThreeChildTypeBeen threeChildTypeBeen = childTypeBeen.childType.get(j);
                            threeChildTypeBeen.pingying = PingYinUtil.getPingYin(threeChildTypeBeen.goodTypeName);
                            threeChildTypeBeen.isVisible = true;
                        }
                    }
                }
                if (listener !=null){
                    listener.onFiltered(childTypes);
                }
                dismiss();
            }
        });
        cityGrid=(GridView) view.findViewById(R.id.select_city_grid);
        adapter=new CityAdapter(activity);
        adapter.setNames(letters);
        cityGrid.setAdapter(adapter);
        cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                for (int i = 0; i < childTypes.size(); i++) {
                    ChildTypeBeen childTypeBeen = childTypes.get(i);
                    if(goodTypeName.equals(childTypeBeen.goodTypeName)){
                        for (int j = 0; j < childTypeBeen.childType.size(); j++) {
                            ThreeChildTypeBeen threeChildTypeBeen= childTypeBeen.childType.get(j);
                            threeChildTypeBeen.pingying = PingYinUtil.getPingYin(threeChildTypeBeen.goodTypeName);
                            // A child stays visible only when its initial equals the tapped
                            // letter. For example, pinyin "beijing" gives "B", so it is shown at
                            // position 1 and hidden at every other position.
                            if (getFirstLetter(threeChildTypeBeen.pingying).equals(letters[position])){
                                threeChildTypeBeen.isVisible=true;
                            }else {
                                threeChildTypeBeen.isVisible=false;
                            }
                        }
                    }
                }
                if (listener !=null){
                    listener.onFiltered(childTypes);
                }
               dismiss();
            }
        });

    }

    /**
     * Turns a pinyin string into a one-character key. "-" gives "&" and a blank string gives "#".
     * A leading letter is uppercased, so " shanghai" trims to "S", and any other first character
     * gives "#".
     */
    private String getFirstLetter(String pingYin) {
        char letter;
        if (pingYin.equals("-")) {
            letter = '&';
        } else {
            if (pingYin == null) {
                letter = '#';
            } else {
                if (pingYin.trim().length() == 0) {
                    letter = '#';
                } else {
                    char firstChar = pingYin.trim().substring(0, 1).charAt(0);
                    Pattern pattern = Pattern.compile("^[A-Za-z]+$");
                    if (pattern.matcher(firstChar + "").matches()) {
                        letter = (firstChar + "").toUpperCase().charAt(0);
                    } else {
                        letter = '#';
                    }
                }
            }
        }
        return letter + "";
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Stores the anchor and the category name for the click handlers, then shows the sheet at the
     * bottom of the anchor's window. A call while the sheet is already showing only updates those
     * two fields.
     */
    public void show(View anchorView,String goodTypeName) {
        this.anchorView=anchorView;
        this.goodTypeName=goodTypeName;
        if (!isShowing()){
            showAtLocation(anchorView, Gravity.BOTTOM,0,0);
        }
    }

    public interface OnFilterListener {
        void onFiltered(List<ChildTypeBeen> childTypes);
    }
}
