/*
 * Shows a transparent, undimmed dialog with two views spinning in opposite directions as a loading
 * indicator. The constructor inflates the progress layout and starts both animations right away,
 * so they run from creation rather than from show. createRotateAnimation builds each one as a set
 * holding an endless linear rotation around the view's center plus a fixed half opacity.
 */
package krow.dev.extractor.view.dilaog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;

import krow.dev.extractor.R;

/**
 * 로딩 진행 중임을 나타내기 위한 다이얼로그 입니다. 회전하는 애니메이션을 표시합니다.
 *
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context) {
        super(context);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_progress);
        
        // 안쪽 뷰와 바깥쪽 뷰를 서로 반대 방향으로 회전
        View innerView = findViewById(R.id.view_progress_inner);
        // Inner view goes from 720 to 0 degrees, two counterclockwise turns per 3-second cycle;
        // the outer view turns three times clockwise in the same time, so it spins faster.
        innerView.startAnimation(createRotateAnimation(context, 720, 0));

        View outerView = findViewById(R.id.view_progress_outer);
        outerView.startAnimation(createRotateAnimation(context, 0, 1080));
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
    }
    
    @Override
    public void show() {
        super.show();
    }
    
    /**
     * 회전하는 애니메이션을 생성합니다.
     * 
     * @param context 인터폴레이터를 불러오기 위한 컨텍스트
     * @param fromDegree 회전의 시작 각도
     * @param toDegree 회전의 도달 각도
     * 
     * @return 회전과 반투명 효과를 담은 애니메이션
     */
    private Animation createRotateAnimation(Context context, int fromDegree, int toDegree) {
        
        AnimationSet animationSet = new AnimationSet(true);

        // Pivots at half the view's own width and height, so it rotates around its center.
        RotateAnimation rotateAnim = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.linear_interpolator));
        rotateAnim.setDuration(3000);
        // The rotation repeats forever while the views stay attached.
        rotateAnim.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(rotateAnim);

        // Alpha from 0.5 to 0.5 holds the views at half opacity instead of fading; it is not set
        // to repeat.
        AlphaAnimation alphaAnim = new AlphaAnimation(0.5f, 0.5f);
        alphaAnim.setDuration(3000);
        animationSet.addAnimation(alphaAnim);
        return animationSet;
    }

}
