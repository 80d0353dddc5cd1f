/*
 * Builds a list whose first row is a supplied header view and whose other rows each hold a
 * GridView of child categories. items only sets how many grid rows there are and what getItem
 * returns. Each grid row gets a fresh ChildTypeAdapter2 over the same childType list from setData,
 * so every row shows the same cells. After the grid adapter is attached, setGridHeight measures
 * the cells and fixes the grid's height so the whole grid shows inside the outer list. Tapping a
 * cell opens the third-level category screen with that cell's name, id and the stored type name.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.ClassifyThirdActivity;
import com.ixmevia.songdoquch.bean.ThreeChildTypeBeen;
import com.ixmevia.songdoquch.utils.KUIUtils;

import java.util.ArrayList;
import java.util.List;

public class NestedGridAdapter extends BaseAdapter {
    private Context context;
    private View headerView;
    private List<String> items;
    ArrayList<ThreeChildTypeBeen> childType;
    private String typeName;

    private static int viewTypeHeader = 1;
    private static int viewTypeItem = 2;
    /**
     * The types in use are 1 and 2 and must stay below this count.
     */
    private static int viewTypeCount = 3;
    private int[] placeholderIcons = {R.mipmap.ap_img, R.mipmap.ap_img, R.mipmap.ap_img, R.mipmap.ap_img
            , R.mipmap.ap_img, R.mipmap.ap_img};

    public NestedGridAdapter(View headerView, Context context, List<String> items) {
        this.headerView = headerView;
        this.context = context;
        this.items = items;
    }

    /**
     * Call before grid rows are built; a null childType only yields empty grids, because
     * ChildTypeAdapter2 counts a null list as empty.
     */
    public void setData(ArrayList<ThreeChildTypeBeen> childType, String typeName) {
        this.childType = childType;
        this.typeName = typeName;
    }

    @Override
    public int getCount() {
        // One header row plus one grid row per string, e.g. 3 strings give 4 rows; a null list
        // gives only the header.
        return items != null ? 1 + items.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        if (position < 1) {
            // The header position returns its own index as the item.
            return position;
        } else {
            return items.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == viewTypeHeader) {
            // The header view is returned as is, whatever convertView holds.
            return headerView;
        }
        GridHolder gridHolder;
        if (convertView == null) {
            convertView = KUIUtils.inflate(context, R.layout.item_love_home_listview);
            gridHolder = new GridHolder();
            gridHolder.gridView = (GridView) convertView.findViewById(R.id.love_home_gridview);
            convertView.setTag(gridHolder);
        } else {
            gridHolder = (GridHolder) convertView.getTag();
        }
        // A new child adapter is built on every bind, so both the grid and the height calculation
        // see the current childType.
        ChildTypeAdapter2 adapter = new ChildTypeAdapter2(context);
        adapter.setChildTypes(childType);
        gridHolder.gridView.setAdapter(adapter);
        // Must come after setAdapter, because setGridHeight reads the adapter from the GridView
        // and returns early without one.
        setGridHeight(gridHolder.gridView);
        gridHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent1 = new Intent(context, ClassifyThirdActivity.class);
                // The grid position indexes childType directly, matching the cells
                // ChildTypeAdapter2 built from the same list.
                intent1.putExtra("name", childType.get(position).goodTypeName);
                intent1.putExtra("type_name", typeName);
                intent1.putExtra("id", childType.get(position).id);
                context.startActivity(intent1);
            }
        });
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return viewTypeHeader;
        } else {
            return viewTypeItem;
        }
    }

    /**
     * Sizes a GridView to fit all its cells by measuring the first cell of each four-column row
     * and summing the heights, e.g. 10 cells measure positions 0, 4 and 8 for three rows.
     * measure(0, 0) passes unspecified specs, so each cell reports its natural size. The grid's
     * layout params must already be set and be margin params for the cast to succeed.
     */
    public static void setGridHeight(GridView gridView) {
        ListAdapter gridAdapter = gridView.getAdapter();

        if (null == gridAdapter) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < gridAdapter.getCount(); i = i + 4) { // 每行显示4个条目
            View listItem = gridAdapter.getView(i, null, gridView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
        lp.setMargins(10, 10, 10, 10);  // 设置间距
        gridView.setLayoutParams(params);
    }

    public class GridHolder {
        GridView gridView;
    }
}
