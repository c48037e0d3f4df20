/*
 * Shows a dimmed, untitled dialog with a title and a list of string choices, one of which is
 * marked as selected. The setItemList overloads turn a string array resource or a plain array into
 * an ArrayList, wrap it in an ItemAdapter and install it with the caller's click listener. The
 * title and list views are looked up in the constructor after setContentView, so setTitle and
 * setItemList must be called on a constructed dialog. The dialog does not handle clicks itself;
 * the listener passed in decides what happens, including dismissing.
 */
package krow.dev.extractor.view.dilaog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import krow.dev.extractor.R;

public class ChooserDialog extends Dialog {
    protected ListView mListView;
    protected TextView mTitleView;
    protected Context mContext;

    public ChooserDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The transparent window background lets the layout's own background show; dimAmount 0.7
        // only takes effect together with FLAG_DIM_BEHIND set below.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.dimAmount = 0.7f;
        getWindow().setAttributes(p);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_chooser);
        mContext = context;
        mTitleView = (TextView) findViewById(R.id.text_title);
        mListView = (ListView) findViewById(R.id.listview_item);
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    @Override
    public void setTitle(int text) {
        mTitleView.setText(mContext.getText(text));
    }

    /**
     * Loads the string array resource and hands it to the array overload.
     */
    public void setItemList(int arrayId, int selectedPosition, final AdapterView.OnItemClickListener itemClickListener) {
        setItemList(mContext.getResources().getStringArray(arrayId), selectedPosition, itemClickListener);
    }

    public void setItemList(String[] array, int selectedPosition, final AdapterView.OnItemClickListener itemClickListener) {
        // A null array is ignored, leaving any earlier adapter and listener in place.
        if (array != null) {
            ArrayList<String> arrayList = new ArrayList<String>();
            for (int i = 0, size = array.length;i < size;i++) {
                arrayList.add(array[i]);
            }
            setItemList(arrayList, selectedPosition, itemClickListener);
        }
    }

    /**
     * Each call replaces the adapter; a selectedPosition outside 0 to count minus 1 marks no row.
     */
    public void setItemList(ArrayList<String> nameArrayList, int selectedPosition, final AdapterView.OnItemClickListener itemClickListener) {
        ItemAdapter itemAdapter = new ItemAdapter(nameArrayList);
        itemAdapter.selectPosition(selectedPosition);
        mListView.setAdapter(itemAdapter);
        mListView.setOnItemClickListener(itemClickListener);
    }

    protected class ItemAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private ArrayList<String> itemList;
        private int selectedPosition;

        public ItemAdapter(ArrayList<String> itemList) {
            this.itemList = itemList;
            layoutInflater = LayoutInflater.from(mContext);
        }
        
        public void selectPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            String item = itemList.get(position);
            // A new row is inflated on every call instead of reusing the passed view, so no
            // selected state carries over from another position.
            view = layoutInflater.inflate(R.layout.item_dialog, null);
            view.setTag(item);

            TextView itemView = (TextView) view.findViewById(R.id.text_example);
            itemView.setText(item);
            // Only the matching row is marked; with selectedPosition 2, the third row's text is
            // shown selected.
            if (position == selectedPosition) {
                itemView.setSelected(true);
            }
            
            return view;
        }
        
    }
}
