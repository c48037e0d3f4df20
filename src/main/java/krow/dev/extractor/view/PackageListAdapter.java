package krow.dev.extractor.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import krow.dev.extractor.R;

/**
 * 선택된 패키지 목록을 리스트뷰에 표시하기 위한 BaseAdapter 입니다.
 * 패키지에 대한 아이콘, 이름, 패키지명, 파일 크기, 최종 수정 일자, 원클릭추출버튼 등을 표시합니다.
 *
 */
public class PackageListAdapter extends BaseAdapter {
    /**
     * Shared by every instance and used from getView. SimpleDateFormat is not thread-safe, so
     * formatting must stay on one thread. The pattern gives year.month.day with zero-padded parts.
     */
    private static SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
    
    private LayoutInflater mLayoutInflater;
    private PackageManager mPackageManager;
    private ArrayList<PackageInfo> mPackageInfoList;
    private View.OnClickListener mExtractClickListener;

    public PackageListAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mPackageManager = context.getPackageManager();
        mPackageInfoList = new ArrayList<PackageInfo>();
    }

    /** 전달 받은 PackageInfo 목록을 설정합니다. */
    public void setPackageInfoList(List<PackageInfo> packageInfoList) {
        // Copies the entries into the adapter's own list, so later changes to the argument do not
        // show. No notifyDataSetChanged is called here, so the list view refreshes only when the
        // caller notifies it.
        mPackageInfoList.clear();
        mPackageInfoList.addAll(packageInfoList);
    }

    /** 현재 목록을 지웁니다. */
    public void clear() {
        mPackageInfoList.clear();
    }
    
    /** 현재 설정된 PackageInfo 목록을 반환합니다. */
    public List<PackageInfo> getPackageInfoList() {
    	// Returns the live backing list, not a copy. Edits made through it change what getView
    	// reads.
    	return mPackageInfoList;
    }

    /** 목록에서 원클릭추출버튼의 클릭 리스너를 설정합니다. */
    public void setExtractClickListener(View.OnClickListener listener) {
        mExtractClickListener = listener;
    }
    
    @Override
    public int getCount() {
        return mPackageInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPackageInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PackageInfo packageInfo = mPackageInfoList.get(position);
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_package, null);

            // Child views are cached as keyed tags on the first inflate, so recycled rows skip
            // findViewById. The same ids are used as keys to read them back below.
            view.setTag(R.id.image_thumbnail, view.findViewById(R.id.image_thumbnail));
            view.setTag(R.id.text_title, view.findViewById(R.id.text_title));
            view.setTag(R.id.text_content, view.findViewById(R.id.text_content));
            view.setTag(R.id.text_size, view.findViewById(R.id.text_size));
            view.setTag(R.id.text_date, view.findViewById(R.id.text_date));
            view.setTag(R.id.layout_extract, view.findViewById(R.id.layout_extract));
        }

        // This unkeyed tag holds the row's package and is separate from the keyed tags above.
        view.setTag(packageInfo);
        File file = new File(packageInfo.applicationInfo.sourceDir);

        // 아이콘 표시
        ImageView thumbnailView = (ImageView) view.getTag(R.id.image_thumbnail);
        Drawable thumbnail = packageInfo.applicationInfo.loadIcon(mPackageManager);
        thumbnailView.setImageDrawable(thumbnail);

        // 타이틀 표시
        TextView titleView = (TextView) view.getTag(R.id.text_title);
        CharSequence title = packageInfo.applicationInfo.loadLabel(mPackageManager);
        titleView.setText(title);

        // 부제 표시
        TextView contentView = (TextView) view.getTag(R.id.text_content);
        contentView.setText(packageInfo.packageName);

        // 파일 크기 표시
        TextView sizeView = (TextView) view.getTag(R.id.text_size);
        sizeView.setText(getFileSize(file));

        // 수정 일자 표시
        TextView dateView = (TextView) view.getTag(R.id.text_date);
        dateView.setText(getLastModifiedDate(file));

        // 원클릭추출버튼 동작을 위해 현재 패키지정보를 태그로 설정하고 리스너를 등록합니다.
        View extractLayout = (View) view.getTag(R.id.layout_extract);
        // Reset on every bind because a recycled row may have shown another package. The shared
        // listener reads this tag to know which package was tapped.
        extractLayout.setTag(packageInfo);
        extractLayout.setOnClickListener(mExtractClickListener);

        return view;
    }

    /**
     * 파일 크기를 문자열 형태로 반환합니다. 예) 123.0MB
     *
     * @param file 사이즈를 구하고자 하는 파일
     *
     * @return 해당 파일의 사이즈
     */
    public static String getFileSize(File file) {
        // Stays 0 when the file is missing or length() throws, which yields "0.0Byte".
        long byteSize = 0;
        
        // 전달 된 파일이 존재할 경우에만 계산.
        if (file.exists()) {
            try {
                byteSize = file.length();
            } catch (Exception e) {
            }
        }
        
        String[] unitArray = {"Byte", "KB", "MB", "GB"};
        String returnSize = new String();

        int index = 0;
        double changeSize = 0.0;
        double size = byteSize;
        // Each pass keeps the value before dividing and its unit index, so the loop ends on the
        // last quotient of at least 1. For example, 5,000,000 bytes steps through 5000000,
        // 4882.8 and 4.77, leaving "4.8MB" once rounded to one decimal.
        for (int i = 0;size >= 1;i++) {
            changeSize = size;
            index = i;
            size = size/1024.0;
        }

        try {
            // Only four units exist. A size of 1024 GB or more reaches index 4, throws here and
            // returns "0.0 Byte".
            returnSize = String.valueOf(Math.round(changeSize * 10) / 10.0) + unitArray[index];
        } catch (Exception e) {
            returnSize = "0.0 Byte";
        }
        return returnSize;

    }

    /**
     * 파일의 최종 수정 일자를 문자열로 바꾸어 반환합니다.
     *
     * @param file 마지막 수정일를 알고 싶은 파일
     *
     * @return 해당 파일의 마지막 수정일
     */
    private static String getLastModifiedDate(File file) {
        // Returns null when the file is missing or formatting throws.
        String date = null;
        if (file.exists()) {
            try {
                date = sSimpleDateFormat.format(new Date(file.lastModified()));
            } catch (Exception e) {
            }
        }
        return date;
    }
}
