/*
 * A SurfaceView that draws a splash animation on its own thread and then opens the next screen.
 * The surface callbacks start and stop a DrawThread. Each frame, that thread locks the canvas,
 * calls mDraw, pads the frame to about 16ms and stores the elapsed seconds in deltaTime. In wait
 * mode the view fills a solid colour. After setPlayMode, a circle shrinks to logo size over 0.7s,
 * then the logo slides left while the text slides in from the right. Past 1.4s the thread ends and
 * toMain chooses the next activity from the stored App record.
 */
package com.melnetro.splash.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.imocca.imocca.R;
import com.melnetro.dao.App;
import com.melnetro.dao.DaoSession;
import com.melnetro.data.DataManager;
import com.melnetro.data.RuntimeData;
import com.melnetro.guide.GuideActivity;
import com.melnetro.main.MainActivity;
import com.melnetro.utils.DaoUtil;

public class SpashView extends SurfaceView implements SurfaceHolder.Callback{

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The holder must be set before start(), since run() synchronizes on it immediately. A
        // surface that comes back gets a new thread, as a thread starts only once.
        if (drawThread.getState() != Thread.State.NEW) {
            drawThread = new DrawThread();
        }
        drawThread.setSurfaceHolder(surfaceHolder);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    /**
     * end() only clears a flag that the loop checks between frames, so join() returns once the
     * current frame finishes and no frame is left drawing on a surface that is going away.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        try {
            drawThread.end();
            drawThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private Paint paint = new Paint();


    /**
     * The current circle radius in px. It stays null until the first play frame sets it to half
     * the view's diagonal, then shrinks each frame.
     */
    Float startR;
    Double targetR;
    /**
     * The change in radius per second, which is negative. It is chosen so that the radius reaches
     * targetR after 0.7s.
     */
    float scaleSpeed;

    /**
     * The logo's left edge in px. It stays null until the first frame after 0.7s, starts centred
     * and then moves left at iconSpeed px per second.
     */
    Float iconX;
    Float iconY;
    float logo_size;

    Float iconSpeed;

    /**
     * The text's left edge. It stays null until transText first runs, then starts at the view's
     * right edge.
     */
    Float txt_x;
    float txt_y;

    float txt_width;

    Bitmap logo_bmp;
    Bitmap text_bmp;
    /**
     * The width in px of the final logo-plus-text block, 220dp and centred. The logo's left edge
     * and the text's right edge end up on its sides.
     */
    float rect_width;
    float text_width;


    int speed;

    /**
     * The seconds taken by the previous frame, written by the draw thread after posting and read
     * by the next drawPlayMode. The first frame sees 0.
     */
    float deltaTime;
    float timer;


    private DrawThread drawThread = new DrawThread();


    Matrix matrix = new Matrix();

    private final int WAIT_MODE = 0;


    private final int PLAY_MODE = 1;
    /**
     * It is volatile because the setters run on another thread while the draw thread reads it in
     * mDraw.
     */
    private volatile int mode = WAIT_MODE;

    public void setWaitMode(){
        mode = WAIT_MODE;
    }

    public void setPlayMode(){
        mode = PLAY_MODE;
    }

    public SpashView(Context context) {
        super(context);
        init();
    }

    public SpashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Decodes both bitmaps once, converts the three layout sizes from dp to px and registers this
     * view for surface callbacks, which drive the draw thread.
     */
    private void init(){
        text_bmp = BitmapFactory.decodeResource(getResources(),R.drawable.splash_text);
        logo_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.splash_logo);

        getHolder().setFormat(PixelFormat.RGB_565);

        rect_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,220,
                getResources().getDisplayMetrics());

        logo_size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,75,
                getResources().getDisplayMetrics());

        text_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,125,
                getResources().getDisplayMetrics());

        getHolder().addCallback(this);
        paint.setDither(true);
    }

    private class DrawThread extends Thread{
        private volatile boolean isRun = true;

        private SurfaceHolder holder;
        public void setSurfaceHolder(SurfaceHolder holder){
            this.holder = holder;
        }

        public void end(){
            isRun = false;
        }

        @Override
        public void run() {
            while(isRun){
                synchronized (holder){
                    // lockCanvas gives null while no surface is available. In that case the loop
                    // just tries again without touching deltaTime.
                    Canvas canvas = holder.lockCanvas();
                    if(canvas!=null){
                        long drawStart = System.currentTimeMillis();

                        mDraw(canvas);

                        long drawEnd = System.currentTimeMillis();

                        /*
                         * draw cost in ms
                         */
                        float drawTime = drawEnd - drawStart;

                        holder.unlockCanvasAndPost(canvas);

                        /*
                         * wait out the rest of a ~16ms frame
                         */
                        float timeToWait = Math.max(0, 16 - (drawEnd - drawStart));

                        long waitStartTime = System.currentTimeMillis();
                        // This spins in place rather than sleeping, so the thread keeps the CPU
                        // and the holder lock during the wait.
                        while(System.currentTimeMillis()-waitStartTime< timeToWait){}

                        // A frame that draws in 5ms waits 11ms and gives 0.016s. One that draws in
                        // 20ms waits 0 and gives 0.020s, so slow frames still advance the
                        // animation by real time.
                        deltaTime = (drawTime+timeToWait)/1000f;
                    }
                }
            }
        }
    }


    private void mDraw(Canvas canvas){
        switch (mode) {
            case WAIT_MODE:
                drawWaitMode(canvas);
                break;
            case PLAY_MODE:
                drawPlayMode(canvas);
                break;
        }
    }

    /**
     * Any exception from parsing or drawing the colour is swallowed, leaving the frame as it is.
     */
    private void drawWaitMode(Canvas canvas){
        try {
            canvas.drawColor(Color.parseColor("#52c4f2"));
        } catch (Exception e) {
        }
    }

    private void drawPlayMode(Canvas canvas){

        // The total seconds of play since setPlayMode. It picks the phase below.
        timer+=deltaTime;

        canvas.drawColor(Color.WHITE);

        if(timer<=0.7f){

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#47B8F1"));
            if(startR==null){
                // On a 1080x1920 view the diagonal is about 2203, so startR starts at about 1101.
                // With a 225px logo, targetR is 112.5 and scaleSpeed is (112.5-1101)/0.7, about
                // -1412 px/s.
                double r = Math.sqrt(Math.pow(getWidth(),2)+ Math.pow(getHeight(),2));
                startR = new Float(r/2);

                targetR = new Double(logo_size/2);

                scaleSpeed = (float)((targetR-startR)/0.7f);
            }

            // The clamp keeps a long frame from shrinking the circle below the logo's radius.
            startR = Math.max(logo_size/2,startR+scaleSpeed*deltaTime);
            canvas.drawCircle(getWidth()/2f,getHeight()/2f,startR, paint);

        }else if(timer>=0.7f){

            int icon_oriWidth = logo_bmp.getWidth();
            int icon_oriHeight = logo_bmp.getHeight();
            // The bitmap is scaled so its width equals logo_size, and the aspect ratio is kept for
            // the height.
            float scale = logo_size/icon_oriWidth;
            float icon_width = icon_oriWidth*scale;
            float icon_height = icon_oriHeight*scale;
            if(iconX==null){
                iconX = new Float(getWidth()/2-icon_width/2);
                // On a 1080px view with a 660px block and a 225px logo, iconX starts at 427.5 and
                // the target is 210, so the speed is (210-427.5)/0.7, about -311 px/s.
                iconSpeed = (getWidth()/2-rect_width/2f-iconX)/0.7f;

                iconY = new Float(getHeight()/2-icon_height/2);
            }

            // The clamp stops the logo at the block's left edge.
            iconX = Math.max(getWidth()/2-rect_width/2f,iconX+iconSpeed*deltaTime);
            canvas.drawBitmap(logo_bmp, new Rect(0, 0, icon_oriWidth, icon_oriHeight), new RectF(iconX, iconY, iconX + icon_width, iconY + icon_height), paint);

            transText(canvas);
        }

        // end() stops the loop after this frame returns, so toMain runs once per thread. It runs
        // on the draw thread.
        if(timer>1.4){
            drawThread.end();
            //加载完毕，进行启动主界面
            toMain();
        }

    }



    /**
     * Slides the text bitmap, scaled to text_width, from the right edge of the view to the right
     * side of the block over 0.7s, vertically centred. With a 375px text on a 1080px view the
     * target is 540+330-375 = 495 and the speed is (1080-495)/0.7, about 836 px/s.
     */
    private void transText(Canvas canvas){

        int txt_oriWidth = text_bmp.getWidth();
        int txt_oriHeight = text_bmp.getHeight();

        float txt_scale = text_width/ txt_oriWidth;
        float txt_width = txt_oriWidth*txt_scale;
        float txt_height = txt_oriHeight*txt_scale;

        float txt_targetX = getWidth()/2+rect_width/2- txt_width;
        float speed = (getWidth() - txt_targetX)/0.7f;
        txt_y = (getHeight() -txt_height)/2f;
        if(txt_x==null) {
            txt_x = new Float(getWidth());
        }
        txt_x = Math.max(txt_targetX,txt_x-deltaTime*speed);

        canvas.drawBitmap(
                text_bmp,
                new Rect(0,0,txt_oriWidth,txt_oriHeight),
                new RectF(txt_x, txt_y,txt_x+txt_width,txt_y+txt_height),
                paint);
    }



    /**
     * Loads the single App row, inserting defaults when there is none. It copies starPos into
     * RuntimeData and resets both tip flags. It then opens MainActivity if the guide has already
     * been seen, or GuideActivity if not, and finishes the splash activity.
     */
    private void toMain(){
        // 查询app
        DaoSession daoSession = DaoUtil.getInstance().getDaoSession();
        // unique() gives null when no row exists, which is the case on first launch.
        App app = daoSession.getAppDao().queryBuilder().unique();
        if(null == app){
            app = new App();
            // 若app不存在，需要引导页面
            app.setIsGuided(false);
            // 默认手势图案没有密码（初始状态是没有隐私密码的）
            app.setIsMasked(false);
            app.setIsPanMatchMasked(false);
            app.setStarPos(0);
            daoSession.insert(app);
        }

        // 获取RuntimeData
        RuntimeData runtimeData = DataManager.getInstance().get(RuntimeData.class);
        // 放入dao的StarPos
        runtimeData.starPos = app.getStarPos();
        runtimeData.isCodeTipped = false;
        runtimeData.isInfoTipped = false;
        // The view must be hosted directly by an Activity, or this cast throws.
        Activity activity = (Activity) getContext();

        // 若不需要引导页面，直接到首页
        if(app.getIsGuided()) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.overridePendingTransition(-1,-1);
            activity.finish();
        }
        // 需要引导页面
        else{
            activity.startActivity(new Intent(activity, GuideActivity.class));
            activity.overridePendingTransition(-1,-1);
            activity.finish();
        }
    }

}
