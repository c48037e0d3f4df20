/*
 * Keeps an in-memory list of SettingItem entries and shows each one as a row with its name and
 * property text. Items are appended one at a time through addSettingItem. The adapter never calls
 * notifyDataSetChanged itself, so a caller that adds items after the list is shown must notify the
 * ListView.
 */
package krow.dev.extractor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import krow.dev.extractor.R;
import krow.dev.extractor.model.SettingItem;

/**
 * 설정 항목 정보들을 리스트뷰에 표시하기 위한 BaseAdapter 입니다.
 * 설정 항목의 이름, 설정값 등을 표시합니다.
 *
 */
public class SettingListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    /**
     * Backing list for all rows; getSettingItemList returns this same instance, so changes made
     * through it change what the rows show.
     */
    private List<SettingItem> mSettingItemList;

    public SettingListAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mSettingItemList = new ArrayList<SettingItem>();
    }

    /**
     * 리스트에 설정된 설정 항목 목록을 반환합니다.
     *
     * @return 리스트에 설정된 설정 항목 목록
     */
    public List<SettingItem> getSettingItemList() {
        return mSettingItemList;
    }

    /**
     * 리스트에 설정 항목을 추가합니다.
     */
    public void addSettingItem(SettingItem item) {
        mSettingItemList.add(item);
    }

    @Override
    public int getCount() {
        return mSettingItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSettingItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids shift whenever items before it change.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        SettingItem settingItem = mSettingItemList.get(position);

        // Only a freshly inflated row caches its child views as tags keyed by their ids, so
        // recycled rows skip findViewById.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_setting, null);

            view.setTag(R.id.text_name, view.findViewById(R.id.text_name));
            view.setTag(R.id.text_property, view.findViewById(R.id.text_property));
        }

        // The untagged slot holds the row's SettingItem so a click handler can read it straight
        // from the view.
        view.setTag(settingItem);

        // 이름 표시
        TextView nameView = (TextView) view.getTag(R.id.text_name);
        nameView.setText(settingItem.getName());

        // 설정값 표시
        TextView propertyView = (TextView) view.getTag(R.id.text_property);
        propertyView.setText(settingItem.getProperty());

        return view;
    }
}
