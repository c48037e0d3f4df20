package krow.dev.extractor.view.dilaog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import krow.dev.extractor.R;

/**
 * 텍스트를 입력받기 위한 다이얼로그 입니다.
 * 긍정버튼과 부정버튼을 설정할 수 있습니다.
 *
 */
public class EditTextDialog extends Dialog {
    private Context context;
    private TextView titleView;
    private EditText renameView;
    private Button positiveButton;
    private Button negativeButton;
    private View dividerView;
    /**
     * These record which buttons have been set. The divider between the buttons is shown only once
     * both are set.
     */
    private boolean isPositiveButtonable;
    private boolean isNegativeButtonable;
    
    public EditTextDialog(Context context) {
        super(context);
        // Must come before setContentView below, since Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background lets the layout draw its own shape. The screen behind is
        // dimmed to 0.7.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.dimAmount = 0.7f;
        getWindow().setAttributes(p);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.dialog_edittext);
        
        this.context = context;
        titleView = (TextView) findViewById(R.id.text_title);
        renameView = (EditText) findViewById(R.id.edittext_rename);
        positiveButton = (Button) findViewById(R.id.button_ok);
        negativeButton = (Button) findViewById(R.id.button_cancel);
        dividerView = findViewById(R.id.view_divider);
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 다이얼로그의 제목을 설정합니다.
     * 
     * @param title 다이얼로그의 제목
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 다이얼로그의 제목을 리소스의 문자열로 설정합니다.
     * 
     * @param resourceId 다이얼로그의 제목으로 사용할 문자열의 리소스 아이디
     */
    @Override
    public void setTitle(int resourceId) {
        // getText keeps any styling in the string resource.
        titleView.setText(context.getText(resourceId));
    }

    /**
     * 다이얼로그의 힌트를 설정합니다.
     * 
     * @param hint 다이얼로그의 힌트
     */
    public void setHint(String hint) {
        renameView.setHint(hint);
    }

    /**
     * 다이얼로그에 기본으로 표시하고자 하는 텍스트가 있다면 설정합니다.
     * 
     * @param text 기본으로 표시할 텍스트
     */
    public void setText(String text) {
        // A null text is ignored, so any earlier text stays. Otherwise the cursor moves to the end
        // so typing appends.
        if (text != null) {
            renameView.setText(text);
            renameView.setSelection(renameView.length());
        }
    }

    /**
     * 다이얼로그에서 최종적으로 입력된 텍스트를 반환합니다.
     * 
     * @return 다이얼로그에서 최종적으로 입력된 텍스트
     */
    public String getName() {
        // Reads the field's current text on each call, so the result reflects whatever is typed at
        // that moment.
        return renameView.getText().toString();
    }

    /**
     * 다이얼로그에 대한 EditText를 바로 반환합니다.
     * 
     * @return 다이얼로그에 대한 EditText
     */
    public EditText getEditText() {
        return renameView;
    }

    /**
     * 이 설정이 사용되면 긍정버튼을 문자열 형태로 지정하며 리스너를 설정합니다.
     * 기본 문자열을 사용하기 위해서는 리소스 아이디를 지정해야 합니다.
     * 
     * @param text 긍정버튼에 설정할 문자열
     * @param positiveButtonListener 긍정버튼에 연결할 리스너
     */
    public void setPositiveButton(String text, View.OnClickListener positiveButtonListener) {
        // Each setter checks the other button's flag, so the divider appears whichever button is
        // set second. Nothing in this class hides it again.
        if (this.isNegativeButtonable) {
            dividerView.setVisibility(View.VISIBLE);
        }
        isPositiveButtonable = true;
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(positiveButtonListener);
        positiveButton.setText(text);
    }

    /**
     * 이 설정이 사용되면 긍정버튼을 리소스의 문자열로 지정하며 리스너를 설정합니다.
     * 
     * @param resourceId 긍정버튼에 지정할 문자열의 리소스 아이디
     * @param positiveButtonListener 긍정버튼에 연결할 리스너
     */
    public void setPositiveButton(int resourceId, View.OnClickListener positiveButtonListener) {
        // Same divider rule as the String overload.
        if (this.isNegativeButtonable) {
            dividerView.setVisibility(View.VISIBLE);
        }
        isPositiveButtonable = true;
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(positiveButtonListener);
        // getText keeps any styling in the string resource.
        positiveButton.setText(context.getText(resourceId));
    }

    /**
     * 이 설정이 사용되면 부정버튼을 문자열 형태로 지정하며 리스너를 설정합니다.
     * 기본 문자열을 사용하기 위해서는 리소스 아이디를 지정해야 합니다.
     * 
     * @param text 부정버튼에 설정할 문자열
     * @param negativeButtonListener 부정버튼에 연결할 리스너
     */
    public void setNegativeButton(String text, View.OnClickListener negativeButtonListener) {
        if (this.isPositiveButtonable) {
            dividerView.setVisibility(View.VISIBLE);
        }
        isNegativeButtonable = true;
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(negativeButtonListener);
        negativeButton.setText(text);
    }

    /**
     * 이 설정이 사용되면 부정버튼을 리소스의 문자열로 지정하며 리스너를 설정합니다.
     * 
     * @param resourceId 부정버튼에 지정할 문자열의 리소스 아이디
     * @param negativeButtonListener 부정버튼에 연결할 리스너
     */
    public void setNegativeButton(int resourceId, View.OnClickListener negativeButtonListener) {
        if (this.isPositiveButtonable) {
            dividerView.setVisibility(View.VISIBLE);
        }
        isNegativeButtonable = true;
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(negativeButtonListener);
        negativeButton.setText(context.getText(resourceId));
    }
}
