/*
 * Shows prize overlays, each inflated from frame_prize and added to a container: a scratch card, a
 * points award and a plain message. Card data is fetched through ApiRequest or ApiTask and parsed
 * into a ScratchCard. buildScratchCardView waits for layout, draws the card bitmap and hands it to
 * a ScratchView that clears itself and shows confetti once 70% is scratched. The points overlay
 * adds points to the customer's membership in ObjectBox while it is built, but the scratch card
 * does so only when its got-it button is tapped. Each overlay removes itself from the container
 * when got-it is tapped.
 */
package com.galvotec;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.MembershipObject;
import com.biz.dataManagement.ScratchCard;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import devTools.ApiRequest;
import devTools.ApiTask;
import devTools.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;
import ui.objects.ScratchView;

public class ScratchCardViews {

    /**
     * When async is true the request goes through ApiRequest.send with bizID, otherwise through
     * ApiTask with the session's business id. Both report to the callback under the same request
     * type.
     */
    public static void fetchScratchCard( ApiTask.ApiCallback callback, String cscardId, boolean async, String bizID ) {

        String url = String.format(
                "%s/api%s/customer/getCustomerScratchCard?cscard_id=%s",
                AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),
                AppUtils.getPreference("apiVer"),
                cscardId
        );
        if( async ) {
            ApiRequest.send(url, bizID, 643, callback, DataManager.bizSession.getBizid());
        } else {
            new ApiTask(643, callback,  PaptapApplication.getAppContext())
                    .execute(new String[]{url, DataManager.bizSession.getBizid()});
        }
    }

    /**
     * The first missing or mistyped key stops parsing; later fields stay unset, but the card is
     * still returned.
     */
    public static ScratchCard parseScratchCard( JSONObject object ) {

        ScratchCard card = new ScratchCard();

        try {
            card.setCscardId( object.getInt("cscard_id") );
            card.setPrizeType(object.getString( "prize_type") );
            card.setTitle( object.getString( "title" ) );
            card.setText( object.getString( "text" ) );
            card.setBackType(object.getString( "back_type" ) );
            card.setBackData( object.getString("back_data") );
            card.setPrizeValue( object.getString("prize_value" ) );
        } catch( JSONException e ){
            e.printStackTrace();
        }

        return card;
    }

    /**
     * Passes addPoints as true, so a points card credits the customer when its got-it button is
     * tapped.
     */
    public static void showScratchCard( final ViewGroup container, LayoutInflater inflater, final ScratchCard card ) {
        buildScratchCardView( container, inflater, card, true );
    }

    /**
     * Points and consolation cards add the points label after the title and hide the instruction
     * text. A points card titled "50" reads "50 " plus that label.
     */
    public static void buildScratchCardView( final ViewGroup container, LayoutInflater inflater, final ScratchCard card, final boolean addPoints ) {

        final ViewGroup view = (ViewGroup) inflater.inflate( R.layout.frame_prize, container, false );
        String addedText = "";

        if(card.getPrizeType().equals("points") || card.getBackType().equals("consolation")) {
            addedText = PaptapApplication.getAppContext().getResources().getString(R.string.points);
            view.findViewById( R.id.prizeInstruction ).setVisibility( View.INVISIBLE );
        } else {
            view.findViewById( R.id.prizeInstruction ).setVisibility( View.VISIBLE );
        }

        ((TextView) view.findViewById( R.id.prizeText ) ).setText(
                String.format( "%s %s", card.getTitle(), addedText )
        );

        ((TextView) view.findViewById( R.id.prizeInstruction ) ).setText(
                PaptapApplication.getAppContext().getResources().getString(R.string.scratch_card_instructions)
        );

        view.findViewById( R.id.prizeGotIt ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                // The title is parsed as the number of points, so a non-numeric title throws
                // inside this handler. Current 120 with title "30" stores 150 and saves the
                // customer.
                if( card.getPrizeType().equals( "points" ) && addPoints ) {
                    // update points
                    int newPoints = (((MembershipObject) DataManager.customer.getMembership().getTarget())).getCurrentPoints() + Integer.parseInt( card.getTitle() );
                    ((MembershipObject) DataManager.customer.getMembership().getTarget()).setCurrentPoints(newPoints);
                    PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put( DataManager.customer );
                }

                // When offline no claim request is sent, though the points above have already been
                // added locally.
                if( AppUtils.isNetworkAvailable( PaptapApplication.getAppContext()) ) {
                    // customer claiming the reward
                    String customerClaimUrl = String.format(
                            "%s/api%s/customer/claimScratchReward?cscard_id=%s",
                            AppUtils.getPreference("paptapUrl", PaptapApplication.getAppContext()),
                            AppUtils.getPreference("apiVer"),
                            card.getCscardId()
                    );
                    new ApiTask(PaptapApplication.getAppContext()).execute(new String[] {customerClaimUrl, null});
                }

                container.removeView( view );
            }
        } );

        final LinearLayout layout = (LinearLayout) view.findViewById( R.id.scratchImageWrapper );
        // The listener removes itself first, so the card is built once. Its bitmap is a fixed
        // 330x220 dp, whatever the wrapper's size.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = AppUtils.dpToPx( 330 );
                int height = AppUtils.dpToPx( 220 );

                Bitmap bitmap = createScratchBitmap( card, width, height );

                final ScratchView scratchView = new ScratchView(PaptapApplication.getAppContext(), bitmap);
                scratchView.setScaleType( ImageView.ScaleType.FIT_XY );
                scratchView.setRevealListener( new ScratchView.RevealListener() {
                    @Override
                    public void onRevealed( ScratchView scratchView ) {

                    }

                    @Override
                    public void onProgress( ScratchView imageView, float percent ) {

                        // At 70% scratched or more, the ScratchView is finished, the wrapper is
                        // emptied and confetti is shown.
                        if( percent >= 0.7 ) {
                            scratchView.finish();
                            ((LinearLayout)view.findViewById(R.id.scratchImageWrapper) ).removeAllViews();
                            showConfetti( view );
                        }
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
                scratchView.setLayoutParams( params );
                // The drawable is looked up by the name "icon_transparent" at runtime;
                // getIdentifier returns 0 when no such drawable exists.
                scratchView.setImageResource(
                        PaptapApplication.getAppContext().getResources().getIdentifier(
                                "icon_transparent",
                                "drawable",
                                PaptapApplication.getAppContext().getPackageName()
                        )
                );

                ((LinearLayout)view.findViewById(R.id.scratchImageWrapper) ).addView( scratchView );
            }
        });

        view.setVisibility(View.VISIBLE);
        View wrapper = view.findViewById(R.id.scratchWrapper);

        //animate wrapper
        Animation bounce = AnimationUtils.loadAnimation(PaptapApplication.getAppContext(), R.anim.bounce);
        // Use custom animation interpolator to achieve the bounce effect
        bounce.setInterpolator( new OvershootInterpolator() );
        bounce.setDuration( 650 );
        wrapper.startAnimation( bounce );

        // show scratch hand animation
        ImageView hand = ((ImageView)view.findViewById( R.id.scratch_hand ));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hand.getLayoutParams();

        // Top margin is half the screen height and right margin is minus half the screen width,
        // both from config.AppSettings. A 1080x1920 screen gives top 960 and right -540.
        params.setMargins( 0, ((config.AppSettings) null).screenHeight / 2, ((config.AppSettings) null).screenWidth / 2 * -1, 0 );
        hand.setLayoutParams( params );
        hand.setVisibility( View.VISIBLE );

        // Moves from 30% to 20% of the parent width and from -10% to 0% of its height. Three
        // reverse repeats make four one-second passes.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, -0.1f, Animation.RELATIVE_TO_PARENT, 0.0f);
        anim.setDuration(1000);
        anim.setRepeatCount(3);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setInterpolator( new LinearInterpolator() );

        hand.setAnimation(anim);

        hand.setVisibility( View.INVISIBLE );

        // Added only after listeners and animations are set, so the layout listener fires once the
        // overlay is laid out in the container.
        container.addView(view);
    }

    public static void showPointsPrize( final ViewGroup container, LayoutInflater inflater, int points, String message ) {
        buildPointsPrizeView( container, inflater, points, true, message );
    }

    /**
     * Points are added when the view is built, not when got-it is tapped. The new total is saved
     * to ObjectBox right away.
     */
    public static void buildPointsPrizeView( final ViewGroup container, LayoutInflater inflater, int points, boolean addPoints, String message ) {

        final ViewGroup view = (ViewGroup) inflater.inflate( R.layout.frame_prize, container, false );

        // add the points
        if( addPoints ) {
            try {
                int newPoints = ((MembershipObject) DataManager.customer.getMembership().getTarget()).getCurrentPoints() + points;
                ((MembershipObject) DataManager.customer.getMembership().getTarget()).setCurrentPoints(newPoints);
                PaptapApplication.getBoxStore().boxFor(BBCustomerObject.class).put( DataManager.customer );
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // hide scratch card elements
        view.findViewById( R.id.scratch_hand ).setVisibility( View.GONE );
        view.setVisibility(View.VISIBLE);

        ((TextView) view.findViewById( R.id.prizeText ) ).setText(
                String.format(
                        "%s %s",
                        points,
                        PaptapApplication.getAppContext().getResources().getString(R.string.points)
                )
        );

        ((TextView) view.findViewById( R.id.prizeInstruction ) ).setText(message);
        // Unlike the scratch card, both the won label and the message are shown.
        view.findViewById( R.id.prizeWon ).setVisibility( View.VISIBLE );
        view.findViewById( R.id.prizeInstruction ).setVisibility( View.VISIBLE );

        View wrapper = view.findViewById(R.id.scratchWrapper);

        //animate wrapper
        Animation bounce = AnimationUtils.loadAnimation(PaptapApplication.getAppContext(), R.anim.bounce);
        // Use custom animation interpolator to achieve the bounce effect
        bounce.setInterpolator( new OvershootInterpolator() );
        bounce.setDuration( 500 );
        wrapper.startAnimation( bounce );

        view.findViewById(R.id.prizeGotIt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(view);
            }
        });

        // A Handler created this way uses the calling thread's Looper, so this must run on a
        // thread that has one, such as the UI thread. Confetti starts 500 ms later, when the 500
        // ms bounce ends.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                showConfetti( view );
            }
        }, 500);
        container.addView(view);
    }

    /**
     * Shows only the message: no points change, and the won label and instruction are hidden.
     */
    public static void showMessagePrize( final ViewGroup container, LayoutInflater inflater, String message ) {

        final ViewGroup view = (ViewGroup) inflater.inflate( R.layout.frame_prize, container, false );

        // hide scratch card elements
        view.findViewById( R.id.scratch_hand ).setVisibility( View.GONE );
        view.setVisibility(View.VISIBLE);

        ((TextView) view.findViewById( R.id.prizeText ) ).setText(
               message
        );

        view.findViewById( R.id.prizeWon ).setVisibility( View.INVISIBLE );
        view.findViewById( R.id.prizeInstruction ).setVisibility( View.INVISIBLE );

        View wrapper = view.findViewById(R.id.scratchWrapper);

        //animate wrapper
        Animation bounce = AnimationUtils.loadAnimation(PaptapApplication.getAppContext(), R.anim.bounce);
        // Use custom animation interpolator to achieve the bounce effect
        bounce.setInterpolator( new OvershootInterpolator() );
        bounce.setDuration( 500 );
        wrapper.startAnimation( bounce );

        view.findViewById(R.id.prizeGotIt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(view);
            }
        });

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                showConfetti( view );
            }
        }, 500);
        container.addView(view);
    }

    /**
     * Rains confetti once over the overlay, in four colours from the app's resources.
     */
    private static void showConfetti( ViewGroup view ) {

        Resources res = PaptapApplication.getAppContext().getResources();

        com.github.jinatonic.confetti.CommonConfetti.rainingConfetti( view,
                new int[]{
                        res.getColor(R.color.adminGreen),
                        res.getColor(R.color.red),
                        res.getColor(R.color.yellow),
                        res.getColor(R.color.adminBlueLight)
                }).oneShot();
    }

    /**
     * Builds the card face in layers: background first, then the uppercase text, then the
     * card-shaped mask. The order matters, because the mask must come last to trim everything
     * drawn before it.
     */
    private static Bitmap createScratchBitmap( ScratchCard card, int width, int height ) {

        Bitmap mask = BitmapFactory.decodeResource( PaptapApplication.getAppContext().getResources(), R.drawable.scratch_card);

        Bitmap result = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );

        // Scaled without filtering to exactly the card size, so it lines up pixel for pixel with
        // the result bitmap.
        mask = Bitmap.createScaledBitmap( mask, width, height, false );

        Canvas mCanvas = new Canvas( result );

        // When back data is "color", prize value is passed to Color.parseColor, which throws
        // IllegalArgumentException for a string it cannot parse. Waves, gradient and stars are
        // drawn over that fill.
        if( card.getBackData().equals( "color" ) ) {

            Paint colorPaint = new Paint();
            colorPaint.setColor( Color.parseColor( card.getPrizeValue() ) );
            colorPaint.setStyle( Paint.Style.FILL );

            // fill canvas with color
            mCanvas.drawPaint( colorPaint );

            mCanvas.drawBitmap(
                    Bitmap.createScaledBitmap( BitmapFactory.decodeResource( PaptapApplication.getAppContext().getResources(), R.drawable.scratch_waves ), width, height, false ),
                    0, 0, null
            );

            mCanvas.drawBitmap(
                    Bitmap.createScaledBitmap( BitmapFactory.decodeResource( PaptapApplication.getAppContext().getResources(), R.drawable.scratch_gradient ), width, height, false ),
                    0, 0, null
            );

            mCanvas.drawBitmap(
                    Bitmap.createScaledBitmap( BitmapFactory.decodeResource( PaptapApplication.getAppContext().getResources(), R.drawable.scratch_stars ), width, height, false ),
                    0, 0, null
            );

        } else {// load image to bitmap
            // In the image path the image is drawn at the top-left, then a dark layer, gradient
            // and stars are laid over it.
            Bitmap image = AppUtils.loadScaledBitmap( card.getBackImage(), height, width );

            mCanvas.drawBitmap( image, 0, 0, null );

            mCanvas.drawBitmap(
                    Bitmap.createScaledBitmap( BitmapFactory.decodeResource( PaptapApplication.getAppContext().getResources(), R.drawable.scratch_black_layer ), width, height, false ),
                    0, 0, null
            );

            mCanvas.drawBitmap(
                    Bitmap.createScaledBitmap( BitmapFactory.decodeResource( PaptapApplication.getAppContext().getResources(), R.drawable.scratch_gradient), width, height, false ),
                    0, 0, null
            );

            mCanvas.drawBitmap(
                    Bitmap.createScaledBitmap( BitmapFactory.decodeResource( PaptapApplication.getAppContext().getResources(), R.drawable.scratch_stars ), width, height, false ),
                    0, 0, null
            );
        }

        // save and restore undo the text translation, so the mask below is drawn at the origin.
        mCanvas.save();

        // set the paint of the text
        TextPaint paint = new TextPaint();
        paint.setColor( Color.WHITE );
        // Text is 70 px in a 400 px wide block shifted 50 px right, so it covers x 50 to 450
        // whatever the card width. Vertically, a 660 px card with a 160 px text block puts the
        // text top at y 250.
        paint.setTextSize( 70 );
        paint.setAntiAlias( true );

        StaticLayout layout = new StaticLayout(
                card.getText().toUpperCase(),
                paint,
                4 * 100,
                Layout.Alignment.ALIGN_CENTER,
                1.0f,
                1.0f,
                true
        );

        // draw the text vertically centred
        mCanvas.translate( 50, height / 2 - layout.getHeight() / 2 );
        layout.draw( mCanvas );
        mCanvas.restore();

        // cut the drawing to the card shape
        Paint scratchPaint = new Paint( Paint.ANTI_ALIAS_FLAG );

        // DST_IN keeps what is already drawn only where the mask is opaque, and scales its alpha
        // by the mask's alpha, which cuts the card to the mask's shape.
        scratchPaint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.DST_IN) );

        mCanvas.drawBitmap( mask, 0, 0, scratchPaint );

        scratchPaint.setXfermode( null );

        return result;
    }
}
